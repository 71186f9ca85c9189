/*
 * Builds a list of the videos that PlaylistAdapter keeps as last viewed, with one inflated row per
 * video, and lets the user open, share, float or remove each one. onCreateView sets up the header
 * and the two buttons, then fills the list through VeriIsle only when a network is available.
 * While rows are built, the fragment records the top row's id, duration and thumbnail and collects
 * each row's id into videoListesi. The play-all and popup buttons send that list on as JSON.
 * Removing a row updates the stored list, the count label, videoListesi and, when needed, the
 * top-row state.
 */
package com.rendalor.musicplayer.freeyoutubemusic.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.rendalor.musicplayer.freeyoutubemusic.FloatingPlayer;
import com.rendalor.musicplayer.freeyoutubemusic.R;
import com.rendalor.musicplayer.freeyoutubemusic.VideoDetail;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.PlaylistAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.SaveDataAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.ShareAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.VideoMenuAdaper;
import com.rendalor.musicplayer.freeyoutubemusic.converter.Internet;
import com.rendalor.musicplayer.freeyoutubemusic.modeller.ModelPlaylistVideoItem;
import com.rendalor.musicplayer.freeyoutubemusic.modeller.PopupVideoItem;
import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LastViewedFragment extends Fragment implements View.OnClickListener {

    private LinearLayout layoutContiner;
    View root;
    private ProgressBar progressBarHome;
    /**
     * Thumbnail URL of the top row. It is set only while null, so the first row built wins, and it
     * is picked again when that row is removed.
     */
    String videoResim;
    /**
     * Id of the top row, which play-all starts from; null when nothing has been listed.
     */
    String videoID;
    PlaylistAdapter pa;
    SaveDataAdapter saveData;
    TextView playlisVideoAdet;
    String playlistID;
    String shortPlaylistID;
    /**
     * Duration text of the top row, kept in step with videoID.
     */
    String videoSure;
    TextView playlistUploader;
    String playlistResim;
    String playlistBaslik;
    /**
     * Video count as text; each removal parses it, subtracts one and writes it back.
     */
    String playlistVideos;
    Gson gson;
    /**
     * Ids of the listed rows in display order, serialized to JSON when play-all or popup play is
     * pressed.
     */
    List<PopupVideoItem> videoListesi;
    /**
     * Stored last-viewed videos in stored order; the rows show them back to front.
     */
    List<ModelPlaylistVideoItem> videolar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_last_viewed, container, false);
        setHasOptionsMenu(true);
        videoListesi = new ArrayList<>();
        gson = new Gson();
        playlistUploader=root.findViewById(R.id.uploader_name);
        playlistUploader.setText(getResources().getString(R.string.menu_lastviewed_title));
        layoutContiner = root.findViewById(R.id.itemContiner);
        // The list stays hidden and the spinner shown until VeriIsle finishes. With no network,
        // neither is switched back, so the spinner stays up.
        layoutContiner.setVisibility(View.GONE);
        progressBarHome = root.findViewById(R.id.progressBarHome);
        progressBarHome.setVisibility(View.VISIBLE);
        root.findViewById(R.id.playlist_ctrl_play_popup_button).setOnClickListener(this);
        root.findViewById(R.id.playlist_ctrl_play_all_button).setOnClickListener(this);

        // Without a connection no rows are built, and only a short toast is shown.
        if (Internet.checkInternetConnection(getContext()))
            VeriIsle();
        else
            Toast.makeText(getContext(), getResources().getString(R.string.system_error_nointernet), Toast.LENGTH_SHORT).show();

        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ((AppCompatActivity) getActivity())
                .getSupportActionBar().setTitle(getResources().getString(R.string.menu_lastviewed));
        StartFragment.Navbotom(2);
    }

    /**
     * Reads the stored list once and builds every row synchronously on the calling thread, then
     * swaps the spinner for the list.
     */
    void VeriIsle(){
        pa = new PlaylistAdapter(getContext());
        new Gson();
        videolar = new ArrayList<>();
        videolar = pa.GetLastViewed();
        playlisVideoAdet = root.findViewById(R.id.playlist_video_sayisi);
        // If the list cannot be sized, for example when it is null, the label shows 0, the empty
        // container is revealed and no rows are built.
        try{
            playlistVideos = Integer.toString(videolar.size());
            playlisVideoAdet.setText(Integer.toString(videolar.size())+" "+ getResources().getString(R.string.menu_lastviewed_videos));
        }catch (Exception e){
            playlisVideoAdet.setText("0 "+ getResources().getString(R.string.menu_lastviewed_videos));
            layoutContiner.setVisibility(View.VISIBLE);
            progressBarHome.setVisibility(View.GONE);
            return;
        }


        // Walks back to front, so the last stored video becomes the top row and supplies videoID,
        // videoSure and videoResim. For stored [A, B, C], the rows read C, B, A and videoListesi
        // becomes [C, B, A].
        for (int i = videolar.size()-1; i >= 0; i--) {
            // An exception while building one row skips the rest of that row and moves on to the
            // next.
            try {
                View tempView = getLayoutInflater().inflate(R.layout.play_queue_my_item, null);
                TextView videoTitleView;
                videoTitleView = tempView.findViewById(R.id.itemVideoTitleView);
                String itemVideoTitle=videolar.get(i).getVideoTitle();
                videoTitleView.setText(itemVideoTitle);

                TextView videoVideoSure;
                videoVideoSure = tempView.findViewById(R.id.itemDurationView);
                String videosSureStr = String.valueOf(videolar.get(i).getVideoSure());
                videoVideoSure.setText(videosSureStr);
                if (videoSure == null)
                    videoSure = videosSureStr;

                TextView videoVideoUploader;
                videoVideoUploader = tempView.findViewById(R.id.itemUploaderView);
                videoVideoUploader.setText(String.valueOf(videolar.get(i).getVideoUploader()));

                ImageView resim;
                resim = tempView.findViewById(R.id.itemThumbnailView);
                String url = videolar.get(i).getVideoResim();
                if (videoResim == null)
                    videoResim = url;

                // An empty URL leaves the thumbnail as inflated. Picasso loads with NO_CACHE, so
                // the image is neither looked up in nor stored to its memory cache.
                if (url.length() > 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Picasso.with(getActivity()).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).into(resim);
                        }
                    });
                }

                String videoId = String.valueOf(videolar.get(i).getVideoId());
                if (videoID == null)
                    videoID = videoId;

                // Added in loop order, so videoListesi matches the order rows appear on screen.
                videoListesi.add(new PopupVideoItem(videoId));

                // Tapping the row opens VideoDetail for this single video with the id, thumbnail
                // and duration captured for it.
                tempView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent videoActivity = new Intent(getActivity(), VideoDetail.class);
                        videoActivity.putExtra("id", videoId);
                        videoActivity.putExtra("resim", url);
                        videoActivity.putExtra("sure", videosSureStr);
                        startActivity(videoActivity);
                    }
                });

                ImageView itemMenu = tempView.findViewById(R.id.imageButton_my_menu);
                itemMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup is built on each tap. Its handler uses the row's captured id,
                        // title and view.
                        final PopupMenu popup = new PopupMenu(getActivity(), view);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.menu_video_item_delete:
                                        // The row is removed from storage and only hidden, not
                                        // detached. The count label drops by one, so 5 videos
                                        // becomes 4.
                                        pa.RemoveLastViewed(videoId);
                                        tempView.setVisibility(View.GONE);
                                        int adet = Integer.parseInt(playlistVideos) - 1;
                                        playlistVideos = Integer.toString(adet);
                                        playlisVideoAdet.setText(Integer.toString(adet)+" "+ getResources().getString(R.string.menu_lastviewed_videos));
                                        // Play-all and popup play take only the rows left, from
                                        // the first one still shown.
                                        for (int j = videoListesi.size() - 1; j >= 0; j--) {
                                            if (videoListesi.get(j).getVideoId().equals(videoId))
                                                videoListesi.remove(j);
                                        }
                                        // If the removed row was the one play-all starts from, the
                                        // next remaining id in videoListesi takes its place, and
                                        // its duration and thumbnail are looked up in videolar.
                                        // With nothing left, videoID becomes null and the old
                                        // duration and thumbnail stay.
                                        if (videoId.equals(videoID)) {
                                            videoID = videoListesi.isEmpty() ? null : videoListesi.get(0).getVideoId();
                                            for (ModelPlaylistVideoItem video : videolar) {
                                                if (video.getVideoId().equals(videoID)) {
                                                    videoSure = String.valueOf(video.getVideoSure());
                                                    videoResim = video.getVideoResim();
                                                }
                                            }
                                        }
                                        return true;
                                    case R.id.menu_video_item_openpopup:
                                        // Below Android 6.0 (API 23), drawing over other apps
                                        // needs no runtime grant, so the floating window opens
                                        // directly. From 6.0 on, canDrawOverlays must hold, or the
                                        // user is sent to the settings screen.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                                            new VideoMenuAdaper(getActivity()).OpenFlopatingWindow(videoId);
                                        else {
                                            if (Settings.canDrawOverlays(getActivity()))
                                                new VideoMenuAdaper(getActivity()).OpenFlopatingWindow(videoId);
                                            else {
                                                askPermission();
                                                Toast.makeText(getContext(), "You need System Alert Window Permission to do this", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        return true;
                                    case R.id.menu_video_item_share:
                                        // Shares this row's title together with its video id.
                                        new ShareAdapter(getActivity()).ShareVideo(itemVideoTitle,videoId);
                                        return true;
                                    default:
                                        return false;
                                }
                            }
                        });
                        popup.inflate(R.menu.menu_video_my_item);
                        popup.show();
                    }
                });
                // Each row goes below the earlier ones, so on-screen order matches the loop order.
                layoutContiner.addView(tempView);
            } catch (Exception e) {

            }
        }
        // Runs even when every row failed, replacing the spinner with the container.
        layoutContiner.setVisibility(View.VISIBLE);
        progressBarHome.setVisibility(View.GONE);
    }

    private void askPermission() {
        // Opens the system overlay-permission screen for this package, passing 2084 as the request
        // code.
        Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
        startActivityForResult(myIntent, 2084);
    }

    @Override
    public void onClick(View v) {

        // Both buttons act on videoListesi as it stands at click time, so rows removed earlier are
        // left out.
        switch (v.getId()) {

            case R.id.playlist_ctrl_play_all_button:
                String videoListesiJson = gson.toJson(videoListesi);
                Intent videoActivity = new Intent(getActivity(), VideoDetail.class);
                // When nothing is listed, this id extra is null.
                videoActivity.putExtra("id", videoID);
                // An empty playlist id goes along with the JSON queue of ids.
                videoActivity.putExtra("playlistId", "");
                videoActivity.putExtra("videoListesi", videoListesiJson);
                videoActivity.putExtra("resim", videoResim);
                videoActivity.putExtra("sure", videoSure);
                startActivity(videoActivity);
                break;

            case R.id.playlist_ctrl_play_popup_button:
                String videoListesiS = gson.toJson(videoListesi);
                // The same API 23 overlay check as the row menu applies here. The service gets an
                // empty videoId and the whole list.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Intent intent = new Intent(getActivity(), FloatingPlayer.class);
                    intent.putExtra("videoId","");
                    intent.putExtra("videoListesi",videoListesiS);
                    getActivity().startService(intent);
                }
                else {
                    if (Settings.canDrawOverlays(getContext())) {
                        Intent intent = new Intent(getActivity(), FloatingPlayer.class);
                        intent.putExtra("videoId","");
                        intent.putExtra("videoListesi",videoListesiS);
                        getActivity().startService(intent);
                    } else {
                        askPermission();
                        Toast.makeText(getContext(), "You need System Alert Window Permission to do this", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

        }
    }
}
