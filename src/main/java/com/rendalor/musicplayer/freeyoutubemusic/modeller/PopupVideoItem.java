/*
 * Holds one mutable video identifier string, set by the constructor or setter and never checked.
 */
package com.rendalor.musicplayer.freeyoutubemusic.modeller;

public class PopupVideoItem {
    private String videoId;

    public PopupVideoItem(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
