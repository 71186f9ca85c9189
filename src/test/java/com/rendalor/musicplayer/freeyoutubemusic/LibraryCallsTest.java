/*
 * Exercises library calls directly, without going through a screen. These cover the exit dialog,
 * PlaylistAdapter's stored playlists and last-viewed list, Veri's boolean preferences, and
 * Internet's connectivity check. Each test builds its own objects on the application context, and
 * the stored data starts empty in each test.
 */
package com.rendalor.musicplayer.freeyoutubemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rendalor.musicplayer.freeyoutubemusic.adapters.PlaylistAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.converter.ExitDialog;
import com.rendalor.musicplayer.freeyoutubemusic.converter.Internet;
import com.rendalor.musicplayer.freeyoutubemusic.converter.Veri;
import com.rendalor.musicplayer.freeyoutubemusic.enums.PlaylistTurEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The library calls no screen covers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    /**
     * Application context shared by the tests that need no activity.
     */
    private final Context app = AppActions.app();

    @Test
    public void exitDialogAsksToQuitAndOkToasts() throws Exception {
        MainActivity activity = AppTestSupport.launch();
        // The dialog is not returned, so the test picks it up as the latest dialog Robolectric
        // saw.
        new ExitDialog(activity).dialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Do you want to quit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is drained so the toast posted by the OK handler is shown before it is
        // read.
        AppTestSupport.idle();
        assertEquals("kaydetti", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playlistAdapterRules() {
        PlaylistAdapter store = new PlaylistAdapter(app);
        // Last viewed: null until the first write, then a list, empty after removing from nothing.
        assertNull(store.GetLastViewed());
        // Removing from a list that was never written creates it, so the next read gives an empty
        // list instead of null.
        store.RemoveLastViewed("vid01");
        assertEquals(0, store.GetLastViewed().size());

        // The stored count follows the videos: a repeated add counts twice, a removal sets the
        // count to what is left.
        store.AddPlaylist(PlaylistTurEnum.MY.getNumericType(), "Mix", "vid01", "Rain", "", "Calm Waves", "1:00:00", "", "");
        String mix = store.GetPlaylists().get(0).getUniqueId();
        store.AddVideoToPlaylist(mix, "vid01", "Rain", "", "Calm Waves", "1:00:00", "", "");
        store.AddVideoToPlaylist(mix, "vid02", "Ocean", "", "Calm Waves", "45:10", "", "");
        // Trace: AddPlaylist with vid01 counts 1, adding vid01 again makes 2, and vid02 makes 3.
        assertEquals(3, store.GetPlaylists().get(0).getPlaylistVideos());
        store.RemoveVideoInPlaylist(mix, "vid02");
        // Only vid02 goes, so both vid01 entries stay and the count drops to 2.
        assertEquals(2, store.GetPlaylists().get(0).getPlaylistVideos());

        // A site playlist goes only when both its id and its type match.
        int site = PlaylistTurEnum.YOUTUBE.getNumericType();
        store.AddYoutubePlaylist("PLmorning", site, "/watch?v=vid04&list=PLmorning", "Calm Morning", "", 4);
        // The id matches but the type (MY) does not, so nothing is removed.
        store.AddYoutubePlaylistRemove("PLmorning", PlaylistTurEnum.MY.getNumericType());
        // The type matches but the id belongs to the my playlist, so nothing is removed. Both
        // playlists are still there.
        store.AddYoutubePlaylistRemove(mix, site);
        assertEquals(2, store.GetPlaylists().size());
        // Now both the id and the type match, so the site playlist is removed and the my playlist
        // stays.
        store.AddYoutubePlaylistRemove("PLmorning", site);
        assertFalse(store.PlaylistMevcutmu("PLmorning"));
        assertTrue(store.PlaylistMevcutmu(mix));
    }

    @Test
    public void veriKeepsBooleansFalseUntilStored() {
        // A key that was never stored reads as false.
        assertFalse(Veri.VeriAlBool(app, "aramaKota"));
        Veri.VeriKaydetBool(app, "aramaKota", true);
        assertTrue(Veri.VeriAlBool(app, "aramaKota"));
    }

    @Test
    public void internetFollowsTheActiveNetwork() {
        // Robolectric's default active network is connected.
        assertTrue(Internet.checkInternetConnection(app));
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A network that is present but in the DISCONNECTED state counts as no connection.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(Internet.checkInternetConnection(app));
        // No active network at all also counts as no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(Internet.checkInternetConnection(app));
    }
}
