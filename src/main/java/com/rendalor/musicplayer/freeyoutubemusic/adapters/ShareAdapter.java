package com.rendalor.musicplayer.freeyoutubemusic.adapters;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a video's title and watch link through the system chooser, as VideoDetail's share
 * button does.
 */
public class ShareAdapter {

    private Context context;

    public ShareAdapter(Context baglam) {
        this.context = baglam;
    }

    public void ShareVideo(String videoTitle, String videoId) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, videoTitle);
        share.putExtra(Intent.EXTRA_TEXT, videoTitle + " https://www.youtube.com/watch?v=" + videoId);
        context.startActivity(Intent.createChooser(share, "Share using"));
    }
}
