/*
 * Static helpers that store and read a boolean in the app's default SharedPreferences, where a key
 * never written reads as false. They use only the Context passed in.
 */
package com.rendalor.musicplayer.freeyoutubemusic.converter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

public class Veri extends AppCompatActivity {
    public static void VeriKaydetBool(Context context, String anahtar, Boolean deger) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(anahtar, deger);
        // commit() writes synchronously, so a read right after this call sees the new value.
        editor.commit();
    }

    public static Boolean VeriAlBool(Context context, String anahtar){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(anahtar,false);
    }
}
