/*
 * Two playlist kinds, MY and YOUTUBE, each mapped to a fixed numeric code: 1 and 2.
 */
package com.rendalor.musicplayer.freeyoutubemusic.enums;

public enum PlaylistTurEnum {
    MY(1),
    YOUTUBE(2);
    private int type;
    PlaylistTurEnum(int type){
        this.type=type;
    }

    public int getNumericType(){
        return type;
    }
}
