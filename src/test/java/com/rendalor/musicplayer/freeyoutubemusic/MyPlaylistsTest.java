/*
 * Covers adding videos to playlists from the trending rows, the My playlists tab, and the screen
 * of a single my playlist. Results are checked on screen and in storage. PlaylistAdapter is read
 * for the playlist records, and storedIds reads each playlist's video list through
 * SaveDataAdapter. GetPlaylists returns playlists oldest first, while the tab lists them newest
 * first.
 */
package com.rendalor.musicplayer.freeyoutubemusic;

import static com.rendalor.musicplayer.freeyoutubemusic.AppActions.rows;
import static com.rendalor.musicplayer.freeyoutubemusic.AppActions.screen;
import static com.rendalor.musicplayer.freeyoutubemusic.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.PlaylistAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.SaveDataAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.enums.PlaylistTurEnum;
import com.rendalor.musicplayer.freeyoutubemusic.fragments.MyPlaylistsDetailFragment;
import com.rendalor.musicplayer.freeyoutubemusic.fragments.PlaylistFragment;
import com.rendalor.musicplayer.freeyoutubemusic.modeller.ModelPlaylistItem;
import com.rendalor.musicplayer.freeyoutubemusic.modeller.ModelPlaylistVideoItem;
import com.rendalor.musicplayer.freeyoutubemusic.modeller.ModelPlaylists;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/** Adding to a playlist, the My playlists tab and a my playlist's screen. */
@RunWith(RobolectricTestRunner.class)
public class MyPlaylistsTest {

    @Test
    public void newPlaylistHoldsTheVideoAndATapAddsAnother() throws Exception {
        MainActivity activity = AppTestSupport.launch();
        ViewGroup trending = AppActions.trending(activity);
        // Reads the same stored data the screens write, so each later read sees the changes the UI
        // made.
        PlaylistAdapter store = new PlaylistAdapter(activity);

        AppActions.addToNewPlaylist(trending.getChildAt(0), "Evening");
        assertEquals("Playlist saved", ShadowToast.getTextOfLatestToast());
        ModelPlaylists evening = store.GetPlaylists().get(0);
        assertEquals("Evening", evening.getPlaylistTitle());
        assertEquals(PlaylistTurEnum.MY.getNumericType(), evening.getTur());
        assertEquals(1, evening.getPlaylistVideos());

        AppActions.menu(trending.getChildAt(1), R.id.menu_video_item_addplaylist);
        // The add-to-playlist popup lists the existing playlists, each with its stored video
        // count.
        View listed = ((ViewGroup) AppActions.popupView(R.id.playlist_list)).getChildAt(0);
        assertEquals("Evening", text(listed, R.id.itemTitleView));
        assertEquals("1", text(listed, R.id.itemStreamCountView));
        listed.performClick();
        assertEquals("Video added to the playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(2, store.GetPlaylists().get(0).getPlaylistVideos());
        // New videos are appended, so the first video (vid09) stays ahead of the one just added
        // (vid15).
        assertEquals(List.of("vid09", "vid15"), storedIds(evening.getUniqueId()));

        // An empty name is passed on as typed: a playlist titled "" that holds the video.
        AppActions.addToNewPlaylist(trending.getChildAt(2), "");
        // Index 1 because GetPlaylists keeps insertion order and Evening was saved first.
        ModelPlaylists unnamed = store.GetPlaylists().get(1);
        assertEquals("", unnamed.getPlaylistTitle());
        assertEquals(List.of("vid03"), storedIds(unnamed.getUniqueId()));
    }

    @Test
    public void myPlaylistsTabListsNewestFirstOpensAndDeletes() throws Exception {
        MainActivity activity = AppTestSupport.launch();
        AppActions.tab(activity, R.id.navigation_playlists);
        // With nothing saved, the tab shows its empty-list message and has no rows.
        assertEquals(View.VISIBLE, screen(activity).requireView().findViewById(R.id.list_novideoList).getVisibility());
        assertEquals(0, rows(activity).getChildCount());

        AppActions.tab(activity, R.id.navigation_home);
        AppActions.addToNewPlaylist(AppActions.trending(activity).getChildAt(0), "Evening");
        // Saves a site playlist after the my playlist, so the tab holds one of each kind.
        AppActions.saveSitePlaylist(activity, "rain", "Rain and Piano for Sleep");

        AppActions.tab(activity, R.id.navigation_playlists);
        ViewGroup rows = rows(activity);
        assertEquals(2, rows.getChildCount());
        // The site playlist was saved last, so it comes first on the tab, with its count of 5.
        // Evening follows with 1.
        assertEquals("Rain and Piano for Sleep 5", text(rows.getChildAt(0), R.id.itemTitleView)
                + " " + text(rows.getChildAt(0), R.id.itemStreamCountView));
        assertEquals("Evening 1", text(rows.getChildAt(1), R.id.itemTitleView)
                + " " + text(rows.getChildAt(1), R.id.itemStreamCountView));

        rows.getChildAt(1).performClick();
        AppTestSupport.idle();
        // A my playlist opens in MyPlaylistsDetailFragment with its one stored video.
        assertTrue(screen(activity) instanceof MyPlaylistsDetailFragment);
        assertEquals(1, rows(activity).getChildCount());

        AppActions.tab(activity, R.id.navigation_playlists);
        rows(activity).getChildAt(0).performClick();
        AppTestSupport.idle();
        // A site playlist opens in PlaylistFragment, which fills its rows after a load, hence the
        // wait.
        assertTrue(screen(activity) instanceof PlaylistFragment);
        ViewGroup siteRows = rows(activity);
        AppTestSupport.waitFor(() -> siteRows.getChildCount() > 0);

        AppActions.tab(activity, R.id.navigation_playlists);
        rows = rows(activity);
        // The row button deletes at once. The row is hidden, not removed, so index 1 is still
        // Evening after the site playlist goes.
        rows.getChildAt(0).findViewById(R.id.imageButton_my_menu).performClick();
        assertEquals(View.GONE, rows.getChildAt(0).getVisibility());
        assertEquals(List.of("Evening"), titles(new PlaylistAdapter(activity).GetPlaylists()));
        rows.getChildAt(1).findViewById(R.id.imageButton_my_menu).performClick();
        assertEquals(View.GONE, rows.getChildAt(1).getVisibility());
        assertEquals(List.of(), titles(new PlaylistAdapter(activity).GetPlaylists()));
    }

    @Test
    public void myPlaylistScreenPlaysSharesAndDeletes() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = AppTestSupport.launch();
        ViewGroup trending = AppActions.trending(activity);
        AppActions.addToNewPlaylist(trending.getChildAt(0), "Evening");
        // Evening now stores vid09 then vid15.
        AppActions.addToPlaylist(trending.getChildAt(1), "Evening");
        AppActions.tab(activity, R.id.navigation_playlists);
        rows(activity).getChildAt(0).performClick();
        AppTestSupport.idle();

        View detail = screen(activity).requireView();
        ViewGroup rows = rows(activity);
        assertEquals("2", text(detail, R.id.playlist_video_sayisi));
        // The detail screen shows the later-added vid15 above vid09.
        assertEquals("Moonlight Sonata Piano", text(rows.getChildAt(0), R.id.itemVideoTitleView));
        assertEquals("Lofi Beats for Study", text(rows.getChildAt(1), R.id.itemVideoTitleView));

        rows.getChildAt(1).performClick();
        assertEquals("vid09", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

        // Play all follows the screen order: it starts at vid15 and queues vid09.
        AppActions.playAllAndFloating(activity, detail, "vid15", "[{\"videoId\":\"vid15\"},{\"videoId\":\"vid09\"}]");

        AppActions.menu(rows.getChildAt(0), R.id.menu_video_item_share);
        // The share text is the title, a space, then the video's watch link.
        assertEquals("Moonlight Sonata Piano https://www.youtube.com/watch?v=vid15",
                AppActions.sent(shadowOf(activity).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));

        // Deleting vid15 hides its row, lowers the shown and stored counts to 1, and leaves only
        // vid09 stored.
        AppActions.menu(rows.getChildAt(0), R.id.menu_video_item_delete);
        assertEquals(View.GONE, rows.getChildAt(0).getVisibility());
        assertEquals("1", text(detail, R.id.playlist_video_sayisi));
        ModelPlaylists stored = new PlaylistAdapter(activity).GetPlaylists().get(0);
        assertEquals(1, stored.getPlaylistVideos());
        assertEquals(List.of("vid09"), storedIds(stored.getUniqueId()));
        AppActions.playAllAndFloating(activity, detail, "vid09", "[{\"videoId\":\"vid09\"}]");
    }

    /**
     * The playlist's JSON is stored under its unique id. Gson parses it into ModelPlaylistItem,
     * and the video ids come back in stored order.
     */
    private static List<String> storedIds(String uniqueId) {
        String json = new SaveDataAdapter(AppActions.app()).StaringAl(uniqueId);
        return new Gson().fromJson(json, ModelPlaylistItem.class).getPlaylistVideos().stream()
                .map(ModelPlaylistVideoItem::getVideoId).collect(Collectors.toList());
    }

    /**
     * Titles of the given playlists, in list order.
     */
    private static List<String> titles(List<ModelPlaylists> lists) {
        return lists.stream().map(ModelPlaylists::getPlaylistTitle).collect(Collectors.toList());
    }
}
