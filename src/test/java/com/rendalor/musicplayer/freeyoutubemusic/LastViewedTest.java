/*
 * Drives the Last viewed tab from empty through filling, playing and deleting. Videos are opened
 * from the Home trending list via VideoDetail, and the result is checked both on screen and in
 * what PlaylistAdapter has stored. Navigation, row menus and the play-all flow go through the
 * AppActions and AppTestSupport helpers. Steps run in order on one launched MainActivity, so each
 * assertion depends on the state the earlier steps left.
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
import android.webkit.WebView;

import com.rendalor.musicplayer.freeyoutubemusic.adapters.PlaylistAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** The Last viewed tab, filled by opening videos in VideoDetail. */
@RunWith(RobolectricTestRunner.class)
public class LastViewedTest {

    @Test
    public void viewedVideosNewestFirstPlayAndDelete() throws Exception {
        // Granted before launch so the floating-window steps later in this test have the overlay
        // permission.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = AppTestSupport.launch();
        AppActions.tab(activity, R.id.navigation_lastviewed);
        // Nothing has been opened yet, so the count reads zero.
        assertEquals("0 videos", text(screen(activity).requireView(), R.id.playlist_video_sayisi));

        AppActions.tab(activity, R.id.navigation_home);
        ViewGroup trending = AppActions.trending(activity);
        // Row 2 is vid03 and row 0 is vid09, so the opens go vid03, vid09, vid03. The repeat does
        // not add a third entry; it moves vid03 back to the top. That leaves "2 videos" with vid03
        // first and vid09 second.
        for (int row : new int[] {2, 0, 2}) {
            trending.getChildAt(row).performClick();
            // Each row click only queues an intent for VideoDetail. openVideo runs that intent,
            // and the view is recorded there.
            AppActions.openVideo(shadowOf(activity).getNextStartedActivity());
        }
        AppActions.tab(activity, R.id.navigation_lastviewed);
        View tab = screen(activity).requireView();
        ViewGroup rows = rows(activity);
        assertEquals("2 videos", text(tab, R.id.playlist_video_sayisi));
        assertEquals("Soft Piano and Rain", text(rows.getChildAt(0), R.id.itemVideoTitleView));
        assertEquals("Lofi Beats for Study", text(rows.getChildAt(1), R.id.itemVideoTitleView));

        rows.getChildAt(1).performClick();
        // Tapping a row starts VideoDetail for that row's video, passed as the "id" extra.
        assertEquals("vid09", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

        Intent floating = AppActions.playAllAndFloating(activity, tab, "vid03", "[{\"videoId\":\"vid03\"},{\"videoId\":\"vid09\"}]");
        // The floating window plays the list in the order shown.
        Robolectric.buildService(FloatingPlayer.class, floating).create().startCommand(0, 1);
        WebView web = AppActions.popupView(R.id.floating_web);
        // The first id goes in the embed path and the remaining id goes in the playlist parameter,
        // so the window plays vid03 then vid09.
        assertEquals("https://www.youtube.com/embed/vid03?autoplay=1&start=0&playlist=vid09",
                shadowOf(web).getLastLoadedUrl());

        // Deleting hides the row rather than removing it, so child indexes stay the same. The
        // stored list keeps only vid09.
        AppActions.menu(rows.getChildAt(0), R.id.menu_video_item_delete);
        assertEquals(View.GONE, rows.getChildAt(0).getVisibility());
        assertTrue(text(tab, R.id.playlist_video_sayisi).startsWith("1"));
        assertEquals("vid09", new PlaylistAdapter(activity).GetLastViewed().get(0).getVideoId());
        assertEquals(1, new PlaylistAdapter(activity).GetLastViewed().size());
        // After the delete, play all starts from vid09 alone.
        AppActions.playAllAndFloating(activity, tab, "vid09", "[{\"videoId\":\"vid09\"}]");
    }
}
