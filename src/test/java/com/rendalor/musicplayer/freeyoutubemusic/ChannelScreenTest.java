/*
 * Runs ChannelFragment on a channel link against the site the app is pointed at, and waits until
 * both the channel header and the first page of videos have arrived. It checks the two lists the
 * screen keeps, switches between them with the toolbar menu, and scrolls each to the end so it
 * loads one more page. Then it opens a listed playlist and saves it through that screen's menu.
 * The second test closes the screen before its loads finish.
 */
package com.rendalor.musicplayer.freeyoutubemusic;

import static com.rendalor.musicplayer.freeyoutubemusic.AppTestSupport.find;
import static com.rendalor.musicplayer.freeyoutubemusic.AppTestSupport.row;
import static com.rendalor.musicplayer.freeyoutubemusic.AppTestSupport.text;
import static com.rendalor.musicplayer.freeyoutubemusic.AppTestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.rendalor.musicplayer.freeyoutubemusic.adapters.PlaylistAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.fragments.ChannelFragment;
import com.rendalor.musicplayer.freeyoutubemusic.fragments.PlaylistFragment;
import com.rendalor.musicplayer.freeyoutubemusic.modeller.ModelPlaylists;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A channel's videos and, through the menu, its playlists, each loading more on scroll. */
@RunWith(RobolectricTestRunner.class)
public class ChannelScreenTest {

    @Test
    public void videosThenPlaylistsOneSaved() throws Exception {
        MainActivity activity = AppTestSupport.launch();
        ChannelFragment channel = AppTestSupport.open(activity, new ChannelFragment(),
                "link", "/channel/UCcalmwaves", "baslik", "Calm Waves");
        View screen = channel.getView();
        // Both conditions are needed: the metadata shows before the first page of videos is in,
        // and the progress bar goes only after it, so asserting on either alone could see a
        // half-filled screen.
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.channel_metadata).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.progressBarHomeList).getVisibility() == View.GONE);
        assertEquals("Calm Waves", text(screen, R.id.channel_title_view));
        assertEquals("184,300", text(screen, R.id.channel_subscriber_view));
        assertEquals(Arrays.asList("Rain Sounds for Sleep", "Ocean Waves at Night", "Soft Piano and Rain",
                "Forest Birds in the Morning", "Calm Waves Live Radio"), titles(screen, R.id.itemContiner));
        assertEquals("2 years ago | 2,450,000 views",
                text(row(screen, R.id.itemContiner, "Rain Sounds for Sleep"), R.id.itemAdditionalDetails));
        // The playlist list is filled with its first page while still hidden, so its two rows can
        // be read before the menu ever shows it.
        assertEquals(Arrays.asList("Rain and Piano for Sleep", "Calm Morning"), titles(screen, R.id.itemContinerPlayList));

        // The menu swaps the containers rather than replacing the screen, so rows already loaded
        // in the video list stay in place.
        shadowOf(activity).clickMenuItem(R.id.channel_menu_playlist);
        assertEquals(View.GONE, screen.findViewById(R.id.fragmnetVideoContiner).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fragmnetPlaylistContiner).getVisibility());
        AppTestSupport.scrollToBottom(screen.findViewById(R.id.scrollViewPlaylist));
        // Two rows before the scroll, so three means the next page added exactly one, "Focus Music
        // Mix".
        AppTestSupport.waitFor(() -> titles(screen, R.id.itemContinerPlayList).size() == 3);
        // The row is kept so it can be clicked later, after the video list has been shown again.
        View focus = row(screen, R.id.itemContinerPlayList, "Focus Music Mix");
        assertEquals("12", text(focus, R.id.itemStreamCountView));

        shadowOf(activity).clickMenuItem(R.id.channel_menu_video);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fragmnetVideoContiner).getVisibility());
        AppTestSupport.scrollToBottom(screen.findViewById(R.id.scrollView));
        // The first page has five videos and the second adds three, so 5 + 3 = 8, and the new ones
        // sit at indexes 5 to 7 in the order the site gave them.
        AppTestSupport.waitFor(() -> titles(screen, R.id.itemContiner).size() == 8);
        assertEquals(Arrays.asList("Rain on a Tin Roof", "Gentle Ocean Piano", "Morning Coffee Music"),
                titles(screen, R.id.itemContiner).subList(5, 8));

        // The playlist list must be showing again before its kept row is clicked.
        shadowOf(activity).clickMenuItem(R.id.channel_menu_playlist);
        focus.performClick();
        AppTestSupport.idle();
        PlaylistFragment playlist = find(activity.getSupportFragmentManager(), PlaylistFragment.class);
        // The row passes its watch link as "id", and the saved entry's unique id is the list
        // parameter of that link.
        assertEquals("/watch?v=vid09&list=PLfocus", playlist.getArguments().getString("id"));
        AppTestSupport.waitFor(() -> titles(playlist.getView(), R.id.itemContiner).size() == 5);
        shadowOf(activity).clickMenuItem(R.id.playlist_ekle);
        // The saved playlist is read back from storage; its video count of 12 is the count shown
        // on the row.
        ModelPlaylists saved = new PlaylistAdapter(activity).GetPlaylists().get(0);
        assertEquals("PLfocus", saved.getUniqueId());
        assertEquals(12, saved.getPlaylistVideos());
        assertEquals("Focus Music Mix", saved.getPlaylistTitle());
    }

    @Test
    public void leavingBeforeTheChannelLoadsIsSafe() throws Exception {
        // The test passes if nothing throws: results that come back after the screen is removed
        // must not touch it.
        AppTestSupport.leaveWhileLoading(AppTestSupport.launch(), new ChannelFragment(),
                "link", "/channel/UCcalmwaves", "baslik", "Calm Waves");
    }
}
