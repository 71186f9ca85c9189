/*
 * Shows one video's detail screen. onCreate reads the launching Intent's extras, stores the id in
 * the "video" preferences and initializes the YouTube player fragment, which cues a playlist, a
 * list of videos or a single video and can resume at an offset. BenimApiStart hides the content
 * behind a progress view and starts a BackroundWorker that downloads the watch page from linkKoku.
 * VeriIslemeBasladi then parses that page with Jsoup to fill the title, counts, uploader and
 * description, and to build the related-video rows before revealing the content. The Volley
 * request methods share one lazily created queue, mQueue, and the kotaDoldumu flag is persisted
 * through the "aramaKota" preference.
 */
package com.rendalor.musicplayer.freeyoutubemusic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.PlaylistAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.ShareAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.VideoMenuAdaper;
import com.rendalor.musicplayer.freeyoutubemusic.enums.PlaylistTurEnum;
import com.rendalor.musicplayer.freeyoutubemusic.fragments.ChannelFragment;
import com.rendalor.musicplayer.freeyoutubemusic.modeller.PopupVideoItem;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Plays a video and serves as the click listener for the title row, the popup button and the
 * add-to-playlist button, with a switch on the view id in onClick.
 */
public class VideoDetail extends AppCompatActivity implements YouTubePlayer.OnInitializedListener,View.OnClickListener {
    /**
     * Null until onInitializationSuccess assigns it, which is why displayCurrentTime returns early
     * and the popup branch of onClick wraps its player calls in a try.
     */
    private YouTubePlayer mPlayer;
    private SeekBar mSeekBar;
    private TextView mPlayTimeTextView;

    private YouTubePlayer.OnInitializedListener onInitializedListener;
    /**
     * Found in onCreate by R.id.youtube_fragment through the platform fragment manager, not the
     * support one.
     */
    YouTubePlayerFragment youTubePlayerView;


    private View mPlayButtonLayout;
    /**
     * Read from the "id" extra and used for the player, every request URL, the share text and the
     * stored "videoID" preference.
     */
    String videoId;
    String videoResimUrl;
    String videoSure;
    /**
     * Defaults to "" when the extra is absent, and onInitializationSuccess uses that emptiness to
     * choose between playlist mode and video mode.
     */
    String playlistId;
    /**
     * Hidden while the page loads and shown again only at the end of VeriIslemeBasladi.
     */
    View genel_scrol_continer;

    View progressBar_video_detail;
    /**
     * Used both to initialize the player fragment and as the key parameter of every Data API URL
     * built here.
     */
    private String API_KEY;
    private String API_KEY_VIDEO;

    /**
     * Rows of related videos matched by position: VideoTimes writes the i-th response item into
     * itemConteiner.get(i), so the order of the items must follow the order of the rows.
     */
    private ArrayList<View> itemConteiner;
    /**
     * Spinner shown over the related-video list; loadingHide and the end of VeriIslemeBasladi swap
     * it for layoutContiner.
     */
    View loadingView;
    LinearLayout layoutContiner;

    private String videoZamnlariQuery = "";
    private LinearLayout video_control;



    /* Handler to update the UI timer.
     */
    private Handler mHandler = null;
    /**
     * Each run refreshes the remaining-time label and reposts itself 100 ms later, so once posted
     * it repeats every 100 ms until its callbacks are removed from the handler.
     */
    private Runnable runnable = new Runnable()
    {
        @Override
        public void run() {
            displayCurrentTime();
            mHandler.postDelayed(this, 100);
        }
    };
    /**
     * Set by VeriIslemeBasladi. Until the page is parsed it is null, and the share text and the
     * playlist dialog receive that null.
     */
    String videoTitle;
    String videoUploaderName;
    String videoIdleri;
    LinearLayout imageView_add_playlist_liner;
    private LinearLayout videoDescriptionRootLayout;
    private View videoTitleRoot;
    private ImageView videoTitleToggleArrow;
    private TextView videoTitleTextView;
    /**
     * Created on first use by whichever request method runs first and then reused by all of them.
     */
    private RequestQueue mQueue;

    /**
     * Full default locale string, for example "en_US", sent as the hl parameter of the watch-page
     * request; ULKE holds just the country ("US") and is sent as gl.
     */
    String DIL ;
    String ULKE ;
    /**
     * JSON array of PopupVideoItem objects; when it is non-empty and playlistId is empty, the
     * player cues all of its ids.
     */
    String videoListesi;

    /**
     * Base of the scraped watch URL, overridden in onCreate by the "linkKoku" default preference
     * when that preference exists.
     */
    String linkKoku = "https://m.youtube.com";
    /**
     * Loaded from the "aramaKota" preference, set to true when the VideoTimes request fails, and
     * written back by BenimApiStart.
     */
    boolean kotaDoldumu;

    /**
     * Start offset in milliseconds from the "timeMil" extra; 0 means start at the beginning.
     * onPlaying clears it after the first seek.
     */
    long timeMil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);


        // Both keys come from string resources, so they can change without code edits.
        API_KEY = getResources().getString((R.string.apikey_detay));
        API_KEY_VIDEO = getResources().getString((R.string.apikey_video));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        DIL = Locale.getDefault().toString();
        ULKE = Locale.getDefault().getCountry();
        // A stored "linkKoku" preference replaces the default base URL; when none exists the field
        // keeps its initial value.
        linkKoku = PreferenceManager.getDefaultSharedPreferences(this).getString("linkKoku", linkKoku);
        getSupportActionBar().setTitle("Video");
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(getBaseContext(),R.color.colorPrimaryDark));
        }

        // getExtras returns null when the Intent has no extras, so this screen needs at least the
        // "id" extra; "resim" and "sure" are cast straight to String.
        Bundle bundle = getIntent().getExtras();
        videoId = (String) bundle.get("id");
        videoResimUrl = (String) bundle.get("resim");
        videoSure = (String) bundle.get("sure");
        playlistId = bundle.getString("playlistId","") ;
        videoListesi=bundle.getString("videoListesi","");
        timeMil = bundle.getLong("timeMil",0);

        // Records the current id under "videoID" in the "video" preferences; commit writes
        // synchronously before the player starts.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("video", MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("videoID",videoId);
        editor.commit();

        // Initialize the YouTube player view.
        youTubePlayerView = (YouTubePlayerFragment) getFragmentManager()
                .findFragmentById(R.id.youtube_fragment);


        // Initialization is asynchronous, and the result arrives in onInitializationSuccess or
        // onInitializationFailure on this activity.
        youTubePlayerView.initialize(API_KEY,this);

        // The popup and add-to-playlist buttons are handled by the id switch in onClick.
        findViewById(R.id.imageView_popup_liner).setOnClickListener(this);
        imageView_add_playlist_liner = findViewById(R.id.imageView_add_playlist_liner);
        imageView_add_playlist_liner.setOnClickListener(this);


        videoTitleRoot = findViewById(R.id.detail_title_root_layout);
        // Tapping the title row expands or collapses the description through
        // toggleTitleAndDescription.
        videoTitleRoot.setOnClickListener(this);
        videoTitleRoot.setClickable(true);
        videoDescriptionRootLayout =findViewById(R.id.detail_description_root_layout);
        videoTitleToggleArrow =findViewById(R.id.detail_toggle_description_view);
        videoTitleTextView =findViewById(R.id.detail_video_title_view);


        ShareCode();

        // Read before BenimApiStart, which writes the same value straight back to "aramaKota".
        kotaDoldumu = VeriAlBool(this,"aramaKota");

        // All three calls only queue work. The BackroundWorker result reaches VeriIslemeBasladi on
        // the main thread after onCreate returns, so its final "show content" step comes after the
        // hides done by VideoDetaylari and BenimApiStart.
        BenimApiStart();
        VideoDetaylari();
        benzerVideolarJson(videoId);
    }


    /**
     * Hides the main content, shows the progress view, and queues a Data API videos request for
     * videoId with parts snippet, contentDetails and statistics. Errors are only printed.
     */
    void VideoDetaylari(){

        genel_scrol_continer = findViewById(R.id.genel_scrol_continer);
        genel_scrol_continer.setVisibility(View.GONE);
        progressBar_video_detail = findViewById(R.id.progressBar_video_detail);
        progressBar_video_detail.setVisibility(View.VISIBLE);

        if (mQueue==null){
            mQueue = Volley.newRequestQueue(this);
        }
        String urlYoutubeDetay = "https://www.googleapis.com/youtube/v3/videos?part=snippet,contentDetails,statistics&id="+videoId+"&key="+API_KEY;;


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlYoutubeDetay, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        });


        mQueue.add(request);
    }

    /**
     * Requests the channel snippet and loads each item's default thumbnail into the uploader image
     * without using Picasso's memory cache; with several items, the last one loaded stays in the
     * view.
     */
    private void ChanelInfo(String channelId) {
        if (mQueue==null){
            mQueue = Volley.newRequestQueue(this);
        }
        String urlYoutubeChanel = "https://www.googleapis.com/youtube/v3/channels?part=snippet&id="+channelId+"&key="+API_KEY;;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlYoutubeChanel, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("items");

                    for (int i=0;i<jsonArray.length();i++){

                        JSONObject json = jsonArray.getJSONObject(i);

                        JSONObject snippet = json.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default");

                        final CircleImageView resim = findViewById(R.id.detail_uploader_thumbnail_view);
                        final String url =snippet.getString("url");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Picasso.with(VideoDetail.this).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).into(resim);
                            }
                        });


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        });


        mQueue.add(request);
    }

    /**
     * Opens the system screen for granting this package the overlay permission. The popup action
     * isn't retried, so the user has to tap again after granting it.
     */
    private void askPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 2084);
    }


    // *** YouTubePlayer.OnInitializedListener implementation. ***
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestore) {

        // Returns without keeping a reference, so mPlayer stays null and later player calls are
        // skipped or caught.
        if (player == null) {
            return;
        }
        mPlayer = player;

        if (playlistId.isEmpty() ){
            if (videoListesi.isEmpty()){
                player.cueVideo(videoId);
                player.play();
                if (timeMil>0){
                    player.seekToMillis((int) timeMil);
                }
            }else {

                Gson gson = new Gson();
                List<PopupVideoItem> popupVideoItems = new ArrayList<>();
                // Gson throws JsonSyntaxException if videoListesi isn't valid JSON for a list of
                // PopupVideoItem.
                popupVideoItems = gson.fromJson(videoListesi, new TypeToken<List<PopupVideoItem>>(){}.getType());


                List<String> videoIdleri = new ArrayList<>();

                for (int i =0 ; i< popupVideoItems.size();i++){
                    videoIdleri.add(popupVideoItems.get(i).getVideoId());
                }

                // cueVideos starts at the first id, so the timeMil seek below applies to that
                // first video.
                player.cueVideos(videoIdleri);
                player.play();
                if (timeMil>0){
                    player.seekToMillis((int) timeMil);
                }
            }
        }else {
            // timeMil isn't applied here directly, but onPlaying still seeks to it if it is
            // positive.
            player.cuePlaylist(playlistId);
            player.play();
        }


        mPlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onLoaded(String s) {

            }

            @Override
            public void onAdStarted() {

            }

            @Override
            public void onVideoStarted() {

            }

            @Override
            public void onVideoEnded() {

            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {

            }
        });

        mPlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
            @Override
            public void onPlaying() {
                // Repeats the seek on the first playback and then zeroes timeMil, so later resumes
                // don't jump back to the offset.
                if (timeMil>0){
                    player.seekToMillis((int) timeMil);
                    timeMil =0;
                }
            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onStopped() {

            }

            @Override
            public void onBuffering(boolean b) {

            }

            @Override
            public void onSeekTo(int i) {

            }
        });



    }

    /**
     * Only logs the reason and the provider; the screen stays without a working player.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        Log.d("asd",errorReason.toString());
        Log.d("asd",provider.toString());
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.detail_title_root_layout:
                toggleTitleAndDescription();
                break;

            case R.id.youtube_fragment:
                Log.d("tik","video tiklandi");

                break;
            // Pauses and reads the position. If the player isn't initialized, the exception is
            // swallowed and timeMillis stays 0, so the floating player starts at the beginning.
            case R.id.imageView_popup_liner:
                int timeMillis = 0;
                try {
                    mPlayer.pause();
                    timeMillis = mPlayer.getCurrentTimeMillis();
                } catch (Exception e) {
                }

                Intent intent;

                // Below API 23 the overlay permission needs no runtime check, and
                // Settings.canDrawOverlays exists only from API 23.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    intent = new Intent(this, FloatingPlayer.class);
                    intent.putExtra("videoId",videoId);
                    intent.putExtra("timeMil",timeMillis);
                    startService(intent);
                } else {
                    if (Settings.canDrawOverlays(this)) {
                        intent = new Intent(this, FloatingPlayer.class);
                        intent.putExtra("videoId",videoId);  intent.putExtra("timeMil",timeMillis);
                        startService(intent);
                    } else {
                        // The video is already paused here, so after this branch it stays paused
                        // until the user resumes it.
                        askPermission();
                        Toast.makeText(this, "You need System Alert Window Permission to do this", Toast.LENGTH_SHORT).show();
                    }
                }


                break;
            case R.id.imageView_add_playlist_liner:
                // videoTitle and videoUploaderName are still null if VeriIslemeBasladi hasn't run
                // yet.
                new DialogPlaylist(this).DialogPlaylistOpen(imageView_add_playlist_liner, PlaylistTurEnum.MY.getNumericType(),videoId,videoTitle,videoResimUrl,videoUploaderName,videoSure,"","");

                break;

        }
    }



    @Override
    public void onBackPressed() {

            super.onBackPressed();

    }




    /**
     * Shows the time left, not the time played: duration 215000 ms with position 65000 ms gives
     * 150000 ms, which displays as "02:30".
     */
    private void displayCurrentTime() {
        if (null == mPlayer) return;
        String formattedTime = formatTime(mPlayer.getDurationMillis() - mPlayer.getCurrentTimeMillis());
        mPlayTimeTextView.setText(formattedTime);
    }

    /**
     * Integer division drops the milliseconds, and hours appear only when non-zero: 3725000 ms
     * gives 3725 s, 62 min and 1 h, so "1:02:05"; 59000 ms gives "00:59".
     */
    private String formatTime(int millis) {
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        int hours = minutes / 60;

        return (hours == 0 ? "" : hours + ":") + String.format("%02d:%02d", minutes % 60, seconds % 60);
    }

    /**
     * Collapsing limits the title to one line and hides the description; expanding allows up to
     * ten lines and shows it. The arrow icon always points the way the next tap will go.
     */
    private void toggleTitleAndDescription()
    {
        if (videoDescriptionRootLayout.getVisibility() == View.VISIBLE)
        {
            // Hide description.
            videoTitleTextView.setMaxLines(1);
            videoDescriptionRootLayout.setVisibility(View.GONE);
            videoTitleToggleArrow.setImageResource(R.drawable.arrow_down);
        }
        else
        {
            // Show description.
            videoTitleTextView.setMaxLines(10);
            videoDescriptionRootLayout.setVisibility(View.VISIBLE);
            videoTitleToggleArrow.setImageResource(R.drawable.arrow_up);
        }
    }



    /**
     * Resets itemConteiner and videoIdleri, binds the related-list views, and queues a Data API
     * search for up to 30 videos related to the given id.
     */
    private void benzerVideolarJson(final String video) {
        if (mQueue==null){
            mQueue = Volley.newRequestQueue(this);
        }
        itemConteiner = new ArrayList<>();
        videoIdleri = "";

        loadingView = findViewById(R.id.loading_benzerVideolar);
        layoutContiner = findViewById(R.id.benzer_vipdeolar_continer);

        if (mQueue==null){
            mQueue = Volley.newRequestQueue(this);
        }

        String urlBenzerVideolar ="https://www.googleapis.com/youtube/v3/search?part=snippet&maxResults=30&relatedToVideoId="+video+"&type=video&key="+API_KEY;;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlBenzerVideolar, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });


        mQueue.add(request);

    }

    /**
     * Fills duration and view-count text into the existing related-video rows from a videos
     * response, then reveals the rows.
     */
    void VideoTimes(){

        if (mQueue==null){
            mQueue = Volley.newRequestQueue(this);
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, videoZamnlariQuery, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONArray jsonArray = response.getJSONArray("items");

                    for (int i=0;i<jsonArray.length();i++){

                        String durasyon ;
                        String viewCount;

                        JSONObject json = jsonArray.getJSONObject(i);
                        JSONObject contentDetails = json.getJSONObject("contentDetails");
                        JSONObject statistics = json.getJSONObject("statistics");


                        // The raw contentDetails duration string is formatted by
                        // GenelMetodlar.VideoSuresi before it is shown.
                        durasyon = contentDetails.getString("duration");
                        ((TextView)itemConteiner.get(i).findViewById(R.id.itemDurationView)).setText(GenelMetodlar.VideoSuresi(durasyon));

                        //View_count kısmı
                        viewCount = statistics.getString("viewCount");
                        TextView sayisi = itemConteiner.get(i).findViewById(R.id.itemAdditionalDetails) ;
                        // Prepends the count to whatever the row already shows; a row that
                        // VeriIslemeBasladi left empty ends up as the formatted count followed by
                        // " Viewed | ".
                        sayisi.setText(GenelMetodlar.GoruntulemeSayisi(viewCount)+" Viewed | "+ sayisi.getText() );

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try, so the rows and the list are revealed even if parsing
                // stopped partway.
                for (int i=0;i<itemConteiner.size();i++){
                    itemConteiner.get(i).setVisibility(View.VISIBLE);
                }
                loadingHide();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure sets kotaDoldumu and falls back to BenimApiStart, which persists the
                // flag and scrapes the watch page again.
                error.printStackTrace();
                kotaDoldumu=true;
                BenimApiStart();

            }
        });

        mQueue.add(request);
    }

    /**
     * Shows the related-video list and hides its spinner.
     */
    private void loadingHide() {
        layoutContiner.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow behaves like the back button; any other item goes to the
            // superclass.
            case android.R.id.home:
                onBackPressed();
                return true;


            default:

                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the title followed by the watch URL for videoId as plain text through a chooser, with
     * the title as subject. The values are read when the button is tapped, so the share uses
     * whatever title has been parsed by then.
     */
    private void ShareCode(){
        final ImageView shareButton = findViewById(R.id.imageView_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vie) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                String shareBody = videoTitle+" https://www.youtube.com/watch?v="+videoId;

                share.putExtra(Intent.EXTRA_SUBJECT, videoTitle);
                share.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(share, "Share using"));
            }
        });
    }


    /**
     * Persists kotaDoldumu, puts the screen into its loading state and starts a new page download.
     * The related-list views are bound here as well, so VeriIslemeBasladi has them even on this
     * path.
     */
    void BenimApiStart() {

        VeriKaydetBool(this,"aramaKota",kotaDoldumu);


        genel_scrol_continer = findViewById(R.id.genel_scrol_continer);
        genel_scrol_continer.setVisibility(View.GONE);
        progressBar_video_detail = findViewById(R.id.progressBar_video_detail);
        progressBar_video_detail.setVisibility(View.VISIBLE);


        loadingView = findViewById(R.id.loading_benzerVideolar);
        layoutContiner = findViewById(R.id.benzer_vipdeolar_continer);

        // An AsyncTask instance can execute only once, so each call creates a new one; the field
        // holds the latest.
        backroundWorker = new BackroundWorker();
        backroundWorker.execute();
    }


    BackroundWorker  backroundWorker ;

    /**
     * Downloads the watch-page HTML off the main thread. On any failure it returns the link string
     * itself instead of HTML, and that string still goes through VeriIslemeBasladi.
     */
    public class BackroundWorker extends AsyncTask<String,String,String> {


        @Override
        protected String doInBackground(String... params) {
            // For id abc, ULKE "US" and DIL "en_US", the link is linkKoku followed by
            // "/watch?v=abc&gl=US&hl=en_US".
            String link = linkKoku+"/watch?v="+videoId+"&gl="+ULKE+"&hl="+DIL;

            DefaultHttpClient httpClient= null;
            try {
                httpClient = new DefaultHttpClient();
                HttpGet getRequest = new HttpGet(link);
                HttpResponse getResponse = httpClient.execute(getRequest);

                final int statusCode = getResponse.getStatusLine().getStatusCode();

                // A status other than 200 closes the body and throws an IOException carrying the
                // reason phrase, which the general catch turns into returning the link.
                if (statusCode != HttpStatus.SC_OK) {
                    getResponse.getEntity().getContent().close();
                    throw new IOException(getResponse.getStatusLine().getReasonPhrase());
                }

                HttpEntity getResponseEntity = getResponse.getEntity();

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream( );
                // Buffers the whole body in memory; toString decodes it with the platform default
                // charset.
                getResponseEntity.writeTo(byteArrayOutputStream);

                byteArrayOutputStream.close();



                return byteArrayOutputStream.toString();

            }  catch (SSLException e) {
                try {
                    httpClient = new DefaultHttpClient();
                    HttpGet getRequest = new HttpGet(link);
                    HttpResponse getResponse = httpClient.execute(getRequest);

                    final int statusCode = getResponse.getStatusLine().getStatusCode();

                    if (statusCode != HttpStatus.SC_OK) {
                        getResponse.getEntity().getContent().close();
                        throw new IOException(getResponse.getStatusLine().getReasonPhrase());
                    }

                    HttpEntity getResponseEntity = getResponse.getEntity();

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream( );
                    getResponseEntity.writeTo(byteArrayOutputStream);

                    byteArrayOutputStream.close();
                    return byteArrayOutputStream.toString();
                } catch (Exception e2) {
                    return link;
                }
            } catch (Exception e) {
                Log.d("hata",e.toString());

                return link;
            }
        }

        /**
         * Runs on the main thread, so VeriIslemeBasladi can touch views directly.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            VeriIslemeBasladi(s);
        }
    }

    /**
     * Fills the detail views from the watch-page HTML with Jsoup selectors. Each selector that
     * matches nothing yields an empty string rather than an error.
     */
    void VeriIslemeBasladi(String response) {


        Document doc = Jsoup.parse(response);
        Elements infoContent = doc.select("div#watch7-content");
        // Related videos are the list items inside the sidebar container.
        Elements benzerVideolarElement = doc.select("div#watch7-sidebar-contents").select("li.video-list-item");
         videoTitle = infoContent.select("h1.watch-title-container").text().trim();
        ((TextView)findViewById(R.id.detail_video_title_view)).setText(videoTitle);

        getSupportActionBar().setTitle(videoTitle);

        String izlenmeSayisi   = infoContent.select("div.watch-view-count").text().trim();
        ((TextView)findViewById(R.id.detail_view_count_view)).setText(izlenmeSayisi);

        String tarih  = infoContent.select("strong.watch-time-text").text().trim();
        ((TextView)findViewById(R.id.detail_upload_date_view)).setText(tarih);

        String begenmeSayisi = infoContent.select("button.like-button-renderer-like-button-clicked").text().trim();
        ((TextView)findViewById(R.id.detail_thumbs_up_count_view)).setText(begenmeSayisi);

        String begenmemeSayisi = infoContent.select("button.like-button-renderer-dislike-button-unclicked").text().trim();
        ((TextView)findViewById(R.id.detail_thumbs_down_count_view)).setText(begenmemeSayisi);

         videoUploaderName = infoContent.select("div.yt-user-info").text().trim();
        ((TextView)findViewById(R.id.detail_uploader_text_view)).setText(videoUploaderName);

        // Uses the img "data-thumb" attribute and falls back to "src" when that one is empty.
        String videoUploaderImage = infoContent.select("span.yt-thumb-clip").select("img").attr("data-thumb");
        if (videoUploaderImage.isEmpty()){
            videoUploaderImage= infoContent.select("span.yt-thumb-clip").select("img").attr("src");
        }

        final CircleImageView uploaderThumbnail = findViewById(R.id.detail_uploader_thumbnail_view);

        final String finalVideoUploaderImage = videoUploaderImage;
        // Picasso is skipped when no image URL was found. runOnUiThread runs the load at once,
        // because this method is already on the main thread.
        if (videoUploaderImage.length()>0){


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Picasso.with(VideoDetail.this).load(finalVideoUploaderImage).memoryPolicy(MemoryPolicy.NO_CACHE).into(uploaderThumbnail);
                }
            });

        }

        // Tapping the uploader image adds a ChannelFragment into nav_host_fragment with the
        // channel href as "link" and an empty "baslik", and puts it on the back stack so back
        // removes it.
        String videoChannelLink = infoContent.select("div.yt-user-info").select("a").attr("href");
        uploaderThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("link",videoChannelLink);
                bundle.putString("baslik","");
                ChannelFragment channelFragment = new ChannelFragment();
                channelFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, channelFragment).addToBackStack(null).commit();
            }
        });


        String descriptionHtml = infoContent.select("p#eow-description").html();
        final TextView descriptionView = findViewById(R.id.detail_description_view);


        // Shows the raw HTML first, then replaces it with the parsed Spanned once the
        // computation-thread conversion finishes on the main thread.
        descriptionView.setText(descriptionHtml);

        CompositeDisposable disposable = new CompositeDisposable();


        disposable.add(

                        Single.just(descriptionHtml)

                        .map(mDescripsyon -> {
                            // The flag-taking Html.fromHtml overload exists only from API 24.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                return Html.fromHtml(mDescripsyon, Html.FROM_HTML_MODE_LEGACY);
                            } else {
                                return Html.fromHtml(mDescripsyon);
                            }
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    spanned -> {
                                        descriptionView.setText(spanned);
                                        descriptionView.setVisibility(View.VISIBLE);
                                    }
                            )

        );

        // Records the video as last viewed; any exception is swallowed so that the related rows
        // are still built.
        try {
            PlaylistAdapter playlistAdapter = new PlaylistAdapter(VideoDetail.this);
            playlistAdapter.AddLastViewed(videoId, videoTitle, videoResimUrl, videoUploaderName, videoSure, izlenmeSayisi, tarih);
        }catch (Exception e){

        }

        // Each related item is built inside its own try, so a malformed item is logged and skipped
        // without stopping the others.
        for (int i = 0; i<benzerVideolarElement.size();i++){
            try {
                String baslik = benzerVideolarElement.get(i).select("span.title").text().trim();
                String uploader = benzerVideolarElement.get(i).select("span.attribution").text().trim();
                String videoSure = benzerVideolarElement.get(i).select("span.video-time").text().trim();
                // Takes the text after "v=": an href of "/watch?v=abc" gives "abc". Without "v=",
                // index 1 throws and the item is skipped.
                String videoDetayId = benzerVideolarElement.get(i).select("a.content-link").attr("href").split("v=")[1];

                String finalResimUrl = benzerVideolarElement.get(i).select("img").attr("data-thumb").isEmpty() ? benzerVideolarElement.get(i).select("img").attr("src") : benzerVideolarElement.get(i).select("img").attr("data-thumb");


                View item_layout = getLayoutInflater().inflate(R.layout.play_queue_item,null);

                    ((TextView)item_layout.findViewById(R.id.itemVideoTitleView)).setText(baslik);
                    ((TextView)item_layout.findViewById(R.id.itemUploaderView)).setText(uploader);
                    TextView durationView = item_layout.findViewById(R.id.itemDurationView);

                    durationView.setText(videoSure);
                    // An empty duration hides the duration label and shows the live icon instead.
                    if (videoSure.isEmpty()) {
                        durationView.setVisibility(View.GONE);
                    }

                    ImageView liveView = item_layout.findViewById(R.id.itemLive);
                    if (videoSure.isEmpty()){
                        liveView.setVisibility(View.VISIBLE);
                    }else liveView.setVisibility(View.GONE);

                    ((TextView)item_layout.findViewById(R.id.itemAdditionalDetails)).setText("");

                // Opens a new VideoDetail for the related video; without playlistId or
                // videoListesi it starts in single-video mode.
                item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(VideoDetail.this, VideoDetail.class);
                        intent.putExtra("id",videoDetayId);
                        intent.putExtra("resim", finalResimUrl);
                        intent.putExtra("sure", videoSure);

                        startActivity(intent);
                    }
                });


                final ImageView thumbnailView = item_layout.findViewById(R.id.itemThumbnailView);

                if (finalResimUrl.length()>0){


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Picasso.with(VideoDetail.this).load(finalResimUrl).memoryPolicy(MemoryPolicy.NO_CACHE).into(thumbnailView);
                        }
                    });


                }


                // Per-row menu: add to playlist, open in a floating window (with the same
                // overlay-permission check as onClick), or share.
                item_layout.findViewById(R.id.imageButton_my_menu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View vu) {
                        PopupMenu menu = new PopupMenu(VideoDetail.this,vu);
                        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()){
                                    case R.id.menu_video_item_addplaylist:
                                        new DialogPlaylist(VideoDetail.this).DialogPlaylistOpen(vu, PlaylistTurEnum.MY.getNumericType(),videoDetayId,baslik, finalResimUrl,uploader, videoSure,"","");

                                        return true;
                                    case R.id.menu_video_item_openpopup:
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                            new VideoMenuAdaper(VideoDetail.this).OpenFlopatingWindow(videoDetayId);
                                        } else {
                                            if (Settings.canDrawOverlays(VideoDetail.this)) {
                                                new VideoMenuAdaper(VideoDetail.this).OpenFlopatingWindow(videoDetayId);

                                            } else {
                                                askPermission();
                                                Toast.makeText(VideoDetail.this, "You need System Alert Window Permission to do this", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        return true;
                                    case R.id.menu_video_item_share:
                                        new ShareAdapter(VideoDetail.this).ShareVideo(baslik, videoDetayId);
                                        return true;



                                }

                                return false;
                            }
                        });
                        menu.inflate(R.menu.menu_video_item);
                        menu.show();
                    }
                });
                layoutContiner.addView(item_layout);





        }catch (Exception e){

    // Logs the exception message together with the index of the item that was skipped.
    Log.d("hata",e.getMessage().toString()+"i="+i);
    }





        }

        // Ends the loading state that BenimApiStart started by revealing the related list and the
        // main content and hiding both spinners.
        layoutContiner.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);


        genel_scrol_continer.setVisibility(View.VISIBLE);
        progressBar_video_detail.setVisibility(View.GONE);
    }


    //shared preferences ayarlar
    public static void VeriKaydetBool(Context act, String key,Boolean deger){
        SharedPreferences sharedPref =  PreferenceManager.getDefaultSharedPreferences(act);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key,deger);
        editor.commit();
    }
    /**
     * Returns false when the key has never been stored.
     */
    public static Boolean VeriAlBool(Context act, String key){
        SharedPreferences sharedPref =  PreferenceManager.getDefaultSharedPreferences(act);
        return sharedPref.getBoolean(key,false);
    }




}
