/*
 * Pairs a string identifier with a list of ModelPlaylistVideoItem objects in a mutable holder,
 * storing whatever the constructor and setters receive, null included.
 */
package com.rendalor.musicplayer.freeyoutubemusic.modeller;

import java.util.List;

public class ModelPlaylistItem {
    private String uniqueId;
    private List<ModelPlaylistVideoItem> playlistVideos;

    /**
     * The list reference is kept as passed, so later changes made by the caller show through
     * getPlaylistVideos.
     */
    public ModelPlaylistItem(String uniqueId, List<ModelPlaylistVideoItem> playlistVideos) {
        this.uniqueId = uniqueId;
        this.playlistVideos = playlistVideos;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public List<ModelPlaylistVideoItem> getPlaylistVideos() {
        return playlistVideos;
    }

    public void setPlaylistVideos(List<ModelPlaylistVideoItem> playlistVideos) {
        this.playlistVideos = playlistVideos;
    }
}
