/*
 * Builds a list of trending videos by downloading the mobile trending page for the device's
 * country and language on a background task, then parsing its HTML with Jsoup into inflated rows.
 * onCreateView reads the base link from default shared preferences and the API key from resources,
 * then shows a progress bar. If a connection is available, it starts the download and queues a
 * Data API request. The worker's result string is either the page body or, after a failed
 * download, the unchanged URL. VeriIslemeBasladi turns that string into rows in layoutContiner and
 * then swaps the progress bar for the list. Each row opens VideoDetail on tap and has a popup menu
 * for playlists, sharing and a floating window, while VideoTimes writes durations and view counts
 * into itemConteiner rows matched by position.
 */
package com.rendalor.musicplayer.freeyoutubemusic.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rendalor.musicplayer.freeyoutubemusic.DialogPlaylist;
import com.rendalor.musicplayer.freeyoutubemusic.GenelMetodlar;
import com.rendalor.musicplayer.freeyoutubemusic.R;
import com.rendalor.musicplayer.freeyoutubemusic.VideoDetail;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.PlaylistAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.ShareAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.VideoMenuAdaper;
import com.rendalor.musicplayer.freeyoutubemusic.converter.Internet;
import com.rendalor.musicplayer.freeyoutubemusic.enums.PlaylistTurEnum;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TrendingFragment extends Fragment {
    View root;
    private LinearLayout layoutContiner;
    private ProgressBar progressBarHome;
    private ArrayList<View> itemConteiner;
    private RequestQueue mQueue,mQueue2;
    /**
     * Replaced in onCreateView by the apikey_trending string resource before any request URL is
     * built.
     */
    private String API_KEY = "";
    /**
     * Country and language codes from the default Locale; ulkeCode becomes the regionCode of the
     * Data API request.
     */
    private String ulkeCode, dilCode;
    /**
     * URL that VideoTimes requests; its response must hold an items array whose entries carry
     * contentDetails and statistics.
     */
    private String videoZamnlariQuery = "";
    /**
     * ULKE is the Locale country and DIL the full Locale string, e.g. "US" and "en_US", which fill
     * the gl and hl parameters of the trending page URL.
     */
    private String ULKE, DIL;
    /**
     * Set to true by BenimApiStartAra and stored under the "aramaKota" preference.
     */
    boolean kotaDoldumu;
    String videoIdleri;
    PlaylistAdapter playlistAdapter;
    /**
     * Default base for the trending page, overridden in onCreateView when the "linkKoku"
     * preference exists.
     */
    String linkKoku="https://m.youtube.com";



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_trending, container, false);
        setHasOptionsMenu(true);
        // When the key is absent, the field's current value is kept as the default.
        linkKoku = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("linkKoku", linkKoku);

        API_KEY=getActivity().getResources().getString(R.string.apikey_trending);
        DIL = Locale.getDefault().toString();
        ULKE = Locale.getDefault().getCountry();

        playlistAdapter = new PlaylistAdapter(getContext());
        layoutContiner = root.findViewById(R.id.itemContiner);
        // The list stays hidden with the progress bar showing until rows have been parsed.
        layoutContiner.setVisibility(View.GONE);

        progressBarHome = root.findViewById(R.id.progressBarHome);
        progressBarHome.setVisibility(View.VISIBLE);

        ulkeCode = Locale.getDefault().getCountry();
        dilCode = Locale.getDefault().getLanguage();

        final ScrollView parentScrollView = root.findViewById(R.id.scrollView);
        parentScrollView.getViewTreeObserver().
                addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged()
                    {
                        // Takes the last child of the ScrollView; diff is its bottom minus the
                        // viewport's bottom edge. For example, bottom 2000, height 800 and scrollY
                        // 1200 give 0, which counts as scrolled to the end; the result is only
                        // logged.
                        View view = parentScrollView
                                .getChildAt(parentScrollView.getChildCount() - 1);
                        int diff = (view.getBottom() - (parentScrollView.getHeight() + parentScrollView
                                .getScrollY()));
                        if (diff <= 0)
                        {
                            Log.d("scrol","en altta");
                        }
                        else{
                            Log.d("scrol","alt değil");
                        }
                    }
                });


        // Without a connection only a toast is shown, so the progress bar stays visible and the
        // list hidden.
        if (Internet.checkInternetConnection(getContext()))
        {
            // BenimApiStart reads layoutContiner, so it must run after the findViewById above.
            BenimApiStart();
            jsonParse();
        }else {
            Toast.makeText(getContext(), getResources().getString(R.string.system_error_nointernet), Toast.LENGTH_SHORT).show();
        }
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ((AppCompatActivity) getActivity())
                .getSupportActionBar()
                .setTitle(getResources().getString(R.string.menu_home));
        StartFragment.Navbotom(0);
    }

    /**
     * Returns true only when active network info exists and reports both available and connected;
     * any null network gives false.
     */
    public static Boolean checkInternetConnection(Context context) {
        Context applicationContext = context.getApplicationContext();


        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return Boolean.valueOf(connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isAvailable() && connMgr.getActiveNetworkInfo().isConnected());

    }

    private void jsonParse() {

        try {
            // Resets the row list and the id string before each request.
            itemConteiner = new ArrayList<>();
            videoIdleri="";
            // The request asks for at most 50 most-popular items in the country given by ulkeCode.
            String url = "https://www.googleapis.com/youtube/v3/videos?part=snippet&chart=mostPopular&maxResults=50&regionCode=" + ulkeCode + "&key=" + API_KEY;
            // One queue serves every rebuild of this screen.
            if (mQueue == null)
                mQueue = Volley.newRequestQueue(getActivity());

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject cevap) {
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError hata) {
                    hata.printStackTrace();
                }
            });
            mQueue.add(request);
        } catch (Exception e) {

        }
    }

    void VideoTimes() {

        // The second queue is created on first use and reused by later calls.
        if (mQueue2 == null)
            mQueue2 = Volley.newRequestQueue(getActivity());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, videoZamnlariQuery, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject cevap) {
                        try {
                            JSONArray dizi = cevap.getJSONArray("items");
                            // Item i is written into row i, so the response must list items in row
                            // order, and itemConteiner needs at least as many rows as items.
                            for (int i = 0; i < dizi.length(); i++) {

                                JSONObject cagrilanJson = dizi.getJSONObject(i);
                                JSONObject goruntuAyrintilari = cagrilanJson.getJSONObject("contentDetails");
                                JSONObject goruntulemeAyrinti= cagrilanJson.getJSONObject("statistics");

                                // The duration is the Data API's ISO 8601 text, e.g. "PT4M13S",
                                // formatted by GenelMetodlar.VideoSuresi.
                                String videoSuresi = goruntuAyrintilari.getString("duration");
                                TextView videoSuresiView = itemConteiner.get(i).findViewById(R.id.itemDurationView);
                                videoSuresiView.setText(GenelMetodlar.VideoSuresi(videoSuresi));


                                String goruntuSayisi=goruntulemeAyrinti.getString("viewCount");
                                TextView txtViewItemAdditionalDetails=itemConteiner.get(i).findViewById(R.id.itemAdditionalDetails);
                                // Prepends to the existing text, so "2 days ago" becomes
                                // "<formatted count> views | 2 days ago".
                                txtViewItemAdditionalDetails.setText(GenelMetodlar.GoruntulemeSayisi(goruntuSayisi)+" views | "+txtViewItemAdditionalDetails.getText());

                            }
                        } catch (JSONException e) {
                            // A parse error ends the loop at that item; rows already updated keep
                            // their new text and the list is still shown below.
                            e.printStackTrace();
                        }

                        // Shows the list and hides the progress bar once the response has been
                        // applied.
                        layoutContiner = root.findViewById(R.id.itemContiner);
                        layoutContiner.setVisibility(View.VISIBLE);

                        progressBarHome = root.findViewById(R.id.progressBarHome);
                        progressBarHome.setVisibility(View.GONE);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError hata) {
                hata.printStackTrace();
            }
        });
        mQueue2.add(request);
    }

    private void askPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getActivity().getPackageName()));
        // The settings screen's result comes back to this fragment with request code 2084.
        startActivityForResult(intent, 2084);
    }

    void BenimApiStartAra() {
        // Stores true under "aramaKota" with a synchronous commit before the reload starts.
        kotaDoldumu = true;
        VeriKaydetBool(getActivity(), "aramaKota", kotaDoldumu);

        BenimApiStart();
    }

    void BenimApiStart() {
        // Clears earlier rows so a reload does not append duplicates.
        if (layoutContiner.getChildCount() > 0) {
            layoutContiner.removeAllViews();
        }
        // A fresh AsyncTask is built on each call because one instance can only execute once.
        backroundWorker = new BackroundWorker();
        backroundWorker.execute(); // baslatiyoruz.
    }

    BackroundWorker backroundWorker;

    public class BackroundWorker extends AsyncTask<String, String, String>
    {
        public BackroundWorker() {

        }

        @Override
        protected String doInBackground(String... strings) {

            // For a US English device this is the base plus "/feed/trending?gl=US&hl=en_US"; the
            // same variable later carries the result.
            String findUrl = linkKoku + "/feed/trending?gl=" + ULKE + "&hl=" + DIL;

            try {//Ssl hatası tekrar denesin
                // The request blocks, which is allowed here because doInBackground runs off the
                // main thread.
                HttpResponse response = new DefaultHttpClient().execute(new HttpGet(findUrl));
                StatusLine statusLine = response.getStatusLine();
                // Only a 200 response has its body read; any other status closes the stream and
                // throws, and the outer catch logs the error and leaves findUrl as the URL.
                if (statusLine.getStatusCode() == HttpStatus.SC_OK) { //başarılı
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    out.close();
                    // ByteArrayOutputStream.toString decodes the body with the platform default
                    // charset.
                    findUrl = out.toString();
                } else {
                    //Closes the connection.
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }

            } catch (SSLException e) {

                // One retry after an SSL failure; if the retry fails too, the error is dropped and
                // findUrl still holds the URL.
                try {
                    HttpResponse response = new DefaultHttpClient().execute(new HttpGet(findUrl));
                    StatusLine statusLine = response.getStatusLine();
                    if (statusLine.getStatusCode() == HttpStatus.SC_OK) { //başarılı
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        response.getEntity().writeTo(out);
                        out.close();
                        findUrl = out.toString();
                    } else {
                        //Closes the connection.
                        response.getEntity().getContent().close();
                        throw new IOException(statusLine.getReasonPhrase());
                    }

                } catch (Exception e2) {
                }
            } catch (Exception e) {
                Log.d("hata",e.toString());
            }


            // Returns either the page HTML or the request URL, and VeriIslemeBasladi accepts both.
            return findUrl;

        }

        @Override
        protected void onPostExecute(String s) {
            // onPostExecute runs on the main thread, so VeriIslemeBasladi may change views
            // directly.
            super.onPostExecute(s);

            VeriIslemeBasladi(s);

        }
    }

    void VeriIslemeBasladi(String siteData) {


        // Parsing a bare URL yields a document without an item section, which leads to the empty
        // list below.
        Document document = Jsoup.parse(siteData);
        // A failed download leaves no item section; fall back to an empty list
        Element itemSection = document.select("ol.item-section").first();
        Elements elementsVideoListesi = itemSection != null
                ? itemSection.select("li.expanded-shelf-content-item-wrapper")
                : new Elements();

        // Each item is built inside its own try, so one malformed entry is logged and skipped
        // without stopping the rest.
        for (int i = 0; i < elementsVideoListesi.size(); i++) {

            try {
                final String baslik = elementsVideoListesi.get(i).select("h3.yt-lockup-title").select("a").text().trim();
                final String uploader = elementsVideoListesi.get(i).select("div.yt-lockup-byline").select("a").text().trim();
                final String videoSure = elementsVideoListesi.get(i).select("span.video-time").text().trim();
                // Splits the watch link on "v="; "/watch?v=abc123" gives ["/watch?", "abc123"],
                // and a link without "v=" makes str[1] throw further down, so the item is skipped.
                final String[] str = elementsVideoListesi.get(i).select("h3.yt-lockup-title").select("a").attr("href").split("v=");
                // The first meta entry is taken as videoData and the last as videoViewed; with a
                // single entry both hold the same text, and with none first() returns null and the
                // item is skipped.
                final String videoData = elementsVideoListesi.get(i).select("ul.yt-lockup-meta-info").select("li").first().text().trim();
                final String videoViewed = elementsVideoListesi.get(i).select("ul.yt-lockup-meta-info").select("li").last().text().trim();


                // The lazily loaded thumbnail address in data-thumb is preferred, with the plain
                // src attribute as the fallback.
                String resimIlk=elementsVideoListesi.get(i).select("span.yt-thumb-simple").select("img").attr("data-thumb");
                if (resimIlk.isEmpty()){
                    resimIlk=elementsVideoListesi.get(i).select("span.yt-thumb-simple").select("img").attr("src");
                }
                final String finalResimUrl = resimIlk;

                // Inflated without a parent, so the row gets its layout params from layoutContiner
                // when it is added.
                View inflate = getLayoutInflater().inflate(R.layout.play_queue_item, null);
                ((TextView) inflate.findViewById(R.id.itemVideoTitleView)).setText(baslik);
                ((TextView) inflate.findViewById(R.id.itemUploaderView)).setText(uploader);
                TextView txtVideoSure=inflate.findViewById(R.id.itemDurationView);
                txtVideoSure.setText(videoSure);

                // An empty duration marks a live item: the duration text is hidden and the live
                // icon shown.
                if (videoSure.isEmpty()) {
                    txtVideoSure.setVisibility(View.GONE);
                }

                ImageView imgLive=inflate.findViewById(R.id.itemLive);

                if (videoSure.isEmpty()) {
                    imgLive.setVisibility(View.VISIBLE);
                } else {
                    imgLive.setVisibility(View.GONE);
                }

                ((TextView) inflate.findViewById(R.id.itemAdditionalDetails)).setText(videoData + " | " + videoViewed);

                final String videoDetayId = str[1];
                // The detail screen receives the video id, thumbnail URL and duration as extras.
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), VideoDetail.class);
                        intent.putExtra("id", videoDetayId);
                        intent.putExtra("resim", finalResimUrl);
                        intent.putExtra("sure", videoSure);
                        startActivity(intent);
                    }
                });


                inflate.findViewById(R.id.imageButton_my_menu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupMenu popupMenu=new PopupMenu(getActivity(),view);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()){
                                    case R.id.menu_video_item_addplaylist:

                                        new DialogPlaylist(getContext()).DialogPlaylistOpen(view,PlaylistTurEnum.MY.getNumericType(),videoDetayId,baslik,finalResimUrl,uploader,videoSure,videoViewed,videoData);

                                        return true;
                                    case R.id.menu_video_item_share:
                                        new ShareAdapter(getActivity()).ShareVideo(baslik,videoDetayId);
                                        return true;
                                    case R.id.menu_video_item_openpopup:
                                        // Below API 23 the overlay permission is granted at
                                        // install, so the window opens without a runtime check.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                            new VideoMenuAdaper(getActivity()).OpenFlopatingWindow(videoDetayId);
                                        } else if (Settings.canDrawOverlays(getActivity())) {
                                            new VideoMenuAdaper(getActivity()).OpenFlopatingWindow(videoDetayId);
                                        } else {
                                            //If the draw over permission is not available open the settings screen
                                            //to grant the permission.
                                            askPermission();
                                            Toast.makeText(getContext(), "You need System Alert Window Permission to do this", Toast.LENGTH_SHORT).show();
                                        }
                                        return true;
                                    default:
                                        // Unknown items return false so default menu handling can
                                        // continue.
                                        return false;
                                }
                            }
                        });


                        // The menu resource is inflated after the listener is set and before the
                        // popup is shown.
                        popupMenu.inflate(R.menu.menu_video_item);
                        popupMenu.show();

                    }
                });


                final ImageView resim = inflate.findViewById(R.id.itemThumbnailView);



                if (finalResimUrl.length() > 0) {
                    // The loop already runs on the main thread, so runOnUiThread runs the load
                    // immediately; NO_CACHE makes Picasso skip its memory cache for lookup and
                    // storage.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Picasso.with(getActivity()).load(finalResimUrl).memoryPolicy(MemoryPolicy.NO_CACHE).into(resim);
                        }
                    });
                }

                layoutContiner.addView(inflate);
            }
            catch (Exception e)
            {
                // Logs the exception message with the index of the skipped item.
                Log.d("hata",e.getMessage().toString()+"i="+i);
            }

        }

        // The list is shown even when no rows were parsed, for example after a failed download.
        layoutContiner = root.findViewById(R.id.itemContiner);
        layoutContiner.setVisibility(View.VISIBLE);

        progressBarHome = root.findViewById(R.id.progressBarHome);
        progressBarHome.setVisibility(View.GONE);
    }

    /**
     * Writes one boolean to default shared preferences; commit writes synchronously and its result
     * is ignored.
     */
    public static void VeriKaydetBool(Context context, String KeyName, Boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KeyName, value); // Storing boolean
        editor.commit();
    }

    public static Boolean VeriAlBool(Context context, String KeyName) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Gives false when the key was never stored.
        return preferences.getBoolean(KeyName, false);
    }
}
