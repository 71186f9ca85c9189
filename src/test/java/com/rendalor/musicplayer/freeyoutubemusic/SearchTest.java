/*
 * Runs one long search scenario in a single MainActivity. It opens the search action, submits
 * queries through the toolbar's SearchView, switches the result filter from the options menu,
 * scrolls to load further pages, and taps a channel row and a playlist row to check what they
 * open. The fields activity and screen are shared with the submit and awaitResults helpers, so
 * screen must be set before the first submit. Every query and filter change is followed by
 * awaitResults, which waits for the result list and then checks that the progress bar is gone.
 */
package com.rendalor.musicplayer.freeyoutubemusic;

import static com.rendalor.musicplayer.freeyoutubemusic.AppTestSupport.find;
import static com.rendalor.musicplayer.freeyoutubemusic.AppTestSupport.row;
import static com.rendalor.musicplayer.freeyoutubemusic.AppTestSupport.text;
import static com.rendalor.musicplayer.freeyoutubemusic.AppTestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.rendalor.musicplayer.freeyoutubemusic.fragments.ChannelFragment;
import com.rendalor.musicplayer.freeyoutubemusic.fragments.PlaylistFragment;
import com.rendalor.musicplayer.freeyoutubemusic.fragments.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The toolbar's search action, a submitted query, the filter menu, the next page on scroll,
 * and the screens a playlist or channel row opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private MainActivity activity;
    /**
     * Root view of the SearchFragment, found once after the search action is clicked. The later
     * steps keep reading rows from this same view after new queries and filter changes, so the
     * test relies on the fragment keeping its view.
     */
    private View screen;

    @Test
    public void queriesFilterPageAndOpenRows() throws Exception {
        activity = AppTestSupport.launch();
        shadowOf(activity).clickMenuItem(R.id.action_search);
        AppTestSupport.idle();
        screen = find(activity.getSupportFragmentManager(), SearchFragment.class).getView();

        submit("piano rain");
        // The playlist row is expected ahead of the two video rows.
        assertEquals(Arrays.asList("Rain and Piano for Sleep", "Soft Piano and Rain", "Piano Cover of Rain Song"),
                titles(screen, R.id.itemContiner));
        // A playlist row shows its uploader and, in the stream-count view, its number of videos.
        // The same "5" is passed on when the row is opened below.
        View playlist = row(screen, R.id.itemContiner, "Rain and Piano for Sleep");
        assertEquals("Calm Waves", text(playlist, R.id.itemUploaderView));
        assertEquals("5", text(playlist, R.id.itemStreamCountView));
        View video = row(screen, R.id.itemContiner, "Piano Cover of Rain Song");
        assertEquals("4:05", text(video, R.id.itemDurationView));
        // Video details read "<upload date> | <views> views".
        assertEquals("5 days ago | 98,450 views", text(video, R.id.itemAdditionalDetails));
        // The submitted query becomes the action bar title.
        assertEquals("piano rain", activity.getSupportActionBar().getTitle());

        // The playlist filter keeps only the playlist row. Switching back to all at 60 makes sure
        // the next queries are not filtered.
        shadowOf(activity).clickMenuItem(R.id.search_menu_playlist);
        awaitResults();
        assertEquals(Collections.singletonList("Rain and Piano for Sleep"), titles(screen, R.id.itemContiner));
        shadowOf(activity).clickMenuItem(R.id.search_menu_all);
        awaitResults();

        // "&" is part of the query, not the start of another URL parameter.
        submit("piano & rain");
        assertEquals(Arrays.asList("Rain and Piano for Sleep", "Soft Piano and Rain", "Piano Cover of Rain Song"),
                titles(screen, R.id.itemContiner));

        submit("lofi beats");
        assertEquals(Arrays.asList("Lofi Beats for Study", "Lofi Beats with Rain"), titles(screen, R.id.itemContiner));
        submit("no such words");
        // A query with no match gives an empty list. awaitResults still passes, so the list is
        // made visible even when it is empty.
        assertEquals(Collections.emptyList(), titles(screen, R.id.itemContiner));

        submit("piano");
        // The first page holds four rows: the channel, the playlist and two videos.
        assertEquals(Arrays.asList("Piano Hall", "Rain and Piano for Sleep", "Soft Piano and Rain", "Gentle Ocean Piano"),
                titles(screen, R.id.itemContiner));
        // A channel row shows its subscriber count in the details view.
        assertEquals("9,870 subscribers", text(row(screen, R.id.itemContiner, "Piano Hall"), R.id.itemAdditionalDetails));
        AppTestSupport.scrollToBottom(screen.findViewById(R.id.scrollView_search));
        // Scrolling to the bottom appends the next page rather than replacing it: 4 + 4 = 8 rows,
        // with the new ones at indexes 4 to 7.
        AppTestSupport.waitFor(() -> titles(screen, R.id.itemContiner).size() == 8);
        assertEquals(Arrays.asList("Moonlight Sonata Piano", "Relaxing Piano for Sleep", "Piano Cover of Rain Song",
                "Happy Piano Melodies"), titles(screen, R.id.itemContiner).subList(4, 8));
        AppTestSupport.scrollToBottom(screen.findViewById(R.id.scrollView_search));
        // The third page adds only two rows, giving 10 in all.
        AppTestSupport.waitFor(() -> titles(screen, R.id.itemContiner).size() == 10);
        // Past the last page nothing more loads.
        AppTestSupport.scrollToBottom(screen.findViewById(R.id.scrollView_search));
        AppTestSupport.settle();
        assertEquals(10, titles(screen, R.id.itemContiner).size());
        // A filter after scrolling reruns the query from its first page.
        shadowOf(activity).clickMenuItem(R.id.search_menu_video);
        // Only videos are left, and the list starts again from the first video, not from the
        // scrolled position.
        awaitResults();
        assertEquals(Arrays.asList("Soft Piano and Rain", "Gentle Ocean Piano", "Moonlight Sonata Piano",
                "Relaxing Piano for Sleep"), titles(screen, R.id.itemContiner));
        // Back to all kinds, so the channel and playlist rows clicked below are present.
        shadowOf(activity).clickMenuItem(R.id.search_menu_all);
        awaitResults();

        FragmentManager screens = activity.getSupportFragmentManager();
        row(screen, R.id.itemContiner, "Piano Hall").performClick();
        ChannelFragment channel = find(screens, ChannelFragment.class);
        // A channel row passes its channel path as the "link" argument.
        assertEquals("/channel/UCpianohall", channel.getArguments().getString("link"));
        AppTestSupport.waitFor(() -> titles(channel.getView(), R.id.itemContiner).size() == 5);
        activity.onBackPressed();
        // Back returns the nav host to the search screen.
        assertTrue(screens.findFragmentById(R.id.nav_host_fragment) instanceof SearchFragment);

        row(screen, R.id.itemContiner, "Rain and Piano for Sleep").performClick();
        PlaylistFragment list = find(screens, PlaylistFragment.class);
        // A playlist row passes its watch link, with the list parameter, as "id", and its video
        // count as "videos".
        assertEquals("/watch?v=vid01&list=PLrainsleep", list.getArguments().getString("id"));
        assertEquals("5", list.getArguments().getString("videos"));
        AppTestSupport.waitFor(() -> titles(list.getView(), R.id.itemContiner).size() == 5);
    }

    /**
     * Sets the query with submit set to true, which fires the search as if the user had pressed
     * search, then waits for the results.
     */
    private void submit(String query) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search_text).getActionView()).setQuery(query, true);
        awaitResults();
    }

    /** A new search hides the list behind the progress bar until the page is parsed. */
    private void awaitResults() {
        // The wait ends on the list becoming visible. The progress bar must be gone by then, so
        // both views are expected to switch together.
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.itemContiner).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.progressBarHome).getVisibility());
    }
}
