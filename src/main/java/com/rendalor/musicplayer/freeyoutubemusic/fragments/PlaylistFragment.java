/*
 * Shows one playlist from the video site: it downloads the playlist page, parses it with Jsoup
 * into a header and a list of rows, and appends more rows as the user scrolls to the bottom.
 * onCreateView reads the arguments, sets the shared fields and starts BackroundWorker. Its
 * onPostExecute passes the HTML to VeriIslemeBasladi. That method fills the header, builds the
 * rows and stores nextPageLink. A scroll to the bottom starts BackroundWorkerJson for that link,
 * and LoadMorePlaylistVeriIsle appends its rows, replaces nextPageLink and clears isLoadingProses.
 * The options menu saves the playlist to, or removes it from, the local playlists held through
 * PlaylistAdapter.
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
import com.rendalor.musicplayer.freeyoutubemusic.adapters.PlaylistAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.ShareAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.VideoMenuAdaper;
import com.rendalor.musicplayer.freeyoutubemusic.converter.Internet;
import com.rendalor.musicplayer.freeyoutubemusic.converter.PlaylistLinkCozucu;
import com.rendalor.musicplayer.freeyoutubemusic.enums.PlaylistTurEnum;
import com.rendalor.musicplayer.freeyoutubemusic.modeller.ModelPlaylistLinkCozucu;
import com.rendalor.musicplayer.freeyoutubemusic.modeller.PopupVideoItem;
import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class PlaylistFragment extends Fragment implements View.OnClickListener {
    private LinearLayout layoutContiner;
    private RelativeLayout layoutTitleContiner;
    private ProgressBar progressBarHome;

    private ScrollView parentScrollView;
    /**
     * Guards against overlapping page loads. The scroll listener sets it before starting
     * BackroundWorkerJson, and only LoadMorePlaylistVeriIsle clears it, so at most one next-page
     * request runs at a time.
     */
    private  boolean isLoadingProses;
    /**
     * Spinner row appended to layoutContiner while a next page loads. It is hidden afterwards, not
     * removed, so hidden spinners build up above the newer rows.
     */
    View loadingView;

    String videoID;
    String playlistID;
    /**
     * Playlist id taken from playlistID by PlaylistLinkCozucu. It is the key for the
     * saved-playlist checks and the playlist passed to VideoDetail by the play-all button.
     */
    String shortPlaylistID;
    String playlistBaslik;
    String playlistResim;
    /**
     * Video count text from the arguments. It is only parsed into a number when the playlist is
     * saved from the menu.
     */
    String playlistVideos;

    BackroundWorker backroundWorker;
    BackroundWorkerJson backroundWorkerJson;

    /**
     * Language and country codes, sent as the hl and gl query parameters of every request. Both
     * are set in onCreateView before any worker is started.
     */
    private String DIL;
    private String ULKE;

    Menu menuSon;
    Toolbar toolbar;
    /**
     * Site root that all request URLs start with. onCreateView replaces it with the "linkKoku"
     * preference, and this value is used only when that preference is absent.
     */
    String linkKoku="https://m.youtube.com";
    /**
     * Relative address of the next page of rows. An empty string means there is no further page,
     * and the scroll listener then starts no load. Both parsers overwrite it, and a page without a
     * load-more button sets it back to empty.
     */
    String nextPageLink="";

    String playListUploaderName;
    String uploaderKanalLink;
    TextView playlistUploader;
    TextView playlisVideoAdet;
    CircleImageView uploaderImage;
    Gson gson;
    /**
     * Ids for the floating-player queue. Only rows from the first page are added here; rows
     * appended by LoadMorePlaylistVeriIsle are not.
     */
    List<PopupVideoItem> videoListesi;
    PlaylistAdapter pa;
    /**
     * Created by PlayListIdCoz and kept so that both parsers can pull the video id out of each
     * row's link.
     */
    PlaylistLinkCozucu plCozucu;

    /**
     * Inflated layout. Every view lookup goes through it, including those made later in the
     * parsers.
     */
    View root;
    /**
     * Builds the screen only when a connection is present. The order of steps matters: ViewSet
     * needs root, PlayListIdCoz creates plCozucu, and DIL, ULKE and gson must be set before
     * BenimApiStart starts the worker that uses them.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try
        {
            if(Internet.checkInternetConnection(getContext()))
            {
                // The menu reads pa and the arguments set below, so only a loaded screen has one.
                setHasOptionsMenu(true);

                root =  inflater.inflate(R.layout.fragment_playlist, container, false);
                // Reads the site root from the default shared preferences, falling back to the
                // current field value.
                linkKoku = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("linkKoku", linkKoku);
                ViewSet();
                pa=new PlaylistAdapter(getActivity());
                // Arguments: "id" is the full playlist link containing "&list=", "resim" the cover
                // image, "baslik" the title and "videos" the count text.
                Bundle bundle=getArguments();
                playlistID=bundle.getString("id");
                playlistResim=bundle.getString("resim");
                playlistBaslik=bundle.getString("baslik");
                playlistVideos=bundle.getString("videos");
                videoListesi=new ArrayList<>();
                // Fills videoID and shortPlaylistID, which the buttons and the menu use. It also
                // creates plCozucu before the parser needs it.
                PlayListIdCoz(playlistID);
                DIL = GenelMetodlar.GetDil();
                ULKE = GenelMetodlar.GetUlke();
                gson=new Gson();
                BenimApiStart();
            }
            else
            {
                Toast.makeText(getContext(), getResources().getString(R.string.system_error_nointernet),Toast.LENGTH_SHORT).show();
            }
        }
       catch (Exception e){}
        // On a first creation with no connection, root is still null. Returning null leaves the
        // fragment without a view.
        return root;
    }
    /**
     * Hides the list and the header and shows the progress bar until the first page is parsed. It
     * also wires the infinite scroll and the three header buttons. root must already be inflated.
     */
    void ViewSet()
    {
        layoutContiner=root.findViewById(R.id.itemContiner);
        layoutContiner.setVisibility(View.GONE);

        layoutTitleContiner=root.findViewById(R.id.playlist_header_continer);
        layoutTitleContiner.setVisibility(View.GONE);

        progressBarHome=root.findViewById(R.id.progressBarHome);
        progressBarHome.setVisibility(View.VISIBLE);


        parentScrollView = root.findViewById(R.id.scrollView);
        // Runs on every scroll change. It compares the bottom of the scroll view's last child with
        // the bottom of the visible area.
        parentScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                View view = parentScrollView.getChildAt(parentScrollView.getChildCount() - 1);

                // Worked example: if the child's bottom is at 3000 px, the view is 1000 px high
                // and scrollY is 2000, then diff = 3000 - (1000 + 2000) = 0, so the end is
                // visible. At scrollY 1500, diff is 500 and nothing loads.
                int diff = (view.getBottom() - (parentScrollView.getHeight() + parentScrollView.getScrollY()));

                // reached the bottom: load the next page once
                if (diff <= 0) {
                    Log.d("scrol", "alt");
                    if (!isLoadingProses && !nextPageLink.isEmpty()) {
                        isLoadingProses = true;
                        // The spinner is added as the last row and the view is scrolled down so it
                        // is visible. Rows appended later go below it.
                        loadingView = getLayoutInflater().inflate(R.layout.loadading_more, null);
                        layoutContiner.addView(loadingView);
                        parentScrollView.fullScroll(View.FOCUS_DOWN);

                        loadMoreVideos();
                    }
                }
                else {
                    Log.d("scrol", "alt değil");
                }
            }
        });
        root.findViewById(R.id.playlist_ctrl_play_popup_button).setOnClickListener(this);
        root.findViewById(R.id.playlist_ctrl_play_all_button).setOnClickListener(this);
        root.findViewById(R.id.playlist_meta).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles the header buttons: uploader channel, floating player for the whole list, and
        // play all in VideoDetail.
        switch (v.getId())
        {
            case R.id.playlist_meta:
            {
                Bundle dataBundle = new Bundle();
                dataBundle.putString("link", uploaderKanalLink);
                dataBundle.putString("baslik", playListUploaderName);
                ChannelFragment secondFragment = new ChannelFragment();
                secondFragment.setArguments(dataBundle);
                // ChannelFragment is added on top of this one in nav_host_fragment and put on the
                // back stack, so going back returns to this list.
                FragmentManager manager=getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(R.id.nav_host_fragment, secondFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                // Runs the transaction at once instead of waiting for the next main-loop pass.
                manager.executePendingTransactions();
                break;
            }

            case R.id.playlist_ctrl_play_popup_button:
            {
                // The queue is sent to FloatingPlayer as a JSON string, with an empty videoId. It
                // holds only the rows gathered so far.
                String videoListesiS = gson.toJson(videoListesi);
                // Before API 23, overlay windows need no runtime grant, so the service starts
                // directly. From API 23 on, Settings.canDrawOverlays must be true first.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                {
                    Intent intent = new Intent(getActivity(), FloatingPlayer.class);
                    intent.putExtra("videoId", "");
                    intent.putExtra("videoListesi",videoListesiS);
                    getActivity().startService(intent);
                }
                else
                {
                    if (Settings.canDrawOverlays(getActivity())) {
                        Intent intent = new Intent(getActivity(), FloatingPlayer.class);
                        intent.putExtra("videoId", "");
                        intent.putExtra("videoListesi",videoListesiS);
                        getActivity().startService(intent);
                    } else {
                        // Sends the user to the overlay settings. Nothing is started, so the user
                        // has to press the button again after granting.
                        askPermission();
                        Toast.makeText(getContext(), "You need System Alert Window Permission to do this",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case R.id.playlist_ctrl_play_all_button:
            {
                // Play all opens VideoDetail with the first video and the short playlist id taken
                // from the argument link.
                Intent intent=new Intent(getActivity(), VideoDetail.class);
                intent.putExtra("id",videoID);
                intent.putExtra("playlistId",shortPlaylistID);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Splits a playlist link into its video id and playlist id using PlaylistLinkCozucu. The
     * parser object is kept in plCozucu for later reuse.
     */
    void PlayListIdCoz(String kaynak)
    {
        plCozucu= new PlaylistLinkCozucu();
        ModelPlaylistLinkCozucu model=  plCozucu.getLinksfromPlaylistUrl(kaynak);
        videoID=model.getVideoId();
        shortPlaylistID=model.getPlaylistId();
    }

    /**
     * Clears any rows from an earlier load and starts the first-page download. The result reaches
     * VeriIslemeBasladi through onPostExecute.
     */
    void BenimApiStart() {
        if(layoutContiner.getChildCount()>0)
        {
            layoutContiner.removeAllViews();
        }
        backroundWorker = new PlaylistFragment.BackroundWorker();
        backroundWorker.execute();
    }
    /**
     * Parses the first page's HTML. It is called from onPostExecute, so it runs on the main thread
     * and can touch views directly. When the download failed, sonuc is only the request URL, so
     * every selector finds nothing and the header fields and nextPageLink come out empty.
     */
    void VeriIslemeBasladi(String sonuc)
    {
        Document doc= Jsoup.parse(sonuc);
        // Each tr of the playlist table becomes one row of the list.
        Elements videos= doc.select("#pl-video-table").select("tr");

        // Jsoup's attr returns an empty string when the button or the attribute is missing. That
        // empty value turns off further paging.
        nextPageLink = doc.select("button.load-more-button").attr("data-uix-load-more-href");

        playListUploaderName= doc.select(".qualified-channel-title-text").text().trim();
        uploaderKanalLink= doc.select(".qualified-channel-title-text").select("a").attr("href");

        // The video count is taken from the second li of the header details. A page without it,
        // such as one that failed to load, leaves the count empty.
        String playListVideoAdet= doc.select(".pl-header-details").select("li").eq(1).text().trim();
        final String playListOwnerImg= doc.select(".channel-header-profile-image-container").select("img").attr("src");

        playlistUploader =root.findViewById(R.id.uploader_name);
        playlistUploader.setText(playListUploaderName);
        playlisVideoAdet=root.findViewById(R.id.playlist_video_sayisi);
        playlisVideoAdet.setText(playListVideoAdet);

        uploaderImage=root.findViewById(R.id.uploader_avatar_view);
        if(playListOwnerImg.length()>0)
        {
            // This already runs on the main thread, so runOnUiThread calls the Picasso load at
            // once.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // NO_CACHE makes Picasso skip the memory cache for both lookup and storage, so
                    // the image is fetched each time it is shown.
                    Picasso.with(getActivity()).load(playListOwnerImg).memoryPolicy(MemoryPolicy.NO_CACHE).into(uploaderImage);
                }
            });
        }



        // Each row has its own try block, so a row that fails while being parsed or inflated is
        // logged with its index and skipped, and the rest still load.
        for(int i=0;i<videos.size();i++)
        {
            try
            {
                final  String baslik = videos.get(i).select(".pl-video-title").select("a").text().trim();
                final  String uploader  = videos.get(i).select(".pl-video-owner").select("a").text().trim();
                final String videoSure = videos.get(i).select(".pl-video-time").text().trim();
                String videoLink=videos.get(i).select(".pl-video-title").select("a").attr("href");
               final  ModelPlaylistLinkCozucu model=  plCozucu.getLinksfromPlaylistUrl(videoLink);
              final   String videoDetayId=model.getVideoId();
                // Adds the id to the popup queue before the row view is built. A row that throws
                // later still keeps its id in the queue.
                videoListesi.add(new PopupVideoItem(videoDetayId));
                String link="";
                // Prefers the lazy-load data-thumb attribute and falls back to src when it is
                // empty. Both are empty when there is no image, and then no load is started.
                link = videos.get(i).select(".yt-thumb-clip").select("img").attr("data-thumb");
                if(link.isEmpty()){
                link = videos.get(i).select(".yt-thumb-clip").select("img").attr("src");}
               final String finalResimUrl=link;
                View itemView= getLayoutInflater().inflate(R.layout.play_queue_item,null);

                TextView txtVideoTitle=itemView.findViewById(R.id.itemVideoTitleView);
                txtVideoTitle.setText(baslik);

                TextView txtUploader=itemView.findViewById(R.id.itemUploaderView);
                txtUploader.setText(uploader);

                TextView txtDuration=itemView.findViewById(R.id.itemDurationView);
                txtDuration.setText(videoSure);
                // An empty duration marks a live item: the duration label is hidden and the live
                // icon is shown instead.
                if(videoSure.isEmpty()){txtDuration.setVisibility(View.GONE);}

                ImageView imglive=itemView.findViewById(R.id.itemLive);
                if(videoSure.isEmpty()){imglive.setVisibility(View.VISIBLE);}
                else {imglive.setVisibility(View.GONE); }

                // Tapping the row opens VideoDetail with the row's id, thumbnail and duration. The
                // final locals are captured for this listener.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), VideoDetail.class);
                        intent.putExtra("id", videoDetayId);
                        intent.putExtra("resim", finalResimUrl);
                        intent.putExtra("sure", videoSure);
                        startActivity(intent);
                    }
                });

                // The row's menu button builds a popup with floating window, share and
                // add-to-playlist actions. Each returns true when handled, and any other item
                // returns false.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        PopupMenu menuPopup=new PopupMenu(getActivity(), view);
                        menuPopup.setOnMenuItemClickListener (new PopupMenu.OnMenuItemClickListener() {
                                                                  @Override
                                                                  public boolean onMenuItemClick(MenuItem item) {
                                                                      switch (item.getItemId()) {
                                                                          case R.id.menu_video_item_openpopup: {
                                                                              // Same overlay-permission rule as the header popup
                                                                              // button, applied to this row's video only.
                                                                              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                                                                  VideoMenuAdaper vma = new VideoMenuAdaper(getActivity());
                                                                                  vma.OpenFlopatingWindow(videoDetayId);
                                                                              } else {
                                                                                  if (Settings.canDrawOverlays(getActivity())) {
                                                                                      VideoMenuAdaper vma = new VideoMenuAdaper(getActivity());
                                                                                      vma.OpenFlopatingWindow(videoDetayId);
                                                                                  } else {
                                                                                      askPermission();
                                                                                      Toast.makeText(getContext(), "You need System Alert Window Permission to do this",Toast.LENGTH_SHORT).show();
                                                                                  }
                                                                              }
                                                                              return true;
                                                                          }
                                                                          case R.id.menu_video_item_share: {
                                                                              ShareAdapter sa = new ShareAdapter(getActivity());
                                                                              sa.ShareVideo(baslik, videoDetayId);
                                                                              return true;
                                                                          }
                                                                          case R.id.menu_video_item_addplaylist: {
                                                                              DialogPlaylist pl = new DialogPlaylist(getContext());
                                                                              // Adds the video to one of the user's own playlists
                                                                              // (type MY) through DialogPlaylist. The last two
                                                                              // arguments are passed as empty strings.
                                                                              pl.DialogPlaylistOpen(view, PlaylistTurEnum.MY.getNumericType(), videoDetayId, baslik, finalResimUrl, uploader, videoSure, "", "");
                                                                              return true;
                                                                          }

                                                                          default:
                                                                              return false;
                                                                      }
                                                                  }

                                                              }
                        );
                        menuPopup.inflate(R.menu.menu_video_item);
                        menuPopup.show();
                    }

                };
                View btnMenu =itemView.findViewById(R.id.imageButton_my_menu);
                btnMenu.setOnClickListener(listener);
                final ImageView resim=itemView.findViewById(R.id.itemThumbnailView);
                if(finalResimUrl.length()>0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Picasso.with(getActivity()).load(finalResimUrl).memoryPolicy(MemoryPolicy.NO_CACHE).into(resim);
                        }
                    });
                }
                layoutContiner.addView(itemView);
            }
            catch (Exception e){Log.d("hata",e.getMessage().toString()+"i=" +
                    ""+i);}
        }
        // Shows the list and the header only after every row has been tried, and then hides the
        // first-load progress bar.
        layoutContiner.setVisibility(View.VISIBLE);
        layoutTitleContiner.setVisibility(View.VISIBLE);

        progressBarHome=root.findViewById(R.id.progressBarHome);
        progressBarHome.setVisibility(View.GONE);
    }

    /**
     * Starts the next-page download. The caller must already have set isLoadingProses and added
     * loadingView, because LoadMorePlaylistVeriIsle resets both.
     */
    private void loadMoreVideos()
    {
        backroundWorkerJson = new PlaylistFragment.BackroundWorkerJson();
        backroundWorkerJson.execute();
    }
    /**
     * Parses a next-page reply: JSON whose content_html field holds the new rows and whose
     * load_more_widget_html field holds the next load-more button. Rows are appended to
     * layoutContiner but not to videoListesi.
     */
    private void LoadMorePlaylistVeriIsle(String sonuc)
    {
        try {
            JSONObject json = new JSONObject(sonuc);
            // A failed download returns the request URL instead of JSON, so the constructor throws
            // JSONException here. No rows are added and nextPageLink stays as it was, so the next
            // scroll to the bottom tries the same page again.
            String contend=json.get("content_html").toString();
            // Strips the literal backslash-n-space sequences that appear in the HTML string.
            contend=contend.replace("\\n ","");
            String footer_html=json.get("load_more_widget_html").toString();
            // Removes only this opening tag; its closing div stays in the markup.
            contend=contend.replace("<div class=\"more-menu-wrapper\">","");
            // Jsoup's HTML parser drops tr and td tags that appear outside a table, so the row and
            // cell tags are turned into divs before parsing. Text and attributes stay as they are.
            contend=contend.replace("<tr","<div").replace("</tr>","</div>");
            contend=contend.replace("<td","<div").replace("</td>","</div>");
            Document doc= Jsoup.parse(contend);
            Document doc1=Jsoup.parse(footer_html);
            // Next page address, read from the button in the footer HTML. When that button is
            // absent it becomes empty and paging stops.
            nextPageLink=doc1.select("button").attr("data-uix-load-more-href");
            // After tr and td are turned into divs, the rows are found by their yt-uix-tile class
            // instead of by table position.
            Elements videos= doc.select(".yt-uix-tile");
            for(int i=0;i<videos.size();i++) {
                try {
                    final String baslik = videos.get(i).select(".pl-video-title").select("a").text().trim();
                    final String uploader = videos.get(i).select(".pl-video-owner").select("a").text().trim();
                    final String videoSure = videos.get(i).select(".pl-video-time").text().trim();
                    String videoLink = videos.get(i).select(".pl-video-title").select("a").attr("href");
                    final ModelPlaylistLinkCozucu model = plCozucu.getLinksfromPlaylistUrl(videoLink);
                    final String videoDetayId = model.getVideoId();
                    String link = "";
                    link = videos.get(i).select(".yt-thumb-clip").select("img").attr("data-thumb");
                    if (link.isEmpty()) {
                        link = videos.get(i).select(".yt-thumb-clip").select("img").attr("src");
                    }
                    final String finalResimUrl = link;
                    View itemView = getLayoutInflater().inflate(R.layout.play_queue_item, null);

                    TextView txtVideoTitle = itemView.findViewById(R.id.itemVideoTitleView);
                    txtVideoTitle.setText(baslik);

                    TextView txtUploader = itemView.findViewById(R.id.itemUploaderView);
                    txtUploader.setText(uploader);

                    TextView txtDuration = itemView.findViewById(R.id.itemDurationView);
                    txtDuration.setText(videoSure);
                    if (videoSure.isEmpty()) {
                        txtDuration.setVisibility(View.GONE);
                    }

                    ImageView imglive = itemView.findViewById(R.id.itemLive);
                    if (videoSure.isEmpty()) {
                        imglive.setVisibility(View.VISIBLE);
                    } else {
                        imglive.setVisibility(View.GONE);
                    }

                    // Rows from later pages open VideoDetail with the id only, without the
                    // thumbnail and duration that first-page rows pass.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), VideoDetail.class);
                            intent.putExtra("id", videoDetayId);
                            startActivity(intent);
                        }
                    });
                    View btnMenu = itemView.findViewById(R.id.imageButton_my_menu);
                    // Here the menu button starts the floating player for this video directly,
                    // instead of showing the popup menu used on first-page rows.
                    btnMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                Intent intent = new Intent(getActivity(), FloatingPlayer.class);
                                intent.putExtra("videoId", videoDetayId);
                                getActivity().startService(intent);
                            } else {
                                if (Settings.canDrawOverlays(getActivity())) {
                                    Intent intent = new Intent(getActivity(), FloatingPlayer.class);
                                    intent.putExtra("videoId", videoDetayId);
                                    getActivity().startService(intent);
                                } else {
                                    askPermission();
                                    Toast.makeText(getContext(), "You need System Alert Window Permission to do this",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    final ImageView resim = itemView.findViewById(R.id.itemThumbnailView);
                    if (finalResimUrl.length() > 0) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Picasso.with(getActivity()).load(finalResimUrl).memoryPolicy(MemoryPolicy.NO_CACHE).into(resim);
                            }
                        });
                    }
                    layoutContiner.addView(itemView);
                } catch (Exception e) { Log.d("hata", e.getMessage().toString() + "i=" + i);}
            }

       } catch (JSONException e) {e.printStackTrace(); }
        // Runs after both success and a JSON failure, so a scroll to the bottom can start another
        // load. loadingView is hidden, not removed.
        isLoadingProses=false;
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Opens the system screen for granting this package permission to draw over other apps.
     */
    private void askPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
        // Request code 2084 identifies this request when its result comes back to the fragment.
        startActivityForResult(intent, 2084);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the items that the host or other fragments put in the shared toolbar menu before
        // adding this screen's own.
        menu.clear();


        toolbar =getActivity().findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        // The back arrow pops this fragment's back-stack entry right away. When the stack is empty
        // it falls back to the activity's normal back handling.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm=getActivity().getSupportFragmentManager();
                // On this API, getSupportFragmentManager does not return null, so this test always
                // passes.
                if(fm!=null)
                {
                    if(fm.getBackStackEntryCount()>0)
                    {
                        fm.popBackStackImmediate();
                    }
                    else
                    {
                        getActivity().onBackPressed();
                    }
                }

            }
        });
        inflater.inflate(R.menu.playlist_title_menu, menu);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(playlistBaslik);

         menuSon=menu;
        // Shows delete when the playlist is already stored under shortPlaylistID, and add
        // otherwise, so exactly one of the two is visible. menuSon is kept so
        // onOptionsItemSelected can swap them.
        if(pa.PlaylistMevcutmu(shortPlaylistID))
        {
            menuSon.findItem(R.id.playlist_sil).setVisible(true);
            menuSon.findItem(R.id.playlist_ekle).setVisible(false);
        }
        else
        {
            menuSon.findItem(R.id.playlist_ekle).setVisible(true);
            menuSon.findItem(R.id.playlist_sil).setVisible(false);
        }


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            case R.id.playlist_ekle:
            {
                // Strips dot and comma thousands separators before parsing, so "1.234" or "1,234"
                // both become 1234. playlistVideos must otherwise be only digits, or parseInt
                // throws.
                int rVideoAdet=Integer.parseInt(playlistVideos.replace(".","").replace(",",""));
                pa.AddYoutubePlaylist(shortPlaylistID, PlaylistTurEnum.YOUTUBE.getNumericType(),playlistID, playlistBaslik, playlistResim, rVideoAdet);
                menuSon.findItem(R.id.playlist_sil).setVisible(true);
                menuSon.findItem(R.id.playlist_ekle).setVisible(false);
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.playlist_saved), Toast.LENGTH_LONG).show();
                return true;
            }
            case R.id.playlist_sil:
            {
                // Removes the stored YouTube-type playlist with this id and swaps the menu back to
                // add.
                pa.AddYoutubePlaylistRemove(shortPlaylistID, PlaylistTurEnum.YOUTUBE.getNumericType());
                menuSon.findItem(R.id.playlist_ekle).setVisible(true);
                menuSon.findItem(R.id.playlist_sil).setVisible(false);
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.playlist_removed), Toast.LENGTH_LONG).show();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Downloads the next page of rows on a worker thread and hands the body to
     * LoadMorePlaylistVeriIsle on the main thread. It reads nextPageLink, linkKoku, ULKE and DIL
     * when it starts.
     */
    public   class BackroundWorkerJson extends AsyncTask<String,String,String>
    {
        @Override
        protected String doInBackground(String... strings) {
            // gl and hl are appended with '&', which extends the query string that nextPageLink
            // already carries.
            final String jsonYolu=linkKoku+nextPageLink+"&gl="+ULKE+"&hl="+DIL;
            // Starts as the URL itself. Any failure below leaves it unchanged, and that value is
            // what the caller receives instead of a body.
            String json=jsonYolu;
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(jsonYolu);
                HttpResponse response = httpClient.execute(httpget);
                StatusLine statusLine = response.getStatusLine();
                // A non-200 status closes the response stream and throws IOException. That
                // exception is not an SSLException, so the general catch below logs it and no
                // retry happens.
                if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                json = out.toString();

            }catch (SSLException e){
                // After an SSL error the request is tried once more with a new client. If that
                // also fails, the error is ignored and the URL string is returned.
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpget = new HttpGet(jsonYolu);
                    HttpResponse response = httpClient.execute(httpget);
                    StatusLine statusLine = response.getStatusLine();
                    if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
                        response.getEntity().getContent().close();
                        throw new IOException(statusLine.getReasonPhrase());
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    out.close();
                    json = out.toString();

                }catch (Exception a){}
            }
            catch (Exception e)
            {
                // Logs any other failure. json still holds the URL, so the caller's JSON parse
                // fails.
                Log.d("hata",e.toString());
            }
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
           // Skips parsing when the fragment has been detached, because the parser inflates
           // layouts and looks up views.
           if (!isAdded()) return;
           LoadMorePlaylistVeriIsle(s);
        }
    }
    public   class  BackroundWorker extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... strings) {
            // playlistID must contain "&list="; the id is the text after its first occurrence. For
            // "x&list=y", parts[1] is "y".
            String[] parts=playlistID.split("&list=");
            String listId=parts[1];

            // First-page URL: the site root, the playlist path with the extracted id, and then the
            // country and language parameters.
            final String jsonYolu=linkKoku+"/playlist?list="+listId+"&gl="+ULKE+"&hl="+DIL;
            // As in BackroundWorkerJson, a failure returns this URL. VeriIslemeBasladi then parses
            // it as HTML and finds no rows.
            String json=jsonYolu;

            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(jsonYolu);
                HttpResponse response = httpClient.execute(httpget);
                StatusLine statusLine = response.getStatusLine();
                if(statusLine.getStatusCode() != HttpStatus.SC_OK) {
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                json = out.toString();

            }catch (SSLException e){
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpget = new HttpGet(jsonYolu);
                    HttpResponse response = httpClient.execute(httpget);
                    StatusLine statusLine = response.getStatusLine();
                    if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
                        response.getEntity().getContent().close();
                        throw new IOException(statusLine.getReasonPhrase());
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    out.close();
                    json = out.toString();

                } catch (Exception a) {
                }
            } catch (Exception e) {
                Log.d("hata", e.toString());
            }
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A screen that was left before the page arrived has nothing to show it in.
            if (!isAdded()) return;
            VeriIslemeBasladi(s);
        }
    }
}
