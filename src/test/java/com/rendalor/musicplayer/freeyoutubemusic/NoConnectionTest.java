/*
 * Checks every screen that loads from the site with the active network removed. Home, search, a
 * site playlist and a channel each toast "No internet connection" and show no rows. The network is
 * cleared before launch so the first screen already sees it missing. The toast record is reset
 * before each step so every assertion sees only that step's toast.
 */
package com.rendalor.musicplayer.freeyoutubemusic;

import static com.rendalor.musicplayer.freeyoutubemusic.AppTestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.rendalor.musicplayer.freeyoutubemusic.fragments.ChannelFragment;
import com.rendalor.musicplayer.freeyoutubemusic.fragments.PlaylistFragment;
import com.rendalor.musicplayer.freeyoutubemusic.fragments.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** With no network each site screen says so and loads nothing. */
@RunWith(RobolectricTestRunner.class)
public class NoConnectionTest {

    @Test
    public void screensToastAndLoadNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network is what Internet.checkInternetConnection reads as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = AppTestSupport.launch();
        // Gives the work started at launch time to post its toast, then drains the main looper so
        // the toast is shown.
        Thread.sleep(500);
        AppTestSupport.idle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, titles(activity.getWindow().getDecorView(), R.id.itemContiner).size());
        // The progress bar stays up because nothing arrives to replace it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBarHome).getVisibility());

        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.action_search);
        AppTestSupport.idle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search_text).getActionView()).setQuery("piano", true);
        // Submitting a query while offline toasts again and adds no rows.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        View search = AppTestSupport.find(activity.getSupportFragmentManager(), SearchFragment.class).getView();
        assertEquals(0, titles(search, R.id.itemContiner).size());

        ShadowToast.reset();
        PlaylistFragment playlist = AppTestSupport.open(activity, new PlaylistFragment(),
                "id", "/watch?v=vid09&list=PLfocus", "videos", "12", "baslik", "Focus Music Mix", "resim", "");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // The playlist screen toasts and never builds a view.
        assertNull(playlist.getView());

        ShadowToast.reset();
        ChannelFragment channel = AppTestSupport.open(activity, new ChannelFragment(),
                "link", "/channel/UCcalmwaves", "baslik", "Calm Waves");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // The channel screen behaves the same way: a toast and no view.
        assertNull(channel.getView());
    }
}
