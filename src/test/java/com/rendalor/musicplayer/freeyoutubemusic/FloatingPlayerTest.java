/*
 * Starts FloatingPlayer the way the row menu and the video screen do, with the service built from
 * the intent they record. With overlay permission, it checks that one overlay window opens on the
 * embed link, that a second start reuses it with a new video and time, and that the close button
 * stops the service and removes it. Without permission, the caller asks for it and starts nothing.
 */
package com.rendalor.musicplayer.freeyoutubemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.android.youtube.player.YouTubePlayerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/** The floating player as the row menu and the video screen start it. */
@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerTest {

    @Test
    public void overlayPlaysTheVideoThenTheNextStartAndCloses() throws Exception {
        // Without the permission the row menu opens the settings screen instead of starting the
        // service.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = AppTestSupport.launch();
        ViewGroup trending = AppActions.trending(activity);

        AppActions.menu(trending.getChildAt(2), R.id.menu_video_item_openpopup);
        ServiceController<FloatingPlayer> player = Robolectric
                .buildService(FloatingPlayer.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        View window = theFloatingWindow();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) window.getLayoutParams()).type);
        // No "timeMil" extra means 0, so start=0; a single id adds no playlist part.
        assertEquals("https://www.youtube.com/embed/vid03?autoplay=1&start=0", loaded(window));

        // From the video screen, 83 s into the video: the same window plays that video from there.
        trending.getChildAt(0).performClick();
        VideoDetail video = AppActions.openVideo(shadowOf(activity).getNextStartedActivity());
        ((YouTubePlayerFragment) video.getFragmentManager().findFragmentById(R.id.youtube_fragment))
                .getPlayer().seekToMillis(83000);
        video.findViewById(R.id.imageView_popup_liner).performClick();
        Intent second = shadowOf(video).getNextStartedService();
        // EmbedLink divides by 1000, so 83000 ms becomes start=83 in the link below.
        assertEquals(83000, second.getIntExtra("timeMil", -1));
        // Same service instance: the view already exists, so only loadUrl runs and no second
        // window is added.
        player.withIntent(second).startCommand(0, 2);
        assertEquals(window, theFloatingWindow());
        assertEquals("https://www.youtube.com/embed/vid09?autoplay=1&start=83", loaded(window));

        window.findViewById(R.id.floating_close).performClick();
        // The close button only calls stopSelf, which Robolectric records without destroying the
        // service.
        assertTrue(shadowOf(player.get()).isStoppedBySelf());
        player.destroy(); // as the system does once the service has stopped itself
        // onDestroy removed the view, so no floating window is left.
        assertEquals(List.of(), floatingWindows());
    }

    @Test
    public void withoutOverlayPermissionTheCallerAsksForIt() throws Exception {
        MainActivity activity = AppTestSupport.launch();
        AppActions.menu(AppActions.trending(activity).getChildAt(0), R.id.menu_video_item_openpopup);

        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:" + activity.getPackageName(), asked.getDataString());
        assertEquals("You need System Alert Window Permission to do this", ShadowToast.getTextOfLatestToast());
        // The caller checks the permission itself, so no service intent is sent at all.
        assertNull(shadowOf(activity).getNextStartedService());
    }

    private static List<View> floatingWindows() {
        // Popup menu windows from the row menu may still be listed, so only windows holding the
        // player's WebView count.
        return AppActions.windows().stream().filter(w -> w.findViewById(R.id.floating_web) != null)
                .collect(Collectors.toList());
    }

    private static View theFloatingWindow() {
        List<View> windows = floatingWindows();
        // Exactly one: a second start that added another view would make this two.
        assertEquals(1, windows.size());
        return windows.get(0);
    }

    private static String loaded(View window) {
        return shadowOf((WebView) window.findViewById(R.id.floating_web)).getLastLoadedUrl();
    }
}
