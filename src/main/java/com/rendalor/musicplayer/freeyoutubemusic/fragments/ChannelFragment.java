/*
 * Shows a channel's uploaded videos and its playlists, scraped from the mobile site's HTML and
 * paged through JSON. onCreateView reads the channel path and title from the fragment arguments
 * and binds the views in ViewSet. It then starts two AsyncTasks at the same time: BackroundWorker
 * feeds VeriIslemeBasladi for videos, and BackroundWorkerList feeds VeriIslemeBasladiList for
 * playlists. Each parser stores the next "load more" path. Scrolling either ScrollView to its
 * bottom starts a JSON worker, and LoadMoreVideoVeriIsle or LoadMoreVeriIsleList appends the
 * result, while one busy flag per list stops overlapping requests. The options menu switches which
 * of the two containers is visible, and the play buttons pass the collected video IDs to the
 * player activity or to the floating-player service.
 */
package com.rendalor.musicplayer.freeyoutubemusic.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rendalor.musicplayer.freeyoutubemusic.DialogPlaylist;
import com.rendalor.musicplayer.freeyoutubemusic.FloatingPlayer;
import com.rendalor.musicplayer.freeyoutubemusic.GenelMetodlar;
import com.rendalor.musicplayer.freeyoutubemusic.R;
import com.rendalor.musicplayer.freeyoutubemusic.VideoDetail;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.ShareAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.VideoMenuAdaper;
import com.rendalor.musicplayer.freeyoutubemusic.converter.Internet;
import com.rendalor.musicplayer.freeyoutubemusic.enums.PlaylistTurEnum;
import com.rendalor.musicplayer.freeyoutubemusic.modeller.PopupVideoItem;
import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ChannelFragment extends Fragment implements View.OnClickListener {
    /**
     * kanalLink is the channel path from the "link" argument, appended to linkKoku to build the
     * videos and playlists URLs. kanalBaslik is the channel name from "baslik", shown as the
     * toolbar title, in the header, and passed along when a video is added to a playlist.
     */
    String kanalLink, kanalBaslik;

    private ScrollView parentScrollView;
    private ScrollView parentScrollViewList;
    Gson gson;

    /**
     * Containers for the videos tab and the playlists tab; ChanceViewViodeList keeps one of them
     * visible and the other GONE.
     */
    FrameLayout fragmnetVideoContiner, fragmnetPlaylistContiner;

    /**
     * Header holding the play controls; hidden when the first videos page had no video and
     * whenever the playlists tab is shown.
     */
    View hideBtn;


    /**
     * Set to true by VeriIslemeBasladi when the first page yields no video, so switching back to
     * the videos tab leaves the play header hidden.
     */
    boolean videoyok;

    private LinearLayout layoutContiner;
    private LinearLayout layoutContinerList;
    View root;

    /**
     * nextPageLink holds the relative "load more" path for the next page of videos. It starts
     * empty, so the scroll listener cannot request a page before the first one is parsed, and it
     * becomes empty again when a page carries no load-more button.
     */
    String videoID, nextPageLink = "";
    /**
     * Same role as nextPageLink, for the playlists tab, read by its own scroll listener and
     * worker.
     */
    String nextPageLinkList = "";
    String shortPlaylistID;

    BackroundWorker backroundWorker;
    BackroundWorkerJson backroundWorkerJson;

    BackroundWorkerList backroundWorkerList;
    BackroundWorkerJsonList backroundWorkerJsonList;

    /**
     * True while a load-more request for that list is in flight. The scroll listener sets it, and
     * it is cleared only when the matching LoadMore method finishes, so the many scroll events
     * fired at the bottom start one request at a time per list.
     */
    private boolean isLoadingProses;
    private boolean isLoadingProsesList;
    /**
     * Bound to the videos progress bar in ViewSet and later reassigned to the playlists bar by
     * VeriIslemeBasladiList. Each parser looks its own bar up again before hiding it, so the order
     * in which the two first pages arrive does not matter.
     */
    private ProgressBar progressBarHome;
    Toolbar toolbar;

    TextView channelUploader, channelSubscriber;
    CircleImageView uploaderImage;
    ImageView uploaderImageBg;
    private RelativeLayout layoutTitleContiner;


    /**
     * Base of every request URL; this value is the default, and onCreateView replaces it with the
     * stored "linkKoku" preference when one exists.
     */
    String linkKoku = "https://m.youtube.com";
    /**
     * Video IDs collected from the first videos page; the play buttons serialize this list with
     * Gson and hand it to the player.
     */
    List<PopupVideoItem> videoListesi;
    /**
     * Language and country codes, sent as the hl and gl query parameters on every request.
     */
    private String DIL;
    private String ULKE;
    /**
     * The "loading more" rows appended below each list while a page loads; each field holds only
     * the latest row, which is hidden when its page has been handled.
     */
    View loadingView;
    View loadingViewList;

    /**
     * Builds the view only when a connection is present. Without one it shows a toast and returns
     * root, which is still null at that point, so the fragment gets no view. ViewSet has to run
     * before the two start methods, because they and both parsers use the containers it binds. The
     * two requests then run concurrently and may finish in either order. Any exception during
     * setup is dropped, and whatever root holds is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            if (Internet.checkInternetConnection(getContext())) {
                Bundle bundle = getArguments();
                kanalLink = bundle.getString("link");
                kanalBaslik = bundle.getString("baslik");
                videoListesi = new ArrayList<>();
                root = inflater.inflate(R.layout.fragment_channel, container, false);
                // The stored preference, when present, overrides the field's default base URL;
                // without it the default passed as fallback is kept.
                linkKoku = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("linkKoku", linkKoku);
                DIL = GenelMetodlar.GetDil();
                ULKE = GenelMetodlar.GetUlke();
                gson = new Gson();
                ViewSet();
                BenimApiStart();
                BenimApiStartList();


            } else {

                Toast.makeText(getContext(), getResources().getString(R.string.system_error_nointernet), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ignored) {
        }
        return root;
    }

    /**
     * Handles the two play buttons registered in ViewSet. Both send videoListesi as a Gson JSON
     * string, so the player receives only the videos collected so far.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.playlist_ctrl_play_popup_button: {
                String videoListesiS = gson.toJson(videoListesi);
                // Settings.canDrawOverlays exists from API 23 (M); below that the floating-player
                // service is started without a permission check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Intent playPopup = new Intent(getActivity(),
                            FloatingPlayer.class);
                    playPopup.putExtra("videoId", "");
                    playPopup.putExtra("videoListesi", videoListesiS);
                    getActivity().startService(playPopup);
                } else {
                    if (Settings.canDrawOverlays(getActivity())) {
                        Intent playPopup = new Intent(getActivity(),
                                FloatingPlayer.class);
                        playPopup.putExtra("videoId", "");
                        playPopup.putExtra("videoListesi", videoListesiS);
                        getActivity().startService(playPopup);
                    } else {
                        // Without the overlay permission the service is not started; the user is
                        // sent to the settings screen and has to press the button again after
                        // granting it.
                        askPermission();
                        Toast.makeText(getContext(), "You need System Alert Window Permission to do this", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            }
            case R.id.playlist_ctrl_play_all_button: {
                String videoListesiS = gson.toJson(videoListesi);
                Intent i = new Intent(getActivity(), VideoDetail.class);
                // get(0) needs at least one collected video and throws IndexOutOfBoundsException
                // on an empty list. The first video is opened, and the whole list goes along as
                // the queue.
                i.putExtra("id", videoListesi.get(0).getVideoId());
                i.putExtra("playlistId", shortPlaylistID);
                i.putExtra("videoListesi", videoListesiS);
                startActivity(i);
                break;
            }



        }
    }

    /**
     * Switches tabs for the type "video" or "list"; any other string changes nothing. The play
     * header returns with the videos tab only when videoyok is false. INVISIBLE, rather than GONE,
     * keeps the header's space in the layout while the playlists tab is shown.
     */
    void ChanceViewViodeList(String type) {
        if (type.equals("video")) {
            fragmnetVideoContiner.setVisibility(View.VISIBLE);
            fragmnetPlaylistContiner.setVisibility(View.GONE);
            if(!videoyok) {
                hideBtn.setVisibility(View.VISIBLE);
            }
        } else if (type.equals("list")) {
            fragmnetVideoContiner.setVisibility(View.GONE);
            fragmnetPlaylistContiner.setVisibility(View.VISIBLE);
            hideBtn.setVisibility(View.INVISIBLE);


        }
    }

    /**
     * Binds views and listeners and must run after root is inflated. The video list and channel
     * header start hidden, with the progress bar visible, until VeriIslemeBasladi reveals them.
     * The playlists container starts GONE, so the videos tab is what shows first.
     */
    void ViewSet() {
        layoutContiner = root.findViewById(R.id.itemContiner);
        layoutContiner.setVisibility(View.GONE);

        layoutContinerList = root.findViewById(R.id.itemContinerPlayList);


        layoutTitleContiner = root.findViewById(R.id.channel_metadata);
        layoutTitleContiner.setVisibility(View.GONE);

        progressBarHome = root.findViewById(R.id.progressBarHome);
        progressBarHome.setVisibility(View.VISIBLE);

        parentScrollView = root.findViewById(R.id.scrollView);

        // Load the next page of videos once the list is scrolled to the bottom
        parentScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // A ScrollView has a single direct child, so that child's bottom edge is the
                // bottom of all scrolled content.
                View view = parentScrollView.getChildAt(0);


                // diff is how far the content still extends below the visible area. Example:
                // content bottom 2400, viewport height 800 and scrollY 1600 give 0, so the bottom
                // counts as reached. At scrollY 1500 the result is 100 and nothing loads.
                int diff = (view.getBottom() - (parentScrollView.getHeight() + parentScrollView.getScrollY()));
                if (diff <= 0) {

                    Log.d("scrol", "alt");
                    // An empty nextPageLink means that either the first page is not parsed yet or
                    // the last page has been reached; the flag blocks a second request while one
                    // is running.
                    if (!isLoadingProses && !nextPageLink.isEmpty()) {
                        isLoadingProses = true;
                        loadingView = getLayoutInflater().inflate(R.layout.loadading_more, null);
                        // The loading row is appended as the last child, so it sits below the
                        // current items, and fullScroll brings it into view.
                        layoutContiner.addView(loadingView);

                        parentScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        loadMoreVideos();

                    }

                } else {
                    Log.d("scrol", "alt değil");

                }
            }
        });

        parentScrollViewList = root.findViewById(R.id.scrollViewPlaylist);

        // Same bottom detection as the videos list, but with the playlist flag, path and
        // container, so the two tabs page independently.
        parentScrollViewList.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                View view = parentScrollViewList.getChildAt(0);


                int diff = (view.getBottom() - (parentScrollViewList.getHeight() + parentScrollViewList.getScrollY()));
                if (diff <= 0) {

                    Log.d("scrol", "alt");
                    // Uses the playlist busy flag and path, so a video load in progress does not
                    // block this one.
                    if (!isLoadingProsesList && !nextPageLinkList.isEmpty()) {
                        isLoadingProsesList = true;
                        loadingViewList = getLayoutInflater().inflate(R.layout.loadading_more, null);
                        layoutContinerList.addView(loadingViewList);

                        parentScrollViewList.fullScroll(ScrollView.FOCUS_DOWN);
                        loadMoreVideosList();

                    }

                } else {
                    Log.d("scrol", "alt değil");

                }
            }
        });



        // Both play buttons route to this fragment's onClick, which tells them apart by view ID.
        root.findViewById(R.id.playlist_ctrl_play_popup_button).setOnClickListener(this);
        root.findViewById(R.id.playlist_ctrl_play_all_button).setOnClickListener(this);


        fragmnetVideoContiner=root.findViewById(R.id.fragmnetVideoContiner);
        fragmnetVideoContiner.setVisibility(View.VISIBLE);
        fragmnetPlaylistContiner=root.findViewById(R.id.fragmnetPlaylistContiner);
        fragmnetPlaylistContiner.setVisibility(View.GONE);

        hideBtn = root.findViewById(R.id.playlist_header_metadata);
    }




    /////////////////////////////ANDROİD///////////////////////
    private String BgImageConvert(String styleHtml) {
        // Returns the text between the first "(" and the first ")" after the "hd-banner-image"
        // marker, or an empty string when the marker is absent. Example:
        // "hd-banner-image{background-image:url(IMG)}" yields "IMG", and the caller prefixes
        // "https:". A match with no ")" after it makes substring throw.
        String bgImageUrl = "";
        final String newLine = System.getProperty("line.separator");
        // Removing line separators lets "(.*)", which stops at a line break, capture the rest of
        // the style text, so a URL placed on a later line than the marker is still found.
        styleHtml = styleHtml.replaceAll(newLine, "");
        final Matcher m = Pattern.compile("hd-banner-image(.*)").matcher(styleHtml);
        if (m.find()) {
            String str = m.group(1);

            bgImageUrl = str.substring(str.indexOf("(") + 1, str.indexOf(")"));

        }
        return bgImageUrl;
    }

    /**
     * Opens the system screen where this package can be allowed to draw over other apps; the
     * started activity reports back under the given request code.
     */
    private void askPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
        startActivityForResult(intent, 2084);
    }

   /**
    * setHasOptionsMenu(true) makes the framework call onCreateOptionsMenu and
    * onOptionsItemSelected for this fragment.
    */
   public ChannelFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the activity or by earlier fragments, so only this
        // channel's menu is shown.
        menu.clear();
        toolbar = getActivity().findViewById(R.id.toolbar);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        // The back arrow pops the top back-stack entry at once; with an empty back stack it falls
        // back to the activity's own back handling.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                if (fm != null) {
                    if (fm.getBackStackEntryCount() > 0) {
                        fm.popBackStackImmediate();
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            }
        });
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(kanalBaslik);

        // The inflated menu supplies the videos and playlists items handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.channel_title_menu, menu);
    }




    /**
     * Marks the chosen tab item as checked and switches the visible container; any other item goes
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.channel_menu_video:
                item.setChecked(true);
                ChanceViewViodeList("video");
                return true;
            case R.id.channel_menu_playlist:
                item.setChecked(true);
                ChanceViewViodeList("list");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /////////////////////////API////////////////////////


//*****************************Channel Video*****************************
    void BenimApiStart() {
        // Removing old rows before a new request keeps a second run from showing the same items
        // twice.
        if (layoutContiner.getChildCount() > 0) {
            layoutContiner.removeAllViews();
        }
        // An AsyncTask instance can execute only once, so each request creates a new worker.
        backroundWorker = new BackroundWorker();
        backroundWorker.execute();
    }


    /**
     * Parses the first videos page on the main thread, since it is called from onPostExecute. It
     * reads the banner, subscriber count, avatar and next-page path, then builds one row per
     * channel item. A failed request hands over the URL string instead of HTML; that parses to no
     * items, so the no-video message shows.
     */
    void VeriIslemeBasladi(String v) {
        Document doc = Jsoup.parse(v);
        Elements styles = doc.select("style");
        String bgImageUrl = "";

        // Each style block that mentions the banner overwrites the previous result, so the last
        // matching block wins.
        for (int i = 0; i < styles.size(); i++) {
            if (styles.get(i).toString().contains(".hd-banner-image")) {
                bgImageUrl = BgImageConvert(styles.get(i).toString());
            }
        }
        Elements veriler = doc.select("ul.channels-browse-content-grid").select("li.channels-content-item");
        // attr returns an empty string when no load-more button exists, which ends paging for the
        // videos tab.
        nextPageLink = doc.select("button.load-more-button").attr("data-uix-load-more-href");
        String subscriber = doc.select(".yt-subscription-button-subscriber-count-branded-horizontal").text().trim();
        String playListOwnerImg = doc.select(".channel-header-profile-image-container").select("img").attr("src");

        channelUploader = root.findViewById(R.id.channel_title_view);
        channelUploader.setText(kanalBaslik);
        channelSubscriber = root.findViewById(R.id.channel_subscriber_view);
        channelSubscriber.setText(subscriber);
        uploaderImage = root.findViewById(R.id.channel_avatar_view);
        uploaderImageBg = root.findViewById(R.id.channel_banner_image);
        // The avatar is loaded only when an image source was found; otherwise the view keeps its
        // layout default.
        if (playListOwnerImg.length() > 0) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Picasso.with(getActivity())
                            .load(playListOwnerImg)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(uploaderImage);
                }
            });
        }
        final String finalBgImageSon = bgImageUrl;
        // The banner path is scheme-relative in the page, which is why "https:" is prefixed before
        // loading.
        if (bgImageUrl.length() > 0) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Picasso.with(getActivity())
                            .load("https:" + finalBgImageSon)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(uploaderImageBg);
                }
            });
        }


        String videoDetayId;

        for (int i = 0; i < veriler.size(); i++) {
            String baslik, zaman, izlenme, resim, videoSure;
            try {
                baslik = veriler.get(i).select(".yt-lockup-title").select("a").text().trim();
                videoSure = veriler.get(i).select(".video-time").text().trim();
                String linkUrl = veriler.get(i).select(".yt-lockup-title").select("a").attr("href");
                // The thumbnail is read from data-thumb first, and from src when that attribute is
                // empty.
                resim = veriler.get(i).select(".yt-lockup-thumbnail").select("img").attr("data-thumb");
                if (resim.isEmpty()) {
                    resim = veriler.get(i).select(".yt-lockup-thumbnail").select("img").attr("src");
                }

                // The last meta entry is used as the time and the first as the view count. With
                // one entry both fields show the same text. With none, last() returns null, so the
                // row throws and the catch skips it.
                zaman = veriler.get(i).select(".yt-lockup-meta-info").select("li").last().text();
                izlenme = veriler.get(i).select(".yt-lockup-meta-info").select("li").first().text();

                final View item = getLayoutInflater().inflate(R.layout.play_queue_item, null);


                TextView addtitonalDetails = item.findViewById(R.id.itemAdditionalDetails);
                final TextView baslikView = item.findViewById(R.id.itemVideoTitleView);
                baslikView.setText(baslik);
                addtitonalDetails.setText(zaman + " | " + izlenme);

                final TextView videoTime = item.findViewById(R.id.itemDurationView);
                videoTime.setText(videoSure);
                // An empty duration marks the item as live: the duration label is hidden and the
                // live icon shown instead.
                if (videoSure.isEmpty()) {
                    videoTime.setVisibility(View.GONE);
                }
                ImageView videoLive = item.findViewById(R.id.itemLive);
                if (videoSure.isEmpty()) {
                    videoLive.setVisibility(View.VISIBLE);
                } else {
                    videoLive.setVisibility(View.GONE);
                }


                // The ID is everything after the first "v=" up to any next "v=". Example:
                // "/watch?v=abc123" splits into "/watch?" and "abc123". A link without "v=" has no
                // second part, so the row throws and is skipped.
                String[] parts = linkUrl.split("v=");
                videoDetayId = parts[1];
                final String finalVideoIdSon = videoDetayId;
                final String finalResimUrl = resim;
                // Tapping a row opens VideoDetail with the ID, thumbnail URL and duration.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(getActivity(), VideoDetail.class);
                        i.putExtra("id", finalVideoIdSon);
                        i.putExtra("resim", finalResimUrl);
                        i.putExtra("sure", videoSure);

                        startActivity(i);


                    }
                });
                // Only this first page adds to videoListesi. Videos added later by
                // LoadMoreVideoVeriIsle are shown but never queued for play-all or the popup
                // player.
                videoListesi.add(new PopupVideoItem(finalVideoIdSon));
                final ImageView resimView = item.findViewById(R.id.itemThumbnailView);
                if (resim.length() > 0) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Picasso.with(getActivity())
                                    .load(finalResimUrl)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .into(resimView);
                        }
                    });
                }
                // The row's menu button offers adding the video to a playlist of type MY, opening
                // it in the floating window, which needs overlay permission from API 23, and
                // sharing its title and ID.
                item.findViewById(R.id.imageButton_my_menu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupMenu popup = new PopupMenu(getActivity(), view);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.menu_video_item_addplaylist:
                                        DialogPlaylist dialogPlaylist = new DialogPlaylist(getContext());
                                        dialogPlaylist.DialogPlaylistOpen(view, PlaylistTurEnum.MY.getNumericType(), finalVideoIdSon, baslik, finalResimUrl, kanalBaslik, videoSure, izlenme, zaman);


                                        return true;
                                    case R.id.menu_video_item_openpopup:
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                            new VideoMenuAdaper(getActivity()).OpenFlopatingWindow(finalVideoIdSon);
                                        } else {
                                            if (Settings.canDrawOverlays(getActivity())) {
                                                new VideoMenuAdaper(getActivity()).OpenFlopatingWindow(finalVideoIdSon);
                                            } else {
                                                askPermission();
                                                Toast.makeText(getContext(), "You need System Alert Window Permission to do this", Toast.LENGTH_SHORT).show();

                                            }

                                        }
                                        return true;
                                    case R.id.menu_video_item_share:
                                        new ShareAdapter(getActivity()).ShareVideo(baslik, finalVideoIdSon);
                                        return true;
                                    default:
                                        return false;
                                }
                            }
                        });
                        popup.inflate(R.menu.menu_video_item);
                        popup.show();
                    }
                });
                // A row is added only after every field above has parsed; an exception anywhere
                // before this skips the row and logs its index.
                layoutContiner.addView(item);


            } catch (Exception hata) {
                Log.d("hata", hata.getMessage().toString() + "i=" + i);
            }
        }
        // This counts the items that were added, so a page whose items all failed to parse also
        // gets the no-video message and hidden play controls.
        if (videoListesi.size() == 0) {

            TextView text = root.findViewById(R.id.list_novideo);
            text.setVisibility(View.VISIBLE);

            hideBtn.setVisibility(View.INVISIBLE);
            videoyok=true;
        }
        // The list and header are revealed even when empty, so the no-video message and channel
        // header appear together.
        layoutContiner.setVisibility(View.VISIBLE);
        layoutTitleContiner.setVisibility(View.VISIBLE);
        progressBarHome = root.findViewById(R.id.progressBarHome);
        progressBarHome.setVisibility(View.GONE);


    }


    ///Scroll olunca gelen yeni parça

    //Json Geldi siteden
    private void loadMoreVideos() {
        // Called only from the scroll listener, after it has set isLoadingProses and added
        // loadingView.
        backroundWorkerJson = new BackroundWorkerJson();
        backroundWorkerJson.execute();
    }

    //Json LoadMore youtube alınıyor
    public class BackroundWorkerJson extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            HttpGet httpGet = null;
            // nextPageLink already carries its own query string, so the locale parameters are
            // joined to it with "&".
            String link = linkKoku + nextPageLink + "&gl=" + ULKE + "&hl=" + DIL;


            // On status 200 the whole body is returned as text. Any other status closes the body
            // stream and throws IOException, which the general catch logs.
            try {
                HttpClient client = new DefaultHttpClient();
                httpGet = new HttpGet(link);
                HttpResponse response = client.execute(httpGet);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    out.close();
                    return out.toString();
                } else {
                    //Closes the connection.
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (SSLException ex) {
                // An SSLException gets one identical retry. If the retry fails too, the error is
                // dropped without logging, and the code falls through to return link.
                try {

                    HttpClient client = new DefaultHttpClient();
                    httpGet = new HttpGet(link);
                    HttpResponse response = client.execute(httpGet);
                    StatusLine statusLine = response.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    if (statusCode == HttpStatus.SC_OK) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        response.getEntity().writeTo(out);
                        out.close();
                        return out.toString();
                    } else {
                        //Closes the connection.
                        response.getEntity().getContent().close();
                        throw new IOException(statusLine.getReasonPhrase());
                    }
                } catch (Exception reEx) {

                }

            } catch (Exception ex) {
                Log.d("hata", ex.toString());
            }
            // On any failure the request URL itself is returned as the result.
            // LoadMoreVideoVeriIsle then fails to parse it as JSON and only resets the loading
            // state.
            return link;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Returning here also leaves isLoadingProses set, so no further page is requested by
            // this instance.
            if (!isAdded()) return;
            LoadMoreVideoVeriIsle(s);

        }
    }


    //Json geldi LoadMore parsa
    private void LoadMoreVideoVeriIsle(String v) {
        // Expects a JSON object whose "content_html" holds the new items and whose
        // "load_more_widget_html" holds the next button. Non-JSON input or missing keys throw
        // JSONException, so nothing is appended and nextPageLink keeps its value. The next bottom
        // scroll then requests the same page again.
        String html = "";
        String html2 = "";
        try {
            JSONObject jobj = new JSONObject(v);
            html = jobj.get("content_html").toString();
            html2 = jobj.get("load_more_widget_html").toString();
            Document documentVal = Jsoup.parse(html);
            Document main = Jsoup.parse(html2);
            // Empty when the widget has no button, which stops further loads for the videos tab.
            nextPageLink = main.select("button").attr("data-uix-load-more-href");
            Elements veriler = documentVal.select(".channels-content-item");


            String videoDetayId;

            // Rows are built as on the first page, except that a click passes only the ID and the
            // row button starts the floating player for that video directly instead of opening a
            // menu.
            for (int i = 0; i < veriler.size(); i++) {
                String baslik, zaman, izlenme, resim, videoSure;
                try {
                    baslik = veriler.get(i).select(".yt-lockup-title").select("a").text().trim();
                    videoSure = veriler.get(i).select(".video-time").text().trim();
                    String linkUrl = veriler.get(i).select(".yt-lockup-title").select("a").attr("href");
                    resim = veriler.get(i).select(".yt-lockup-thumbnail").select("img").attr("data-thumb");
                    if (resim.isEmpty()) {
                        resim = veriler.get(i).select(".yt-lockup-thumbnail").select("img").attr("src");
                    }
                    zaman = veriler.get(i).select(".yt-lockup-meta-info").select("li").last().text();
                    izlenme = veriler.get(i).select(".yt-lockup-meta-info").select("li").first().text();

                    View item = getLayoutInflater().inflate(R.layout.play_queue_item, null);

                    TextView addtitonalDetails = item.findViewById(R.id.itemAdditionalDetails);
                    TextView baslikView = item.findViewById(R.id.itemVideoTitleView);
                    baslikView.setText(baslik);
                    addtitonalDetails.setText(zaman + " | " + izlenme);

                    final TextView videoTime = item.findViewById(R.id.itemDurationView);
                    videoTime.setText(videoSure);
                    if (videoSure.isEmpty()) {
                        videoTime.setVisibility(View.GONE);
                    }
                    ImageView videoLive = item.findViewById(R.id.itemLive);
                    if (videoSure.isEmpty()) {
                        videoLive.setVisibility(View.VISIBLE);
                    } else {
                        videoLive.setVisibility(View.GONE);
                    }


                    String[] parts = linkUrl.split("v=");
                    videoDetayId = parts[1];
                    final String finalVideoIdSon = videoDetayId;
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(getActivity(), VideoDetail.class);
                            i.putExtra("id", finalVideoIdSon);
                            startActivity(i);
                        }
                    });
                    item.findViewById(R.id.imageButton_my_menu).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Same permission gate as the play buttons: no check below API 23, and
                            // from API 23 a settings redirect plus toast when overlays are not
                            // allowed.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                Intent playPopup = new Intent(getActivity(),
                                        FloatingPlayer.class);
                                playPopup.putExtra("videoId", finalVideoIdSon);
                                getActivity().startService(playPopup);
                            } else {
                                if (Settings.canDrawOverlays(getActivity())) {
                                    Intent playPopup = new Intent(getActivity(),
                                            FloatingPlayer.class);
                                    playPopup.putExtra("videoId", finalVideoIdSon);
                                    getActivity().startService(playPopup);
                                } else {
                                    askPermission();
                                    Toast.makeText(getContext(), "You need System Alert Window Permission to do this", Toast.LENGTH_SHORT).show();

                                }

                            }
                        }
                    });
                    final ImageView resimView = item.findViewById(R.id.itemThumbnailView);
                    final String finalResimUrl = resim;
                    if (resim.length() > 0) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Picasso.with(getActivity())
                                        .load(finalResimUrl)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .into(resimView);
                            }
                        });
                    }


                    layoutContiner.addView(item);


                } catch (Exception hata) {
                    Log.d("hata", hata.getMessage().toString() + "i=" + i);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after both success and JSON failure, so the next bottom scroll can load again.
        // loadingView is the row that the scroll listener added for this request.
        isLoadingProses = false;
        loadingView.setVisibility(View.GONE);
    }
//*****************************OLusturulan PlayLİstler*****************************

    void BenimApiStartList() {
        // Same pattern as BenimApiStart, for the playlists container and its own worker.
        if (layoutContinerList.getChildCount() > 0) {
            layoutContinerList.removeAllViews();
        }
        backroundWorkerList = new BackroundWorkerList();
        backroundWorkerList.execute();
    }


    /**
     * Parses the first playlists page and builds one row per playlist. Unlike the videos tab, the
     * empty message here depends on how many items were found rather than how many rows were
     * added, and the play header is not touched.
     */
    void VeriIslemeBasladiList(String v) {
        Document doc = Jsoup.parse(v);
        Elements veriler = doc.select("ul.channels-browse-content-grid").select("li.channels-content-item");
        nextPageLinkList = doc.select("button.load-more-button").attr("data-uix-load-more-href");


        for (int i = 0; i < veriler.size(); i++) {
            String baslik, stremcount, resim;
            try {
                baslik = veriler.get(i).select(".yt-lockup-title").select("a").text().trim();
                stremcount = veriler.get(i).select(".formatted-video-count-label").select("b").text().trim();
                // The playlist link is taken from the thumbnail anchor and passed whole as "id" to
                // PlaylistFragment.
                String linkUrl = veriler.get(i).select(".yt-lockup-thumbnail").select("a").attr("href");
                resim = veriler.get(i).select(".yt-lockup-thumbnail").select("img").attr("data-thumb");
                if (resim.isEmpty()) {
                    resim = veriler.get(i).select(".yt-lockup-thumbnail").select("img").attr("src");
                }


                final View item = getLayoutInflater().inflate(R.layout.list_playlist_item, null);


                TextView baslikView = item.findViewById(R.id.itemTitleView);
                baslikView.setText(baslik);
                TextView streamCount = item.findViewById(R.id.itemStreamCountView);
                streamCount.setText(stremcount);
                ImageView userImageView = item.findViewById(R.id.imageView_avatar);
                // Every playlist here belongs to this channel, so the per-row owner avatar is
                // hidden.
                userImageView.setVisibility(View.GONE);


                final String finalResimUrl1 = resim;
                // Adds a PlaylistFragment on top of the host container instead of replacing this
                // one, so this fragment and its loaded lists stay underneath. The back-stack entry
                // lets the toolbar arrow or the back key return here. The video count is read back
                // from the label set above.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", linkUrl);
                        bundle.putString("resim", finalResimUrl1);
                        bundle.putString("baslik", baslik);
                        bundle.putString("videos", streamCount.getText().toString());
                        PlaylistFragment pl = new PlaylistFragment();
                        pl.setArguments(bundle);
                        FragmentTransaction transaction = getFragmentManager()
                                .beginTransaction();
                        transaction.add(R.id.nav_host_fragment, pl);
                        transaction.addToBackStack(null);
                        transaction.commit();

                    }
                });

                final ImageView resimView = item.findViewById(R.id.itemThumbnailView);
                final String finalResimUrl = resim;
                if (resim.length() > 0) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Picasso.with(getActivity())
                                    .load(finalResimUrl)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .into(resimView);
                        }
                    });
                }


                layoutContinerList.addView(item);


            } catch (Exception hata) {
                Log.d("hata", hata.getMessage().toString() + "i=" + i);
            }
        }
        if (veriler.size() == 0) {

            TextView text = root.findViewById(R.id.list_novideoList);
            text.setVisibility(View.VISIBLE);
        }
        layoutContinerList.setVisibility(View.VISIBLE);
        // From here on progressBarHome points at the playlists bar; the videos parser looks up its
        // own bar again before hiding it.
        progressBarHome = root.findViewById(R.id.progressBarHomeList);
        progressBarHome.setVisibility(View.GONE);


    }


    //Json Geldi siteden
    private void loadMoreVideosList() {
        // Called only from the playlist scroll listener, after it has set isLoadingProsesList and
        // added loadingViewList.
        backroundWorkerJsonList = new BackroundWorkerJsonList();
        backroundWorkerJsonList.execute();
    }

    //Json LoadMore youtube alınıyor
    public class BackroundWorkerJsonList extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            HttpGet httpGet = null;
            // Same URL shape as the videos load-more request, built from the playlist path.
            String link = linkKoku + nextPageLinkList + "&gl=" + ULKE + "&hl=" + DIL;


            // Same request and SSL retry handling as BackroundWorkerJson. On failure the URL is
            // returned, and LoadMoreVeriIsleList fails to parse it as JSON.
            try {
                HttpClient client = new DefaultHttpClient();
                httpGet = new HttpGet(link);
                HttpResponse response = client.execute(httpGet);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    out.close();
                    return out.toString();
                } else {
                    //Closes the connection.
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (SSLException ex) {
                try {

                    HttpClient client = new DefaultHttpClient();
                    httpGet = new HttpGet(link);
                    HttpResponse response = client.execute(httpGet);
                    StatusLine statusLine = response.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    if (statusCode == HttpStatus.SC_OK) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        response.getEntity().writeTo(out);
                        out.close();
                        return out.toString();
                    } else {
                        //Closes the connection.
                        response.getEntity().getContent().close();
                        throw new IOException(statusLine.getReasonPhrase());
                    }
                } catch (Exception reEx) {

                }

            } catch (Exception ex) {
                Log.d("hata", ex.toString());
            }
            return link;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Returning here leaves isLoadingProsesList set, so playlist paging stops for this
            // instance.
            if (!isAdded()) return;
            LoadMoreVeriIsleList(s);

        }
    }

    //Json geldi LoadMore youtube
    private void LoadMoreVeriIsleList(String v) {
        // Same JSON shape and failure handling as LoadMoreVideoVeriIsle. The rows are built as in
        // VeriIslemeBasladiList and open a PlaylistFragment on tap.
        String html = "";
        String html2 = "";
        try {
            JSONObject jobj = new JSONObject(v);
            html = jobj.get("content_html").toString();
            html2 = jobj.get("load_more_widget_html").toString();
            Document documentVal = Jsoup.parse(html);
            Document main = Jsoup.parse(html2);
            // An empty result stops further playlist loads.
            nextPageLinkList = main.select("button").attr("data-uix-load-more-href");
            Elements veriler = documentVal.select(".channels-content-item");


            for (int i = 0; i < veriler.size(); i++) {
                String baslik, stremcount, resim;
                try {
                    baslik = veriler.get(i).select(".yt-lockup-title").select("a").text().trim();
                    stremcount = veriler.get(i).select(".formatted-video-count-label").select("b").text().trim();
                    String linkUrl = veriler.get(i).select(".yt-lockup-thumbnail").select("a").attr("href");
                    resim = veriler.get(i).select(".yt-lockup-thumbnail").select("img").attr("data-thumb");
                    if (resim.isEmpty()) {
                        resim = veriler.get(i).select(".yt-lockup-thumbnail").select("img").attr("src");
                    }


                    final View item = getLayoutInflater().inflate(R.layout.list_playlist_item, null);


                    TextView baslikView = item.findViewById(R.id.itemTitleView);
                    baslikView.setText(baslik);
                    TextView streamCount = item.findViewById(R.id.itemStreamCountView);
                    streamCount.setText(stremcount);
                    ImageView userImageView = item.findViewById(R.id.imageView_avatar);
                    userImageView.setVisibility(View.GONE);


                    final String finalResimUrl1 = resim;
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", linkUrl);
                            bundle.putString("resim", finalResimUrl1);
                            bundle.putString("baslik", baslik);
                            bundle.putString("videos", streamCount.getText().toString());
                            PlaylistFragment pl = new PlaylistFragment();
                            pl.setArguments(bundle);
                            FragmentTransaction transaction = getFragmentManager()
                                    .beginTransaction();
                            transaction.add(R.id.nav_host_fragment, pl);
                            transaction.addToBackStack(null);
                            transaction.commit();

                        }
                    });

                    final ImageView resimView = item.findViewById(R.id.itemThumbnailView);
                    final String finalResimUrl = resim;
                    if (resim.length() > 0) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Picasso.with(getActivity())
                                        .load(finalResimUrl)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .into(resimView);
                            }
                        });
                    }

                    layoutContinerList.addView(item);


                } catch (Exception hata) {
                    Log.d("hata", hata.getMessage().toString() + "i=" + i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after success or JSON failure, so later bottom scrolls can request the next
        // page, or retry the same one when parsing failed.
        isLoadingProsesList = false;
        loadingViewList.setVisibility(View.GONE);

    }


    /////////////////////Backround Worker////////////////////////////
//*****************************Channel Video Parsa*****************************

    public class BackroundWorker extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Fetches the channel's videos page on a background thread and returns its body as
            // text; onPostExecute hands it to VeriIslemeBasladi on the main thread.
            HttpGet httpGet = null;

            // The request URL is the base, the channel path, "/videos" with fixed view, sort and
            // shelf parameters, and the locale codes.
            String link = linkKoku + kanalLink + "/videos?view=0&sort=dd&shelf_id=0&gl=" + ULKE + "&hl=" + DIL;

            try {
                HttpClient client = new DefaultHttpClient();
                httpGet = new HttpGet(link);
                HttpResponse response = client.execute(httpGet);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    out.close();
                    return out.toString();
                } else {
                    //Closes the connection.
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (SSLException ex) {
                // One identical retry after an SSLException; if it fails too, the error is dropped
                // and the URL is returned.
                try {

                    HttpClient client = new DefaultHttpClient();
                    httpGet = new HttpGet(link);
                    HttpResponse response = client.execute(httpGet);
                    StatusLine statusLine = response.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    if (statusCode == HttpStatus.SC_OK) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        response.getEntity().writeTo(out);
                        out.close();
                        return out.toString();
                    } else {
                        //Closes the connection.
                        response.getEntity().getContent().close();
                        throw new IOException(statusLine.getReasonPhrase());
                    }
                } catch (Exception reEx) {

                }

            } catch (Exception ex) {
                Log.d("hata", ex.toString());
            }


            // On any failure the URL is returned, and VeriIslemeBasladi finds no items in it and
            // shows the no-video message.
            return link;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A screen that was left before the page arrived has nothing to show it in.
            if (!isAdded()) return;
            VeriIslemeBasladi(s);

        }
    }


    //*****************************Channel Playlist Parsa*****************************

    public class BackroundWorkerList extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Fetches the channel's playlists page in the same way as BackroundWorker; the result
            // goes to VeriIslemeBasladiList.
            HttpGet httpGet = null;

            // Same shape as the videos URL, but with the "/playlists" path and its own view
            // parameter.
            String link = linkKoku + kanalLink + "/playlists?view=1&sort=dd&shelf_id=0&gl=" + ULKE + "&hl=" + DIL;

            try {
                HttpClient client = new DefaultHttpClient();
                httpGet = new HttpGet(link);
                HttpResponse response = client.execute(httpGet);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    out.close();
                    return out.toString();
                } else {
                    //Closes the connection.
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (SSLException ex) {
                try {

                    HttpClient client = new DefaultHttpClient();
                    httpGet = new HttpGet(link);
                    HttpResponse response = client.execute(httpGet);
                    StatusLine statusLine = response.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    if (statusCode == HttpStatus.SC_OK) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        response.getEntity().writeTo(out);
                        out.close();
                        return out.toString();
                    } else {
                        //Closes the connection.
                        response.getEntity().getContent().close();
                        throw new IOException(statusLine.getReasonPhrase());
                    }
                } catch (Exception reEx) {

                }

            } catch (Exception ex) {
                Log.d("hata", ex.toString());
            }


            // A failed request returns the URL, which parses to no playlist items, so the
            // empty-playlists message is shown.
            return link;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A screen that was left before the page arrived has nothing to show it in.
            if (!isAdded()) return;
            VeriIslemeBasladiList(s);

        }
    }

}
