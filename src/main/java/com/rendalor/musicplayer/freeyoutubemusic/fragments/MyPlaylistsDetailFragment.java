/*
 * Shows one locally saved playlist as a column of rows and lets the user open, share, float or
 * delete each video, or play the remaining videos as a queue. onCreateView reads the playlist
 * arguments, then ViewSet binds the header and VeriIsle fills the row container, so ViewSet must
 * run first. VeriIsle leaves videoListesi, videoID, videoSure and videoResim describing the rows
 * shown. The row delete handler and the two header buttons in onClick read and update that shared
 * state. Without a connection only a toast appears and no rows are built.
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
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.rendalor.musicplayer.freeyoutubemusic.FloatingPlayer;
import com.rendalor.musicplayer.freeyoutubemusic.R;
import com.rendalor.musicplayer.freeyoutubemusic.VideoDetail;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.PlaylistAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.SaveDataAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.ShareAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.VideoMenuAdaper;
import com.rendalor.musicplayer.freeyoutubemusic.converter.Internet;
import com.rendalor.musicplayer.freeyoutubemusic.modeller.ModelPlaylistItem;
import com.rendalor.musicplayer.freeyoutubemusic.modeller.ModelPlaylistVideoItem;
import com.rendalor.musicplayer.freeyoutubemusic.modeller.PopupVideoItem;
import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyPlaylistsDetailFragment extends Fragment implements View.OnClickListener {

    private LinearLayout layoutContiner;
    private ProgressBar progressBarHome;
    TextView playlistUploader, playlisVideoAdet;
    /**
     * playlistVideos holds the video count as text; the delete handler parses, decrements and
     * writes it back. videoSure and videoResim hold the duration and thumbnail of the first row
     * still listed.
     */
    String shortPlaylistID, playlistResim, playlistBaslik, playlistVideos, videoSure, videoResim;
    Toolbar toolbar;
    View root;
    SaveDataAdapter saveData;
    ModelPlaylistItem playlistModel;
    List<ModelPlaylistVideoItem> videolar;
    PlaylistAdapter pa;
    /**
     * videoID is the id the play-all button starts from; an empty value means no row has been
     * assigned yet.
     */
    String playlistID, videoID = "";
    Gson gson;
    /**
     * Ids of the rows in display order, serialized to JSON and handed to either player as the
     * queue.
     */
    List<PopupVideoItem> videoListesi;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_my_playlist_detail, container, false);
        setHasOptionsMenu(true);
        pa = new PlaylistAdapter(getActivity());
        saveData = new SaveDataAdapter(getActivity());

        // Arguments are read only when online, so offline the header views stay unbound and
        // VeriIsle never runs.
        if (Internet.checkInternetConnection(getContext())) {
            Bundle extras = getArguments();
            // For playlists of the MY type the caller passes the playlist's unique id here, and
            // VeriIsle uses it as the key for the saved JSON.
            playlistID  = extras.getString("id");
            playlistResim  = extras.getString("resim");
            playlistBaslik  = extras.getString("baslik");
            playlistVideos = extras.getString("videos");

            videoListesi = new ArrayList<>();
            gson = new Gson();

            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(playlistBaslik);
            // VeriIsle adds rows to layoutContiner and swaps the progress bar, both found by
            // ViewSet, so this order is required.
            ViewSet();
            VeriIsle();
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.system_error_nointernet), Toast.LENGTH_SHORT).show();
        }

        return root;
    }

    void ViewSet(){
        playlistUploader = root.findViewById(R.id.uploader_name);
        playlistUploader.setText(playlistBaslik);

        playlisVideoAdet = root.findViewById(R.id.playlist_video_sayisi);
        playlisVideoAdet.setText(playlistVideos);

        layoutContiner = root.findViewById(R.id.itemContiner);
        // The list stays hidden behind the progress bar until VeriIsle has added every row.
        layoutContiner.setVisibility(View.GONE);

        progressBarHome = root.findViewById(R.id.progressBarHome);
        progressBarHome.setVisibility(View.VISIBLE);

        // Both header buttons share this fragment's onClick, which tells them apart by view id.
        root.findViewById(R.id.playlist_ctrl_play_popup_button).setOnClickListener(this);
        root.findViewById(R.id.playlist_ctrl_play_all_button).setOnClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The toolbar belongs to the host activity, not to root, so it is looked up there.
        toolbar = getActivity().findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();

                // MyPlaylistsFragment pushes this fragment with addToBackStack, so normally a
                // back-stack entry is popped; with no entries the activity's own back handling
                // runs instead.
                if (fm != null) {
                    if (fm.getBackStackEntryCount() > 0) {
                        fm.popBackStackImmediate();
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the rows from the JSON saved under playlistID, wiring tap, share, float and delete
     * on each row.
     */
    void VeriIsle(){
        // The first displayed row is looked for anew on every build.
        videoID = "";
        videoSure = null;
        videoResim = null;
        videolar = new ArrayList<>();
        // Default empty model, kept when nothing is saved for this id, so the loop below adds no
        // rows.
        playlistModel = new ModelPlaylistItem(playlistID, videolar);

        String json = saveData.StaringAl(playlistID);
        // An empty string from StaringAl means no saved playlist; the container is still shown,
        // just with no rows.
        if (!json.isEmpty()) {
            playlistModel = gson.fromJson(json, ModelPlaylistItem.class);

            // Walks the stored videos from last to first: for stored [A, B, C] the rows read C, B,
            // A, videoListesi becomes [C, B, A], and videoID, videoSure and videoResim come from
            // C.
            for (int i = playlistModel.getPlaylistVideos().size() - 1; i >= 0; i--) {
                LayoutInflater inflater = getLayoutInflater();
                final View itemLayout = inflater.inflate(R.layout.play_queue_my_item, null);

                TextView itemVideoTitleView = itemLayout.findViewById(R.id.itemVideoTitleView);
                final String videoTitleStr = playlistModel.getPlaylistVideos().get(i).getVideoTitle();
                itemVideoTitleView.setText(videoTitleStr);

                TextView itemDurationView = itemLayout.findViewById(R.id.itemDurationView);
                final String videosSureStr = String.valueOf(playlistModel.getPlaylistVideos().get(i).getVideoSure());
                itemDurationView.setText(videosSureStr);
                // Only the first row built sets videoSure, so the play-all button gets the
                // duration of the top row.
                if (videoSure == null){
                    videoSure = videosSureStr;
                }

                TextView itemUploaderView = itemLayout.findViewById(R.id.itemUploaderView);
                itemUploaderView.setText(String.valueOf(playlistModel.getPlaylistVideos().get(i).getVideoUploader()));

                final ImageView resim = itemLayout.findViewById(R.id.itemThumbnailView);
                final String url = playlistModel.getPlaylistVideos().get(i).getVideoResim();
                if (videoResim == null){
                    videoResim = url;
                }

                // Picasso is skipped for an empty URL; NO_CACHE makes each thumbnail skip the
                // memory cache on load.
                if (url.length() > 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Picasso.with(getActivity()).load(url).memoryPolicy(MemoryPolicy.NO_CACHE ).into(resim);
                        }
                    });
                }

                final String videoIdListe = String.valueOf(playlistModel.getPlaylistVideos().get(i).getVideoId());
                if (videoID.isEmpty()){
                    videoID = videoIdListe;
                }

                // One queue entry per row, in the same order the rows are added.
                videoListesi.add(new PopupVideoItem(videoIdListe));

                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A row tap plays just that video, passing its thumbnail and duration
                        // along with the id.
                        Intent detay = new Intent(getActivity(), VideoDetail.class);
                        detay.putExtra("id", videoIdListe);
                        detay.putExtra("resim", url);
                        detay.putExtra("sure", videosSureStr);
                        startActivity(detay);
                    }
                });

                ImageView imageButtonMore = itemLayout.findViewById(R.id.imageButton_my_menu);
                imageButtonMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupMenu popup = new PopupMenu(getActivity(), view);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {

                                    case R.id.menu_video_item_share:
                                        new ShareAdapter(getActivity()).ShareVideo(videoTitleStr, videoIdListe);
                                        return true;

                                    case R.id.menu_video_item_openpopup:
                                        // Before Android M the overlay needs no runtime grant;
                                        // from M on, canDrawOverlays must be true, otherwise the
                                        // settings screen opens and a toast explains why.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                            new VideoMenuAdaper(getActivity()).OpenFlopatingWindow(videoIdListe);
                                        }
                                        else {
                                            if (Settings.canDrawOverlays(getActivity())) {
                                                new VideoMenuAdaper(getActivity()).OpenFlopatingWindow(videoIdListe);
                                            } else {
                                                askPermission();
                                                Toast.makeText(getContext(), "You need System Alert Window Permission to do this", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        return true;

                                    case R.id.menu_video_item_delete:
                                        // The video is removed from the stored playlist, but the
                                        // row is only hidden, not taken out of the container.
                                        pa.RemoveVideoInPlaylist(playlistID, videoIdListe);
                                        itemLayout.setVisibility(View.GONE);
                                        // Requires the count argument to be a decimal integer
                                        // string; for example "5" becomes "4" in both the field
                                        // and the header.
                                        int adet = Integer.parseInt(playlistVideos);
                                        adet--;
                                        playlistVideos = Integer.toString(adet);
                                        playlisVideoAdet.setText(Integer.toString(adet));
                                        // The header buttons play only the rows left, from the
                                        // first one still shown.
                                        for (int j = videoListesi.size() - 1; j >= 0; j--) {
                                            // Scanning backwards keeps the indexes not yet checked
                                            // valid after a removal, and every entry with this id
                                            // is dropped.
                                            if (videoListesi.get(j).getVideoId().equals(videoIdListe))
                                                videoListesi.remove(j);
                                        }
                                        // If the deleted row was the start video, the next
                                        // remaining row becomes the start. With [C, B, A],
                                        // deleting C makes videoID B and reloads B's duration and
                                        // thumbnail.
                                        if (videoID.equals(videoIdListe)) {
                                            videoID = videoListesi.isEmpty() ? "" : videoListesi.get(0).getVideoId();
                                            // playlistModel still holds the deleted video, since
                                            // only the store was changed, so the search runs over
                                            // the list as it was loaded.
                                            for (ModelPlaylistVideoItem video : playlistModel.getPlaylistVideos()) {
                                                if (video.getVideoId().equals(videoID)) {
                                                    videoSure = String.valueOf(video.getVideoSure());
                                                    videoResim = video.getVideoResim();
                                                }
                                            }
                                        }
                                        return true;

                                    default:
                                        // Returning false leaves unknown menu items to other
                                        // handlers.
                                        return false;
                                }

                            }
                        });

                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.menu_video_my_item, popup.getMenu());
                        popup.show();
                    }
                });

                // Rows are appended in loop order, so the top row matches the first entry of
                // videoListesi.
                layoutContiner.addView(itemLayout);
            }
        }
        // The list is revealed and the spinner hidden even when no rows were added.
        layoutContiner.setVisibility(View.VISIBLE);
        progressBarHome.setVisibility(View.GONE);
    }

    private void askPermission() {
        // Opens the system overlay-permission screen for this app's package; the outcome comes
        // back with request code 2084.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
        startActivityForResult(intent, 2084);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.playlist_ctrl_play_popup_button:
                // The queue is serialized at click time, so videos deleted earlier are already
                // left out.
                String videoList = gson.toJson(videoListesi);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Intent start_popup = new Intent(getActivity(), FloatingPlayer.class);
                    // The floating player gets an empty videoId and the whole queue as JSON.
                    start_popup.putExtra("videoId", "");
                    start_popup.putExtra("videoListesi", videoList);
                    getActivity().startService(start_popup);
                }
                else {
                    if (Settings.canDrawOverlays(getActivity())) {
                        Intent start_popup = new Intent(getActivity(), FloatingPlayer.class);
                        start_popup.putExtra("videoId", "");
                        start_popup.putExtra("videoListesi", videoList);
                        getActivity().startService(start_popup);
                    } else {
                        askPermission();
                        Toast.makeText(getContext(), "You need System Alert Window Permission to do this", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.playlist_ctrl_play_all_button:
                String videoListe = gson.toJson(videoListesi);
                // Play-all opens VideoDetail at videoID with the full queue, an empty playlistId,
                // and the first remaining row's thumbnail and duration.
                Intent giden = new Intent(getActivity(), VideoDetail.class);
                giden.putExtra("id", videoID);
                giden.putExtra("playlistId", "");
                giden.putExtra("videoListesi", videoListe);
                giden.putExtra("resim", videoResim);
                giden.putExtra("sure", videoSure);
                startActivity(giden);
                break;
        }
    }
}
