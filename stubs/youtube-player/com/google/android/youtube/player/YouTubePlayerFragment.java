/*
 * Stand-in for the YouTube Android Player API's player fragment (not served by any registry).
 * It plays nothing: it shows a plain placeholder and keeps what it was told (the cued video,
 * videos or playlist, whether it plays, and the position) so that a run can read it back.
 */
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private final Player player = new Player();

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, player, false);
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View placeholder = new View(inflater.getContext());
        placeholder.setBackgroundColor(Color.BLACK);
        return placeholder;
    }

    /** The stand-in player: it records the calls it gets. */
    public static class Player implements YouTubePlayer {
        public String videoId;
        public List<String> videoIds = new ArrayList<>();
        public String playlistId;
        public boolean playing;
        private int positionMillis;

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            positionMillis = 0;
        }

        @Override
        public void cueVideos(List<String> videoIds) {
            this.videoIds = new ArrayList<>(videoIds);
            videoId = videoIds.isEmpty() ? null : videoIds.get(0);
            positionMillis = 0;
        }

        @Override
        public void cuePlaylist(String playlistId) {
            this.playlistId = playlistId;
            positionMillis = 0;
        }

        @Override
        public void play() {
            playing = true;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public void seekToMillis(int millis) {
            positionMillis = millis;
        }

        @Override
        public int getCurrentTimeMillis() {
            return positionMillis;
        }

        @Override
        public int getDurationMillis() {
            return 0;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
        }
    }
}
