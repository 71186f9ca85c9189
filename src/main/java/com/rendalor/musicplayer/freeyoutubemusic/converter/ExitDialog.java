/*
 * Shows an alert dialog with OK and Cancel buttons and, while showing it, stores true under the
 * key "test" in the app's default SharedPreferences. Pressing OK reads that key back and shows a
 * long toast, one message when it reads true and another when it reads false. Cancel only closes
 * the dialog.
 */
package com.rendalor.musicplayer.freeyoutubemusic.converter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.rendalor.musicplayer.freeyoutubemusic.R;

public class ExitDialog {
    private Context context;

    public ExitDialog(Context conte){
        this.context=conte;
    }



    public void dialog(){
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);
        alertDialog.setMessage(R.string.to_quit);
        alertDialog.setTitle(R.string.hint);
        alertDialog.setPositiveButton(R.string.ok, new okListener());
        alertDialog.setNegativeButton(R.string.cancel,null);
        alertDialog.create().show();
        // This write runs right after show() returns, before any button can be pressed, so OK
        // normally finds the key already true.
        VeriKaydetBool(context,"test",true);
    }

    public void VeriKaydetBool(Context context, String anahtar, Boolean deger) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(anahtar, deger);
        editor.commit();
    }

    public Boolean VeriAlBool(Context context, String anahtar) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A key never written reads as false.
        return prefs.getBoolean(anahtar, false);
    }

    class okListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (VeriAlBool(context,"test"))
                Toast.makeText(context,"kaydetti",Toast.LENGTH_LONG).show();
            else
                Toast.makeText(context,"hata",Toast.LENGTH_LONG).show();
        }
    }
}
