/*
 * Walks MainActivity's navigation in one run: the banner switches, the three bottom tabs, opening
 * search and backing out of it. Fragments sit in two levels. The activity's nav host holds
 * StartFragment, and StartFragment's own child nav host holds the tab fragments. Search replaces
 * the start screen in the outer host. After every click the main looper is drained so the
 * navigation transactions commit before the fragment managers are queried.
 */
package com.rendalor.musicplayer.freeyoutubemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rendalor.musicplayer.freeyoutubemusic.fragments.LastViewedFragment;
import com.rendalor.musicplayer.freeyoutubemusic.fragments.MyPlaylistsFragment;
import com.rendalor.musicplayer.freeyoutubemusic.fragments.SearchFragment;
import com.rendalor.musicplayer.freeyoutubemusic.fragments.StartFragment;
import com.rendalor.musicplayer.freeyoutubemusic.fragments.TrendingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsHomeTabsAndSearch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the fragment transactions posted during setup finish.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_container).getVisibility());
        // The banner calls are static, yet they change this activity's banner container.
        // ShowTamekran is only called, which checks that it runs without throwing.
        MainActivity.HideBanner();
        assertEquals(View.GONE, activity.findViewById(R.id.banner_container).getVisibility());
        MainActivity.ShowBanner();
        MainActivity.ShowTamekran();

        Fragment navHost = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // StartFragment is the outer host's primary navigation fragment. Its child manager holds
        // the inner host where the tabs swap.
        StartFragment start = (StartFragment) navHost.getChildFragmentManager().getPrimaryNavigationFragment();
        FragmentManager tabs = start.getChildFragmentManager();
        assertTrue(tabs.findFragmentById(R.id.nav_host_fragment) instanceof TrendingFragment);
        assertEquals("Home", activity.getSupportActionBar().getTitle());

        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        // The bottom bar has three tabs: Home, Playlists and Last viewed.
        assertEquals(3, nav.getMenu().size());
        activity.findViewById(R.id.navigation_playlists).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.findFragmentById(R.id.nav_host_fragment) instanceof MyPlaylistsFragment);
        assertEquals("Playlists", activity.getSupportActionBar().getTitle());
        assertEquals(R.id.navigation_playlists, nav.getSelectedItemId());

        activity.findViewById(R.id.navigation_lastviewed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.findFragmentById(R.id.nav_host_fragment) instanceof LastViewedFragment);

        activity.findViewById(R.id.navigation_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.findFragmentById(R.id.nav_host_fragment) instanceof TrendingFragment);

        shadowOf(activity).clickMenuItem(R.id.action_search);
        shadowOf(Looper.getMainLooper()).idle();
        // Search opens in the outer nav host in place of the start screen and turns on the up
        // arrow.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof SearchFragment);
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Back leaves search. The same inner tab manager again shows the Home tab, and the up
        // arrow is cleared.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.findFragmentById(R.id.nav_host_fragment) instanceof TrendingFragment);
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
