/*
 * Opens a video in the FloatingPlayer service by starting it with an Intent that carries the video
 * id under the extra key "videoId", using the context passed in at construction.
 */
package com.rendalor.musicplayer.freeyoutubemusic.adapters;

import android.content.Context;
import android.content.Intent;

import com.rendalor.musicplayer.freeyoutubemusic.FloatingPlayer;

public class VideoMenuAdaper {

    private Context context;

    public VideoMenuAdaper(Context baglam){
        this.context = baglam;
    }

    public void OpenFlopatingWindow(String videoId){
        Intent intent = new Intent(context, FloatingPlayer.class);
        intent.putExtra("videoId",videoId); // videoid yi floatingwindow alıyor
        context.startService(intent);
    }
}
