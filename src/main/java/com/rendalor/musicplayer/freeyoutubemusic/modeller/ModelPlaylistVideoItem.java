/*
 * Holds seven string fields describing one video. The constructor sets all of them at once, and
 * each can be read or replaced through its own getter and setter. No value is parsed or checked,
 * so null or empty strings are stored exactly as given.
 */
package com.rendalor.musicplayer.freeyoutubemusic.modeller;

public class ModelPlaylistVideoItem {
    private String videoId;
    private String videoTitle;
    private String videoResim;
    private String videoUploader;
    /**
     * videoSure, videoGoruntuleme and videoTarih are kept as String, so any number or date format
     * belongs to the code that fills or reads them.
     */
    private String videoSure;
    private String videoGoruntuleme;
    private String videoTarih;

    /**
     * Arguments are assigned in field declaration order. Because all seven are Strings, swapping
     * two at a call site still compiles and silently stores each value in the wrong field.
     */
    public ModelPlaylistVideoItem(String videoId, String videoTitle, String videoResim, String videoUploader, String videoSure, String videoGoruntuleme, String videoTarih) {
        this.videoId = videoId;
        this.videoTitle = videoTitle;
        this.videoResim = videoResim;
        this.videoUploader = videoUploader;
        this.videoSure = videoSure;
        this.videoGoruntuleme = videoGoruntuleme;
        this.videoTarih = videoTarih;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoResim() {
        return videoResim;
    }

    public void setVideoResim(String videoResim) {
        this.videoResim = videoResim;
    }

    public String getVideoUploader() {
        return videoUploader;
    }

    public void setVideoUploader(String videoUploader) {
        this.videoUploader = videoUploader;
    }

    public String getVideoSure() {
        return videoSure;
    }

    public void setVideoSure(String videoSure) {
        this.videoSure = videoSure;
    }

    public String getVideoGoruntuleme() {
        return videoGoruntuleme;
    }

    public void setVideoGoruntuleme(String videoGoruntuleme) {
        this.videoGoruntuleme = videoGoruntuleme;
    }

    public String getVideoTarih() {
        return videoTarih;
    }

    public void setVideoTarih(String videoTarih) {
        this.videoTarih = videoTarih;
    }
}
