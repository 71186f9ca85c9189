/*
 * Splits a watch URL on "&" and fills a ModelPlaylistLinkCozucu. The playlist id comes from the
 * part holding "list=", and the video id from the part holding "v=". Each id is the text between
 * the first and second "=" of its part.
 */
package com.rendalor.musicplayer.freeyoutubemusic.converter;

import com.rendalor.musicplayer.freeyoutubemusic.modeller.ModelPlaylistLinkCozucu;

public class PlaylistLinkCozucu {
    private String link;

    /*
     * link parçalama
     * https://www.youtube.com/watch?v=JmtPOKN5514&t=8036s&list=RDJmtPOKN5514
     * playlistId=RDJmtPOKN5514
     * videoId=JmtPOKN5514
     * */


    public ModelPlaylistLinkCozucu getLinksfromPlaylistUrl(String playurl) {
        ModelPlaylistLinkCozucu sonuc = new ModelPlaylistLinkCozucu();
        String[] divid = playurl.split("&");
        for (int i = 0; i < divid.length; i++) {
            // "list=" is tested first, so a part holding both never sets the video id. A later
            // matching part overwrites an earlier one, and parts such as "t=8036s" match neither
            // test.
            if (divid[i].contains("list=")) {
                sonuc.setPlaylistId(divid[i].split("=")[1]);
            } else if (divid[i].contains("v=")) {
                sonuc.setVideoId(divid[i].split("=")[1]);
            }

        }
        return sonuc;

    }
}
