/*
 * Runs a search screen. Submitting a query in the toolbar SearchView makes a background AsyncTask
 * fetch a results page over HTTP, and Jsoup parses it into one inflated row per video, playlist or
 * channel inside a LinearLayout in a ScrollView. Scrolling to the bottom fetches the next page
 * through the pager link found on the previous page and appends its rows below a temporary footer
 * view. Two shared flags drive this: loadingTip separates a fresh search (list cleared, full
 * progress bar, page count reset) from a load-more (footer view only), and isLoadingProses blocks
 * overlapping loads. A menu filter reruns the active query with an extra URL parameter, and a
 * Volley request to the YouTube Data API search endpoint is also queued on each submit.
 */
package com.rendalor.musicplayer.freeyoutubemusic.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SearchFragment extends Fragment {

    /**
     * Read from a string resource in onCreateView and appended as the key parameter of the Volley
     * search URL.
     */
    private String API_KEY;
    /**
     * Holds the latest typed or submitted text; jsonParse builds its URL from this value, trimmed.
     */
    private String sorguQueriy;
    View root;
    private RequestQueue mQueue;
    private RequestQueue mQueue2;
    /**
     * Parent of all result rows. A fresh search hides it behind the progress bar until
     * AbenimApicontinerAyarla or loadingHide makes it visible again.
     */
    private LinearLayout layoutContiner;
    /**
     * VideoTimes reads this by position, so entry i must be the row for item i of its response. It
     * is set to null before each load and to a new empty list in jsonParse.
     */
    private ArrayList<View> itemConteiner;
    /**
     * True for a fresh search and false for a load-more. The worker uses it to choose between
     * building a new query URL and following nextPageLink, and the hide methods use it to choose
     * which indicator to hide.
     */
    private boolean loadingTip;
    private ProgressBar progressBarHome;
    String videoIdleri;
    /**
     * Set when a load starts and cleared when VeriIsle finishes or loadingHide runs. The scroll
     * listener starts no new load while it is true.
     */
    private boolean isLoadingProses;
    boolean setSearchActive;
    /**
     * Footer inflated for each load-more. It is only hidden after the page arrives, so it stays in
     * the container as a gone child between the old and new rows.
     */
    View loadingView;
    private ScrollView parentScrollView;
    /**
     * Page token for the Volley search. It is reset to empty in onCreateView, which sends
     * jsonParse to its first-page URL.
     */
    private String nextPage;
    /**
     * Full request URL for VideoTimes, read as it stands; it starts empty.
     */
    private String videoZamnlariQuery = "";
    Toolbar toolbar;


    //benim api
    private String DIL, ULKE;
    /**
     * Loaded from the "aramaKota" preference. BenimApiyeGecis sets it to true and stores it.
     */
    Boolean kotaDoldumu;
    /**
     * aktifSorgu is the last submitted query, reused by filter reruns and the toolbar title.
     * benimapiQuery is the text the worker sends, and the worker URL-encodes it in place.
     */
    String aktifSorgu = "", benimapiQuery;
    /**
     * Number of pages parsed since the last fresh search. The worker zeroes it, VeriIsle
     * increments it, and FindNextGage looks for the pager link numbered one higher.
     */
    int sayfalamaSayisi = 0;
    /**
     * A new task is created for every load, and FindNextGage drops the reference once a page is
     * handled.
     */
    BackroundWorker backroundWorker;
    /**
     * linkKoku is the site root that relative links are joined to, and onCreateView may replace it
     * with the "linkKoku" preference. nextPageLink is the relative href of the next results page,
     * and empty means there are no more pages. aramaFilter is the query-string suffix chosen by
     * the filter menu.
     */
    String linkKoku = "https://m.youtube.com", nextPageLink = "", aramaFilter = "";
    MenuItem itemsearch;
    SearchManager searchManager;
    SearchView searchView;


    /**
     * Typed text kept across recreation through onSaveInstanceState and put back into the
     * SearchView when the menu is built.
     */
    private String mSearchQuery;

    /**
     * commit writes the preference synchronously on the calling thread, and its boolean result is
     * ignored.
     */
    public static void VeriKaydetBool(Context baglam, String key, Boolean deger) {// kaydedilecek context, kaydedilecek değerin anahtarı, kaydedilecek değer
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(baglam).edit();
        editor.putBoolean(key, deger);
        editor.commit();
    }

    /**
     * Returns false when the key was never stored, so kotaDoldumu starts false on a first run.
     */
    public static Boolean VeriAlBool(Context baglam, String key) { //sharedpreferance get methodu
        SharedPreferences veriler = PreferenceManager.getDefaultSharedPreferences(baglam);
        return veriler.getBoolean(key, false);
    }

    /**
     * Without this call onCreateOptionsMenu would not run, and the fragment would install no
     * SearchView or back handler.
     */
    public SearchFragment() {
        setHasOptionsMenu(true);
    }


    /**
     * Inflates the layout, reads locale and settings, restores the typed query, and attaches the
     * infinite-scroll listener. No search runs until the user submits a query.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_search,
                container, false);
        // The field's literal value serves only as the default when the preference is absent.
        linkKoku = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("linkKoku", linkKoku);


        // Makes the first onCreateOptionsMenu after this view is created expand the search field;
        // that method then clears the flag.
        setSearchActive = true;
        API_KEY = getActivity().getResources().getString(R.string.apikey_arama);
        Locale locale = Locale.getDefault();
        // For example, a default locale of en_US gives DIL "en_US" and ULKE "US", and these are
        // sent as the hl and gl parameters of every results URL.
        DIL = locale.toString();
        ULKE = locale.getCountry();


        // Only the query text is restored. Rows from before recreation are not rebuilt, and the
        // restored text is not submitted.
        if (savedInstanceState != null){
            mSearchQuery = savedInstanceState.getString("searchQuery");
        }

        layoutContiner = root.findViewById(R.id.itemContiner);
        layoutContiner.setVisibility(View.GONE);
        progressBarHome = root.findViewById(R.id.progressBarHome);
        progressBarHome.setVisibility(View.GONE);
        parentScrollView = root.findViewById(R.id.scrollView_search);

        // This listener fires on every scroll change, so each event checks whether the bottom of
        // the content has reached the bottom of the viewport.
        parentScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The end is reached when the child's bottom is no greater than viewport height
                // plus scroll offset. For example, a child bottom of 3000 with height 1200 and
                // scrollY 1800 gives 3000 <= 3000, so a load starts.
                if (((parentScrollView.getChildAt(0).getBottom())) <= (parentScrollView.getHeight() + parentScrollView.getScrollY())) {
                    try {
                        // isLoadingProses keeps repeated scroll events from starting a second load
                        // before the first one finishes. VeriIsle clears it. Past the last page
                        // there is no next page link to follow.
                        if (!isLoadingProses && !nextPageLink.isEmpty()) {
                            // Setting loadingTip to false marks a load-more, so the worker follows
                            // nextPageLink and AbenimApicontinerAyarla hides the footer instead of
                            // the progress bar. fullScroll brings the new footer into view.
                            itemConteiner = null;
                            loadingTip = false;
                            isLoadingProses = true;
                            loadingView = getLayoutInflater().inflate(R.layout.loadading_more, null);
                            layoutContiner.addView(loadingView);
                            parentScrollView.fullScroll(ScrollView.FOCUS_DOWN);

                            //benimapi
                            BenimApiLoadmore();

                        }

                    } catch (Exception e) {
                        Log.d("hata", e.getMessage());
                    }
                } else {
                    Log.d("scrol", "alt de\u011fil");
                }

            }
        });


        nextPage = "";
        kotaDoldumu = VeriAlBool(getActivity(),"aramaKota");//******** BENIM API KULLANILSIN MI ******//
        // Only warns; the view is still returned, and a later submit checks the connection again.
        if (!Internet.checkInternetConnection(getContext())){
            Toast.makeText(getContext(), getResources().getString(R.string.system_error_nointernet), Toast.LENGTH_SHORT).show();
        }
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater){
        super.onCreateOptionsMenu(menu, menuInflater);
        // Removes items the host activity placed in the menu, so only the search menu inflated
        // below is shown while this fragment is active.
        menu.clear();
        toolbar = getActivity().findViewById(R.id.toolbar);
        //geri dön ikonu için ayar
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        // Back navigation pops the fragment back stack when it has entries and otherwise leaves
        // handling to the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                if (fragmentManager != null) {
                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        fragmentManager.popBackStackImmediate();
                    } else {
                        getActivity().onBackPressed();
                    }
                }

            }
        });
        // Inflate the options menu from XML
        menuInflater.inflate(R.menu.search_title_menu, menu);

        // Get the SearchView and set the searchable configuration
        searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Assumes current activity is the searchable activity

        searchView = (SearchView) menu.findItem(R.id.action_search_text).getActionView();
        itemsearch = menu.findItem(R.id.action_search_text);
        // Links the SearchView to the activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setIconified(true);
        searchView.requestFocusFromTouch();

        // Expands the search field only on the first menu build after onCreateView, because
        // setSearchActive is cleared just below. Later menu rebuilds leave it collapsed.
        if (itemsearch != null && setSearchActive){
            itemsearch.setVisible(true);
            itemsearch.expandActionView();
        }

        setSearchActive = false;

        // Puts the saved text back without submitting it (the false argument), so no search starts
        // on recreation.
        if (mSearchQuery != null){
            searchView.onActionViewExpanded();
            searchView.setQuery(mSearchQuery, false);
            searchView.setFocusable(true);
        }



        // Submit and text-change callbacks. Submit returns false, so the SearchView's default
        // handling also runs after the fragment starts its own search.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("ara", query);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(query);

                // Sets up a fresh search: no rows pending for VideoTimes, a full-screen progress
                // bar, and the load flag set so scrolling cannot start a load-more meanwhile.
                itemConteiner = null;
                loadingTip = true;
                isLoadingProses = true;
                parentScrollView.fullScroll(ScrollView.FOCUS_UP);
                if (Internet.checkInternetConnection(getContext())) {
                    // aktifSorgu is saved before the search starts, so a filter chosen later
                    // reruns this query and the title shows it if the menu is rebuilt.
                    aktifSorgu = query;
                    BenimApiSorgu(query);
                    // Runs after BenimApiSorgu and again hides the container behind the progress
                    // bar. The worker's result later reverses this through
                    // AbenimApicontinerAyarla, because loadingTip is still true.
                    YeniArama(query);

                } else {
                    // Nothing loads, so scrolling may load more of the earlier results again.
                    isLoadingProses = false;
                    Toast.makeText(getContext(), getResources().getString(R.string.system_error_nointernet), Toast.LENGTH_SHORT).show();
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Updated on every keystroke, so the saved state holds the current text even when
                // it was never submitted.
                mSearchQuery = newText;
                sorguQueriy = newText;
                Log.d("ara", newText);

                return false;
            }
        });

        if (aktifSorgu.isEmpty()){
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.menu_search));
        }else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(aktifSorgu);
        }



    }

    /**
     * Stores the current SearchView text so that onCreateView can restore it after the fragment is
     * recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("searchQuery", mSearchQuery);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each filter item marks itself checked, sets aramaFilter, and reruns the active query.
        // Items not listed go to the superclass.
        switch (item.getItemId()) {
            case R.id.search_menu_video:
                item.setChecked(true);
                AramaFilterAyarla("video");
                return true;
            case R.id.search_menu_channel:
                item.setChecked(true);
                AramaFilterAyarla("channel");
                return true;
            case R.id.search_menu_playlist:
                item.setChecked(true);
                AramaFilterAyarla("playlist");
                return true;

            case R.id.search_menu_all:
                item.setChecked(true);
                AramaFilterAyarla("all");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Stores the query for jsonParse, shows the progress bar, and clears any rows left from
     * earlier results.
     */
    private void YeniArama(String query) {
        sorguQueriy = query;
        layoutContiner.setVisibility(View.GONE);
        progressBarHome.setVisibility(View.VISIBLE);


        if (layoutContiner.getChildCount() > 0)
            layoutContiner.removeAllViews();

        jsonParse();
    }


    /**
     * Builds the Data API search URL. The first-page form is used while nextPage is empty, and the
     * pageToken form otherwise; both ask for 50 results. The query is trimmed but not encoded
     * here.
     */
    private void jsonParse() {
        itemConteiner = new ArrayList<>();
        videoIdleri = "";

        // The Volley queue is created once and then shared with VideoTimes.
        if (mQueue == null)
            mQueue = Volley.newRequestQueue(getActivity());
        String url;
        if (nextPage.isEmpty())
            url = "https://www.googleapis.com/youtube/v3/search?part=snippet&maxResults=50&q=" + sorguQueriy.trim() + "&key=" + API_KEY;
        else
            url = "https://www.googleapis.com/youtube/v3/search?part=snippet&pageToken=" + nextPage + "&maxResults=50&q=" + sorguQueriy.trim() + "&key=" + API_KEY;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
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
     * Fills duration and view count into rows already in itemConteiner. Item i of the response
     * updates row i, so the response order must match the order the rows were added.
     */
    void VideoTimes() {
        if (mQueue == null)
            mQueue = Volley.newRequestQueue(getActivity());
        String url = videoZamnlariQuery;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONArray jsonArray = response.getJSONArray("items");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject filterObj = jsonArray.getJSONObject(i);
                                JSONObject contentDetails = filterObj.getJSONObject("contentDetails");

                                JSONObject statistics = filterObj.getJSONObject("statistics");
                                String zamn = contentDetails.getString("duration");
                                // For each item, the duration string is formatted by
                                // GenelMetodlar.VideoSuresi, and the view count is formatted and
                                // placed before the row's existing detail text with " views | "
                                // between them.
                                TextView zamanText = itemConteiner.get(i).findViewById(R.id.itemDurationView);
                                zamanText.setText(GenelMetodlar.VideoSuresi(zamn));

                                String goruntulenme = statistics.getString("viewCount");
                                TextView goruntulemeText = itemConteiner.get(i).findViewById(R.id.itemAdditionalDetails);
                                String sonSring = goruntulemeText.getText().toString();
                                goruntulemeText.setText(GenelMetodlar.GoruntulemeSayisi(goruntulenme)+" views | "+sonSring);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                        // Runs even after a JSON error, so every pending row becomes visible,
                        // including rows whose details were never filled.
                        for (int i = 0; i < itemConteiner.size(); i++) {
                            itemConteiner.get(i).setVisibility(View.VISIBLE);
                        }
                        loadingHide();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On a network error, loadingTip is forced to true so loadingHide reveals the main
                // container and hides the progress bar, whatever kind of load was running.
                isLoadingProses = false;
                loadingTip = true;
                loadingHide();
            }
        });
        mQueue.add(request);

    }

    /**
     * Does for the Volley path what AbenimApicontinerAyarla does for the HTML path. When
     * loadingTip is false, loadingView must have been inflated by the scroll listener.
     */
    private void loadingHide() {
        if (loadingTip) {
            layoutContiner.setVisibility(View.VISIBLE);
            progressBarHome.setVisibility(View.GONE);
            isLoadingProses = false;
        } else {
            isLoadingProses = false;
            loadingView.setVisibility(View.GONE);
        }


    }



    /**
     * Opens the system overlay-permission settings page for this package with request code 2084.
     */
    private void askPermission() {//permission
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
        startActivityForResult(intent, 2084);
    }


    /**
     * Stores the flag so later sessions start with kotaDoldumu true, then reruns the active query
     * through the HTML path from the top of the list.
     */
    void BenimApiyeGecis() {
        parentScrollView.fullScroll(ScrollView.FOCUS_UP);
        kotaDoldumu = true;

        VeriKaydetBool(getActivity(), "aramaKota", kotaDoldumu);//kota doldu, sonraki sefere artık benim api çalışacak
        BenimApiSorgu(aktifSorgu);
    }

    /**
     * Starts a fresh HTML search: clears rows, shows the progress bar, and hands the raw query to
     * a new background worker.
     */
    void BenimApiSorgu(String query) {

        if (layoutContiner.getChildCount() > 0)
            layoutContiner.removeAllViews();

        // The views are looked up again from root, so the fields point at this fragment's current
        // layout.
        layoutContiner = root.findViewById(R.id.itemContiner);
        layoutContiner.setVisibility(View.GONE);
        progressBarHome = root.findViewById(R.id.progressBarHome);
        progressBarHome.setVisibility(View.VISIBLE);


        benimapiQuery = query;
        // A query, also one rerun by a filter after a load-more, starts from its first page.
        loadingTip = true;

        // An AsyncTask can be executed only once, so each search needs a new instance.
        backroundWorker = new BackroundWorker();
        backroundWorker.execute();
    }

    /**
     * Relies on the scroll listener having set loadingTip to false first, so the worker follows
     * nextPageLink instead of rebuilding the query URL.
     */
    void BenimApiLoadmore() {
        backroundWorker = new BackroundWorker();
        backroundWorker.execute();


    }

    /**
     * Called on the main thread from onPostExecute with the fetched page. If the fetch failed,
     * html is the request URL itself: Jsoup then finds no result elements, no rows are added, and
     * FindNextGage leaves nextPageLink empty.
     */
    void VeriIsle(final String html) {
        // The page counter goes up before FindNextGage runs. After a fresh search (counter reset
        // to 0), the first page makes it 1, and the link labelled "2" becomes the next page.
        sayfalamaSayisi++;
        Document doc = Jsoup.parse(html);
        // Takes each lockup element inside the result sections, and the class checked below picks
        // the row layout: video, playlist or channel. Lockups of any other class are skipped.
        Elements elementLer = doc.select(".item-section").select(".yt-lockup");

        for (int i = 0; i < elementLer.size(); i++) {
            // Each element is handled inside a try. For example, meta info with fewer than two li
            // entries, or a title href without "v=", throws out of that element's block into the
            // catch.
            try {
                if (elementLer.get(i).hasClass("yt-lockup-video")) {

                    Elements vidioConjenin = elementLer.get(i).select(".yt-thumb-simple");

                    final String finalResimUrl;
                    // The data-thumb attribute takes priority, and src is used only when
                    // data-thumb is empty.
                    if (vidioConjenin.select("img").attr("data-thumb").isEmpty())
                        finalResimUrl = vidioConjenin.select("img").attr("src");
                    else finalResimUrl = vidioConjenin.select("img").attr("data-thumb");

                    final String vidioSure;
                    // The duration comes from the text over the thumbnail; an empty value hides
                    // the duration label and shows the live marker below.
                    if (!vidioConjenin.text().trim().isEmpty())
                        vidioSure = vidioConjenin.text().trim();
                    else vidioSure = "";

                    final String baslik = elementLer.get(i).select(".yt-lockup-title").select("a").text().trim();

                    // The id is the text after the first "v=" in the title link; for example,
                    // "/watch?v=abc123" gives "abc123".
                    final String videoId = elementLer.get(i).select(".yt-lockup-title").select("a").attr("href").split("v=")[1];

                    final String kanalIsmi = elementLer.get(i).select(".yt-lockup-byline").text();
                    // The first meta list item is taken as the upload time and the second as the
                    // view count; the label shows them joined by " | ".
                    final String videoEklenmeZamn = elementLer.get(i).select(".yt-lockup-meta-info").select("li").get(0).text();
                    final String videoGoruntulenme = elementLer.get(i).select(".yt-lockup-meta-info").select("li").get(1).text();

                    View listItem = getLayoutInflater().inflate(R.layout.play_queue_item, null);
                    ((TextView) listItem.findViewById(R.id.itemVideoTitleView)).setText(baslik);
                    ((TextView) listItem.findViewById(R.id.itemUploaderView)).setText(kanalIsmi);


                    TextView durationView= listItem.findViewById(R.id.itemDurationView);
                    durationView.setText(vidioSure);
                    if (vidioSure.isEmpty())
                        durationView.setVisibility(View.GONE);

                    // süresi olmayan video canlı yayın olarak gösterilir
                    ImageView liveView= listItem.findViewById(R.id.itemLive);
                    if (vidioSure.isEmpty())
                        liveView.setVisibility(View.VISIBLE);
                    else liveView.setVisibility(View.GONE);

                    ((TextView) listItem.findViewById(R.id.itemAdditionalDetails)).setText(videoEklenmeZamn+" | "+videoGoruntulenme);


                    // Tapping the row opens VideoDetail with the id, the thumbnail URL and the
                    // duration text.
                    listItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), VideoDetail.class);
                            intent.putExtra("id", videoId);
                            intent.putExtra("resim", finalResimUrl);
                            intent.putExtra("sure", vidioSure);
                            startActivity(intent);
                        }
                    });

                    // Overflow menu for the row: add to a playlist, open in a floating window, or
                    // share. Each action uses the values captured from this element.
                    final View.OnClickListener benimclilk = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PopupMenu popupMenu = new PopupMenu(getActivity(), view);
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem menuItem) {
                                    switch (menuItem.getItemId()) {
                                        case R.id.menu_video_item_addplaylist:
                                            new DialogPlaylist(getContext()).DialogPlaylistOpen(view, PlaylistTurEnum.MY.getNumericType(), videoId, baslik, finalResimUrl, kanalIsmi, vidioSure, videoGoruntulenme, videoEklenmeZamn);
                                            return true;
                                        case R.id.menu_video_item_openpopup:
                                            // Below API 23 the overlay opens directly. From API 23
                                            // on, the window opens only when overlay drawing is
                                            // allowed; otherwise the user is sent to the
                                            // permission settings.
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                                new VideoMenuAdaper(getActivity()).OpenFlopatingWindow(videoId);
                                            } else {
                                                if (Settings.canDrawOverlays(getActivity())) {
                                                    new VideoMenuAdaper(getActivity()).OpenFlopatingWindow(videoId);
                                                } else {
                                                    askPermission();
                                                    Toast.makeText(getContext(), "You need System Alert Window Permission to do this", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            return true;

                                        case R.id.menu_video_item_share:
                                            new ShareAdapter(getActivity()).ShareVideo(baslik, videoId);
                                            return true;
                                        default:
                                            return false;
                                    }

                                }
                            });
                            MenuInflater menuInflater = popupMenu.getMenuInflater();
                            menuInflater.inflate(R.menu.menu_video_item, popupMenu.getMenu());
                            popupMenu.show();

                        }
                    };

                    listItem.findViewById(R.id.imageButton_my_menu).setOnClickListener(benimclilk);


                    final ImageView resim = listItem.findViewById(R.id.itemThumbnailView);
                    if (finalResimUrl.length() > 0) {

                        // VeriIsle already runs on the main thread, so runOnUiThread runs the load
                        // at once. NO_CACHE makes Picasso neither read nor store the image in its
                        // memory cache.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Picasso.with(getActivity()).load(finalResimUrl)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE).into(resim);
                            }
                        });

                    }

                    layoutContiner.addView(listItem);

                } else if (elementLer.get(i).hasClass("yt-lockup-playlist")) {
                    // Playlist row: title, uploader and video-count label. Tapping it pushes a
                    // PlaylistFragment.
                    View listItem = getLayoutInflater().inflate(R.layout.list_playlist_item, null);

                    Elements vidioConjenin = elementLer.get(i).select(".yt-thumb-simple");
                    final String finalResimUrl;
                    if (vidioConjenin.select("img").attr("data-thumb").isEmpty())
                        finalResimUrl = vidioConjenin.select("img").attr("src");
                    else finalResimUrl = vidioConjenin.select("img").attr("data-thumb");

                    final String baslik = elementLer.get(i).select(".yt-lockup-title").select("a").text().trim();
                    final String videoAdet = elementLer.get(i).select(".formatted-video-count-label").select("b").text().trim();
                    final String kanalIsmi = elementLer.get(i).select(".yt-lockup-byline").text();
                    // The full title href is passed to PlaylistFragment under the key "id".
                    final String playlistLink = elementLer.get(i).select(".yt-lockup-title").select("a").attr("href");


                    ((TextView) listItem.findViewById(R.id.itemTitleView)).setText(baslik);
                    ((TextView) listItem.findViewById(R.id.itemUploaderView)).setText(kanalIsmi);
                    ((TextView) listItem.findViewById(R.id.itemStreamCountView)).setText(videoAdet);

                    listItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Bundle bundle = new Bundle();
                            bundle.putString("id", playlistLink);
                            bundle.putString("resim", finalResimUrl);
                            bundle.putString("baslik", baslik);
                            bundle.putString("videos", videoAdet);

                            PlaylistFragment oynatFragment = new PlaylistFragment();
                            oynatFragment.setArguments(bundle);


                            // The new fragment is added on top of nav_host_fragment, not replaced,
                            // and put on the back stack so the toolbar back handler can pop it.
                            // executePendingTransactions applies the commit at once.
                            FragmentManager mainFragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = mainFragmentManager.beginTransaction();
                            transaction.add(R.id.nav_host_fragment, oynatFragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                            mainFragmentManager.executePendingTransactions();
                        }
                    });

                    final ImageView resim = listItem.findViewById(R.id.itemThumbnailView);

                    if (finalResimUrl.length() > 0) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Picasso.with(getActivity()).load(finalResimUrl)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE).into(resim);
                            }
                        });

                    }


                    // A playlist whose byline text is exactly "YouTube" is built but not added to
                    // the list.
                    if (!kanalIsmi.equals("YouTube")) {
                        layoutContiner.addView(listItem);
                    }
                } else if (elementLer.get(i).hasClass("yt-lockup-channel")) {

                    // Channel row: title and meta text. Tapping it pushes a ChannelFragment with
                    // the channel link and title.
                    View listItem = getLayoutInflater().inflate(R.layout.list_channel_item, null);

                    Elements vidioConjenin = elementLer.get(i).select(".yt-thumb-simple");

                    String resimUrl;
                    if (vidioConjenin.select("img").attr("data-thumb").isEmpty())
                        resimUrl = vidioConjenin.select("img").attr("src");
                    else resimUrl = vidioConjenin.select("img").attr("data-thumb");


                    final String baslik = elementLer.get(i).select(".yt-lockup-title").select("a").text().trim();
                    final String kanalLink = elementLer.get(i).select(".yt-lockup-title").select("a").attr("href");
                    // The whole meta-info text of the element is shown as the channel's detail
                    // line.
                    final String kanalAbone = elementLer.get(i).select(".yt-lockup-meta-info").text();



                    ((TextView) listItem.findViewById(R.id.itemTitleView)).setText(baslik);
                    ((TextView) listItem.findViewById(R.id.itemAdditionalDetails)).setText(kanalAbone);

                    listItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Bundle bundle = new Bundle();
                            bundle.putString("link", kanalLink);
                            bundle.putString("baslik", baslik);


                            ChannelFragment channelFragment = new ChannelFragment();
                            channelFragment.setArguments(bundle);
                            FragmentManager mainFragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = mainFragmentManager.beginTransaction();
                            transaction.add(R.id.nav_host_fragment, channelFragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                            mainFragmentManager.executePendingTransactions();
                        }
                    });

                    final CircleImageView resim = listItem.findViewById(R.id.itemThumbnailView);
                    // The channel image source is taken to be protocol-relative, so "https:" is
                    // put in front of it before loading.
                    final String finalResimUrl1 = "https:" + resimUrl;
                    if (finalResimUrl1.length() > 0) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Picasso.with(getActivity()).load(finalResimUrl1)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE).into(resim);
                            }
                        });

                    }


                    layoutContiner.addView(listItem);

                }
            } catch (Exception e) {
                Log.d("hata", e.getMessage().toString() + "i=" + i);
            }

        }
        // Order matters. The indicator for this load is hidden first. Then the next-page link is
        // found using the counter already incremented above. Only then is the load flag cleared,
        // so the scroll listener sees an up-to-date nextPageLink.
        AbenimApicontinerAyarla();
        FindNextGage(doc);
        isLoadingProses = false;
    }

    /**
     * Scans the pager anchors for the link to the page after the current one.
     */
    void FindNextGage(Document doc) {
        Elements elementLer1 = doc.select(".search-pager").select("a");
        // Page links are matched by their visible text. If no link carries the next number, the
        // last page is reached and nextPageLink is left empty, which stops further loads.
        nextPageLink = "";
        // For example, after the third page has been parsed the counter is 3, so only an anchor
        // whose text is exactly "4" is taken.
        String sayfaInt = Integer.toString(sayfalamaSayisi + 1);
        for (int i = 0; i < elementLer1.size(); i++) {
            if (sayfaInt.equals(elementLer1.get(i).text())) {
                nextPageLink = elementLer1.get(i).attr("href");
            }
        }
        // The finished task is released; the next load creates a new one.
        backroundWorker = null;
    }

    /**
     * For a fresh search, reveals the list and hides the progress bar. For a load-more, hides the
     * footer the scroll listener added.
     */
    void AbenimApicontinerAyarla() {
        if (loadingTip) {
            layoutContiner = root.findViewById(R.id.itemContiner);
            layoutContiner.setVisibility(View.VISIBLE);
            progressBarHome = root.findViewById(R.id.progressBarHome);
            progressBarHome.setVisibility(View.GONE);

        } else {
            loadingView.setVisibility(View.GONE);

        }
    }

    /**
     * "all" clears the suffix, and each other known name sets its fixed parameter. An unknown name
     * leaves the previous filter in place.
     */
    void AramaFilterAyarla(String filter) {
        if (filter.equals("all"))
            aramaFilter = "";
        else if (filter.equals("video"))
            aramaFilter = "&sp=EgIQAQ%253D%253D";
        else if (filter.equals("playlist"))
            aramaFilter = "&sp=EgIQAw%253D%253D";
        else if (filter.equals("channel"))
            aramaFilter = "&sp=EgIQAg%253D%253D";

        // The filter is applied at once only when a query has already been submitted; otherwise it
        // waits for the next submit.
        if (!aktifSorgu.isEmpty())
            BenimApiSorgu(aktifSorgu);
    }

    /**
     * Inner class that reads and writes the fragment's fields from its background thread. The
     * params passed to execute are not used. It returns the page body, or the request URL when the
     * fetch fails.
     */
    public class BackroundWorker extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            String linkWeb;
            // A fresh search clears the pagination state here before the URL is built, so
            // FindNextGage starts counting again from page 1.
            if (loadingTip) {
                benimapiQuery = benimapiQuery.trim();
                // The query is URL-encoded, so "&", "#" and "+" stay part of it. For example,
                // " lo fi beats " becomes "lo+fi+beats", giving linkKoku +
                // "/results?search_query=lo+fi+beats" + aramaFilter + "&gl=US&hl=en_US".
                benimapiQuery = URLEncoder.encode(benimapiQuery);

                nextPageLink = "";
                sayfalamaSayisi = 0;
                // A load-more joins linkKoku with the stored relative href, which already holds a
                // query string, so gl and hl are appended with "&".
                linkWeb = linkKoku + "/results?search_query=" + benimapiQuery + aramaFilter + "&gl=" + ULKE + "&hl=" + DIL;
            } else
                linkWeb = linkKoku + nextPageLink + "&gl=" + ULKE + "&hl=" + DIL;

            try {
                // Any non-200 status closes the response stream and throws an IOException, which
                // the generic catch below logs; linkWeb then stays the request URL.
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(linkWeb);
                HttpResponse response = client.execute(get);
                StatusLine statusLine = response.getStatusLine();

                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    out.close();
                    linkWeb = out.toString();
                } else {
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }

            } catch (SSLException ex) {
                // SSL hatasında istek bir kez daha denenir
                try {
                    // A second attempt after an SSL error. If it fails too, the error is ignored
                    // and the request URL is returned in place of a page.
                    DefaultHttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(linkWeb);
                    HttpResponse response = client.execute(get);
                    StatusLine statusLine = response.getStatusLine();

                    if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        response.getEntity().writeTo(out);
                        out.close();
                        linkWeb = out.toString();
                    } else {
                        response.getEntity().getContent().close();
                        throw new IOException(statusLine.getReasonPhrase());
                    }


                } catch (Exception exc) {

                }
            } catch (Exception ex) {
                Log.d("hata", ex.toString());
            }


            // On success linkWeb has been overwritten with the page body; on any failure it still
            // holds the request URL.
            return linkWeb;
        }

        /**
         * onPostExecute runs on the main thread, so VeriIsle can add views directly.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Every finished task goes to VeriIsle, whether the fetch succeeded or failed, and
            // VeriIsle clears isLoadingProses.
            VeriIsle(s);
        }


    }
}
