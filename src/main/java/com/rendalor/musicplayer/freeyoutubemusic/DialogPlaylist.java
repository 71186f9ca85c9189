/*
 * Shows a centered popup that lists the user's own playlists so that one video, whose details are
 * kept in fields, can be added to a chosen playlist or to a new one. DialogPlaylistOpen stores the
 * video details and tur, reads every playlist through PlaylistAdapter, and adds one row per MY
 * playlist; tapping a row adds the video and closes the popup. The new-playlist row closes the
 * list and calls DialogPlaylistCrate, which shows a name field; pressing Done creates the playlist
 * with the stored tur and video details. DialogPlaylistCrate reads the fields set by
 * DialogPlaylistOpen, so it is only reached after an open call.
 */
package com.rendalor.musicplayer.freeyoutubemusic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendalor.musicplayer.freeyoutubemusic.adapters.PlaylistAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.enums.PlaylistTurEnum;
import com.rendalor.musicplayer.freeyoutubemusic.modeller.ModelPlaylists;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The fields hold the video from the latest DialogPlaylistOpen call; the listeners read them when
 * tapped, not when created.
 */
public class DialogPlaylist {

    private Context context;
    private String videoId;
    private String videoBaslik;
    private String videoResim;
    private String videoUploader;
    private String videoSure;
    private String videoViewed;
    private String videoData;
    /**
     * Passed unchanged to AddPlaylist for a newly created playlist; the list itself is filtered by
     * MY, not by this value.
     */
    private int tur;

    public DialogPlaylist(Context context) {
        this.context = context;
    }

    /**
     * v is only an anchor: both popups are centered in its window, so any view attached to that
     * window works.
     */
    public void DialogPlaylistOpen(final View v, int tur, String videoId, String videoBaslik, String videoResim, String videoUploader, String videoSure,
                                   String videoViewed, String videoData) {
        this.tur = tur;
        this.videoId = videoId;
        this.videoBaslik = videoBaslik;
        this.videoResim = videoResim;
        this.videoUploader = videoUploader;
        this.videoSure = videoSure;
        this.videoViewed = videoViewed;
        this.videoData = videoData;

        final PlaylistAdapter playlistAdapter = new PlaylistAdapter(context);
        final List<ModelPlaylists> listeler = playlistAdapter.GetPlaylists();
        // Only MY playlists are counted, because only those are listed below.
        int sayac = 0;
        for (int i = 0; i < listeler.size(); i++) {
            if (listeler.get(i).getTur() == PlaylistTurEnum.MY.getNumericType()) {
                sayac++;
            }
        }
        // More than six MY playlists give the popup the fixed dimension height, so a long list is
        // bounded; with 7 rows the fixed height is used, with 6 or fewer the popup wraps its
        // content.
        int popupHight = (int) context.getResources().getDimension(R.dimen.dialog_playlist_hight);
        if (sayac <= 6) {
            popupHight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dialog_playlists, null, false);
        layout.measure(
                View.MeasureSpec.makeMeasureSpec(
                        0, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(
                        0, View.MeasureSpec.EXACTLY));
        // Passing true makes the popup focusable, so it receives key events such as back while it
        // is shown.
        final PopupWindow pw = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, popupHight, true);
        pw.setAnimationStyle(R.style.Animation_Design_BottomSheetDialog);
        pw.showAtLocation(v, Gravity.CENTER, 0, 0);
        // On API 23 and up, the popup's own window is the parent of the content view; its params
        // are changed to dim the screen behind it at 0.6. The assignment replaces that window's
        // flags with this one flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View container = (View) pw.getContentView().getParent();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
            p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            p.dimAmount = 0.6f;
            wm.updateViewLayout(container, p);
        } else {
            ImageView closeBtn = layout.findViewById(R.id.image_close_btn);
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pw.dismiss();
                }
            });
        }

        RelativeLayout newPlaylist = layout.findViewById(R.id.newPlaylist);
        newPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View row) {
                // The list popup is closed before the name popup opens, so only one is on screen.
                // The name popup is anchored like the list popup, since the tapped row leaves with
                // the closed popup's window.
                pw.dismiss();
                DialogPlaylistCrate(v);
            }
        });

        ViewGroup playlistList = layout.findViewById(R.id.playlist_list);

        // Walking the list from its end adds rows in reverse of the order GetPlaylists returns, so
        // the last stored playlist is shown first.
        for (int i = (listeler.size() - 1); i >= 0; i--) {
            if (listeler.get(i).getTur() == PlaylistTurEnum.MY.getNumericType()) {
                final View pListView = LayoutInflater.from(context).inflate(R.layout.list_playlist_mini_item, null);
                ((TextView) pListView.findViewById(R.id.itemTitleView)).setText(listeler.get(i).getPlaylistTitle());
                ((TextView) pListView.findViewById(R.id.itemStreamCountView)).setText(String.valueOf(listeler.get(i).getPlaylistVideos()));
                // The anonymous listener can only capture an effectively final variable, so the
                // loop index is copied.
                final int finalI = i;
                pListView.setOnClickListener(new View.OnClickListener() {
                    @Override
                        public void onClick(View v) {
                        // The list read when the popup opened is used, so the row's index still
                        // matches its playlist here.
                        playlistAdapter.AddVideoToPlaylist(listeler.get(finalI).getUniqueId(), videoId, videoBaslik, videoResim, videoUploader, videoSure, videoViewed, videoData);
                        Toast.makeText(context, context.getResources().getString(R.string.playlist_video_added), Toast.LENGTH_LONG).show();
                        pw.dismiss();
                    }
                });
                final ImageView resim = pListView.findViewById(R.id.itemThumbnailView);
                final String url = listeler.get(finalI).getPlaylistResim();
                // Rows with an empty cover URL keep the layout's default image. The context must
                // be an Activity, since it is cast for runOnUiThread.
                if (url.length() > 0) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // NO_CACHE makes Picasso skip its memory cache for both reading and
                            // storing, so the cover is loaded again each time the popup opens.
                            Picasso.with(context)
                                    .load(url)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .into(resim);
                        }
                    });
                }
                playlistList.addView(pListView);
            }
        }

    }

    /**
     * Builds the name popup the same way as the list popup: centered on v's window, dimmed on API
     * 23 and up, otherwise given a close button.
     */
    private void DialogPlaylistCrate(View v) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dialog_playlist_name, null, false);
        final PopupWindow pw2 = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw2.setAnimationStyle(R.style.Animation_Design_BottomSheetDialog);
        pw2.showAtLocation(v, Gravity.CENTER, 0, 0);
        // The transparent background is set after showing, so it applies to a popup already on
        // screen.
        pw2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View container = (View) pw2.getContentView().getParent();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
            p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            p.dimAmount = 0.6f;
            wm.updateViewLayout(container, p);
        } else {
            ImageView closeBtn = layout.findViewById(R.id.image_close_btn);
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pw2.dismiss();
                }
            });
        }
        EditText playlistName = layout.findViewById(R.id.playlist_name);
        // Focus goes to the name field first so the keyboard forced open next types into it.
        playlistName.requestFocus();
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        playlistName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action saves; other actions return false so the editor handles
                // them as usual. The name is passed on as typed, including an empty one.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String pName = v.getText().toString();
                    // A new adapter is made here because DialogPlaylistCrate has no access to the
                    // one created in DialogPlaylistOpen.
                    PlaylistAdapter playlistAdapter = new PlaylistAdapter(context);
                    playlistAdapter.AddPlaylist(tur, pName, videoId, videoBaslik, videoResim, videoUploader, videoSure, videoViewed, videoData);
                    Toast.makeText(context, context.getResources().getString(R.string.playlist_saved), Toast.LENGTH_LONG).show();
                    // Toggling again hides the keyboard that was forced open, before the popup
                    // goes away.
                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    pw2.dismiss();
                    return true;
                }
                return false;
            }
        });

    }
}
