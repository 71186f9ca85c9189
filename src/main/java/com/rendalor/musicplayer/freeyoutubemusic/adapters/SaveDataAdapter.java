package com.rendalor.musicplayer.freeyoutubemusic.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * String values in the default shared preferences. StaringAl gives "" for a key never stored;
 * StaringKaydet uses commit(), so a read right after it sees the new value.
 */
public class SaveDataAdapter {
    private Context context;

    public SaveDataAdapter(Context baglam) {
        this.context = baglam;
    }

    public String StaringAl(String anahtar) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(anahtar, "");
    }

    public void StaringKaydet(String anahtar, String deger) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(anahtar, deger);
        editor.commit();
    }
}
