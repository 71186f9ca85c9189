package com.rendalor.musicplayer.freeyoutubemusic.modeller;

/**
 * The two ids PlaylistLinkCozucu reads out of a watch link; either stays null when the link has
 * none.
 */
public class ModelPlaylistLinkCozucu {
    private String playlistId;
    private String videoId;

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
