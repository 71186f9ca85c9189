/*
 * Holds the summary fields of one playlist, four strings and two ints, set by the constructor and
 * changeable one at a time through setters. Nothing is validated, so the ints may be negative or
 * zero and the strings null.
 */
package com.rendalor.musicplayer.freeyoutubemusic.modeller;

public class ModelPlaylists {
    private String uniqueId;
    /**
     * tur is a plain int with no range or allowed set enforced here, so the meaning of its values
     * lives outside this class.
     */
    private int tur;
    private String playlistId;
    private String playlistTitle;
    private String playlistResim;
    /**
     * Unlike ModelPlaylistItem, where playlistVideos is a list, here it is an int.
     */
    private int playlistVideos;

    /**
     * The int parameters sit at the second and last positions, so swapping them with each other
     * still compiles.
     */
    public ModelPlaylists(String uniqueId, int tur, String playlistId, String playlistTitle, String playlistResim, int playlistVideos) {
        this.uniqueId = uniqueId;
        this.tur = tur;
        this.playlistId = playlistId;
        this.playlistTitle = playlistTitle;
        this.playlistResim = playlistResim;
        this.playlistVideos = playlistVideos;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getTur() {
        return tur;
    }

    public void setTur(int tur) {
        this.tur = tur;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getPlaylistTitle() {
        return playlistTitle;
    }

    public void setPlaylistTitle(String playlistTitle) {
        this.playlistTitle = playlistTitle;
    }

    public String getPlaylistResim() {
        return playlistResim;
    }

    public void setPlaylistResim(String playlistResim) {
        this.playlistResim = playlistResim;
    }

    public int getPlaylistVideos() {
        return playlistVideos;
    }

    public void setPlaylistVideos(int playlistVideos) {
        this.playlistVideos = playlistVideos;
    }
}
