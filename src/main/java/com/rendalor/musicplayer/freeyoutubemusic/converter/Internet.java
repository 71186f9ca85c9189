/*
 * Reports whether the device has a usable network. It returns true only when ConnectivityManager
 * has active network info that is both available and connected, and false otherwise.
 */
package com.rendalor.musicplayer.freeyoutubemusic.converter;

import android.content.Context;
import android.net.ConnectivityManager;

public class Internet {
    public static Boolean checkInternetConnection(Context context) {
        // get Connectivity Manager object to check connection
        context.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;

        } else {

            return false;
        }

    }
}
