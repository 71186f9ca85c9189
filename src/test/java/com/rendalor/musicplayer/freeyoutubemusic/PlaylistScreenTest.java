/*
 * Opens a site playlist screen and checks its header, paging, live rows, save/remove menu, play
 * all and channel link. Rows load in the background, so each check waits with waitFor before
 * reading the views. Further tests cover leaving the screen during the load and a playlist whose
 * load fails.
 */
package com.rendalor.musicplayer.freeyoutubemusic;

import static com.rendalor.musicplayer.freeyoutubemusic.AppTestSupport.find;
import static com.rendalor.musicplayer.freeyoutubemusic.AppTestSupport.row;
import static com.rendalor.musicplayer.freeyoutubemusic.AppTestSupport.text;
import static com.rendalor.musicplayer.freeyoutubemusic.AppTestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.rendalor.musicplayer.freeyoutubemusic.adapters.PlaylistAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.fragments.ChannelFragment;
import com.rendalor.musicplayer.freeyoutubemusic.fragments.PlaylistFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The playlist screen's header, rows and load-more, its save/remove menu, play all and owner. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistScreenTest {

    @Test
    public void headerRowsMoreSavePlayAndOwner() throws Exception {
        MainActivity activity = AppTestSupport.launch();
        // Arguments: "id" is a watch link carrying the list id, "videos" is the count shown in the
        // header, "baslik" is the title and "resim" is empty.
        PlaylistFragment playlist = AppTestSupport.open(activity, new PlaylistFragment(),
                "id", "/watch?v=vid09&list=PLfocus", "videos", "12", "baslik", "Focus Music Mix", "resim", "");
        View screen = playlist.getView();
        // The header turns visible only once the load has finished.
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.playlist_header_continer).getVisibility() == View.VISIBLE);
        assertEquals("Calm Waves", text(screen, R.id.uploader_name));
        assertEquals("12 videos", text(screen, R.id.playlist_video_sayisi));
        // The first page holds five rows.
        assertEquals(Arrays.asList("Lofi Beats for Study", "Chill Beats for Coding", "Gentle Ocean Piano",
                "Ocean Waves at Night", "Night City Lofi Mix"), titles(screen, R.id.itemContiner));
        assertEquals("Focus Music Mix", activity.getSupportActionBar().getTitle());

        // Each scroll to the bottom loads the next page: 5 rows become 10, then 12. The count
        // passed in is 12, so loading stops there.
        AppTestSupport.scrollToBottom(screen.findViewById(R.id.scrollView));
        AppTestSupport.waitFor(() -> titles(screen, R.id.itemContiner).size() == 10);
        AppTestSupport.scrollToBottom(screen.findViewById(R.id.scrollView));
        AppTestSupport.waitFor(() -> titles(screen, R.id.itemContiner).size() == 12);
        assertEquals(Arrays.asList("Jazz Hop Cafe", "Piano Lesson for Beginners: Intro", "Moonlight Sonata Piano",
                "Lofi Beats with Rain", "Calm Waves Live Radio", "Evening Piano Session", "Morning Coffee Music"),
                titles(screen, R.id.itemContiner).subList(5, 12));
        // A live row shows the live marker and hides the duration.
        View live = row(screen, R.id.itemContiner, "Calm Waves Live Radio");
        assertEquals(View.VISIBLE, live.findViewById(R.id.itemLive).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.itemDurationView).getVisibility());

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        PlaylistAdapter store = new PlaylistAdapter(activity);
        // Only one of save or remove is visible at a time, chosen by whether PLfocus is stored.
        assertTrue(menu.findItem(R.id.playlist_ekle).isVisible());
        assertFalse(menu.findItem(R.id.playlist_sil).isVisible());
        shadowOf(activity).clickMenuItem(R.id.playlist_ekle);
        // The playlist is stored under PLfocus, the list id taken from the "id" link.
        assertTrue(store.PlaylistMevcutmu("PLfocus"));
        assertEquals("Playlist saved", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.findItem(R.id.playlist_ekle).isVisible());
        assertTrue(menu.findItem(R.id.playlist_sil).isVisible());
        shadowOf(activity).clickMenuItem(R.id.playlist_sil);
        assertFalse(store.PlaylistMevcutmu("PLfocus"));
        assertEquals("Playlist removed", ShadowToast.getTextOfLatestToast());
        assertTrue(menu.findItem(R.id.playlist_ekle).isVisible());
        assertFalse(menu.findItem(R.id.playlist_sil).isVisible());

        screen.findViewById(R.id.playlist_ctrl_play_all_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetail.class.getName(), started.getComponent().getClassName());
        // Play all opens VideoDetail at vid09, the video in the "id" link, and passes the playlist
        // id with it.
        assertEquals("vid09", started.getStringExtra("id"));
        assertEquals("PLfocus", started.getStringExtra("playlistId"));

        screen.findViewById(R.id.playlist_meta).performClick();
        ChannelFragment channel = find(activity.getSupportFragmentManager(), ChannelFragment.class);
        // Tapping the owner line opens ChannelFragment with the uploader's channel link.
        assertEquals("/channel/UCcalmwaves", channel.getArguments().getString("link"));
        AppTestSupport.waitFor(() -> "Calm Waves".equals(text(channel.getView(), R.id.channel_title_view)));
    }

    @Test
    public void leavingBeforeThePlaylistLoadsIsSafe() throws Exception {
        // Passes as long as leaving before the rows arrive throws nothing.
        AppTestSupport.leaveWhileLoading(AppTestSupport.launch(), new PlaylistFragment(),
                "id", "/watch?v=vid09&list=PLfocus", "videos", "12", "baslik", "Focus Music Mix", "resim", "");
    }

    @Test
    public void aPlaylistThatFailsToLoadShowsNoRows() throws Exception {
        MainActivity activity = AppTestSupport.launch();
        PlaylistFragment playlist = AppTestSupport.open(activity, new PlaylistFragment(),
                "id", "/watch?v=vid09&list=PLgone", "videos", "3", "baslik", "Gone", "resim", "");
        // A failed load still hides the progress bar and adds no rows.
        AppTestSupport.waitFor(() -> playlist.getView().findViewById(R.id.progressBarHome).getVisibility() == View.GONE);
        assertEquals(Arrays.asList(), titles(playlist.getView(), R.id.itemContiner));
    }
}
