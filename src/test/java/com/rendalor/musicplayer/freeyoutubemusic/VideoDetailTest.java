/*
 * Starts VideoDetail directly with intent extras and checks the screen once the watch page has
 * been read. The checks cover how the player is cued, the title, counts, uploader and description,
 * the description toggle, the related list, the last-viewed record and the uploader link. Two more
 * tests cover cueing a list of ids or a playlist id, and an unknown id that leaves the fields
 * empty. start prepares the site and waits for the main scroll container, and player reads the
 * cued Player from the framework fragment manager.
 */
package com.rendalor.musicplayer.freeyoutubemusic;

import static com.rendalor.musicplayer.freeyoutubemusic.AppTestSupport.text;
import static com.rendalor.musicplayer.freeyoutubemusic.AppTestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.youtube.player.YouTubePlayerFragment;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.PlaylistAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.fragments.ChannelFragment;
import com.rendalor.musicplayer.freeyoutubemusic.modeller.ModelPlaylistVideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The video screen cues the player, fills itself from the watch page and records the view. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    @Test
    public void watchPageFillsScreenAndPlayerSeeks() throws Exception {
        // "timeMil" is the start position in milliseconds; the player is expected to report it as
        // its current time.
        VideoDetail activity = start(new Intent().putExtra("id", "vid03").putExtra("resim", "")
                .putExtra("sure", "58:20").putExtra("timeMil", 65000L));
        YouTubePlayerFragment.Player player = player(activity);
        assertEquals("vid03", player.videoId);
        assertTrue(player.playing);
        assertEquals(65000, player.getCurrentTimeMillis());

        View screen = activity.getWindow().getDecorView();
        assertEquals("Soft Piano and Rain", text(screen, R.id.detail_video_title_view));
        assertEquals("3,120,000 views", text(screen, R.id.detail_view_count_view));
        assertEquals("8 months ago", text(screen, R.id.detail_upload_date_view));
        // The expected counts equal the 3,120,000 views divided by 40 and by 900, rounded down.
        assertEquals("78,000", text(screen, R.id.detail_thumbs_up_count_view));
        assertEquals("3,466", text(screen, R.id.detail_thumbs_down_count_view));
        assertEquals("Calm Waves", text(screen, R.id.detail_uploader_text_view));
        // The description fills in later than the other fields, so the test waits for it. Its two
        // lines are joined by a newline.
        AppTestSupport.waitFor(() -> text(screen, R.id.detail_description_view).equals("Soft piano over light rain.\nNo ads in the middle."));
        // Tapping the title area toggles the description: the first tap shows it, the second hides
        // it.
        activity.findViewById(R.id.detail_title_root_layout).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_description_root_layout).getVisibility());
        activity.findViewById(R.id.detail_title_root_layout).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.detail_description_root_layout).getVisibility());
        List<String> related = titles(screen, R.id.benzer_vipdeolar_continer);
        assertEquals(10, related.size());
        assertEquals(Arrays.asList("Rain Sounds for Sleep", "Ocean Waves at Night"), related.subList(0, 2));
        assertEquals("Lofi Beats for Study", related.get(7));

        // Opening the video appends it as the last entry of the last-viewed list.
        List<ModelPlaylistVideoItem> viewed = new PlaylistAdapter(activity).GetLastViewed();
        assertEquals("vid03", viewed.get(viewed.size() - 1).getVideoId());
        assertEquals("Soft Piano and Rain", viewed.get(viewed.size() - 1).getVideoTitle());

        // Tapping the uploader's image opens the channel in this activity's nav host, with the
        // channel path as "link".
        activity.findViewById(R.id.detail_uploader_thumbnail_view).performClick();
        AppTestSupport.idle();
        ChannelFragment channel = (ChannelFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        assertEquals("/channel/UCcalmwaves", channel.getArguments().getString("link"));
        AppTestSupport.waitFor(() -> titles(channel.getView(), R.id.itemContiner).size() == 5);
    }

    @Test
    public void playerCuesTheListOrThePlaylist() throws Exception {
        // "videoListesi" is a JSON array of objects with a videoId. The player is expected to cue
        // these ids in order and seek to timeMil.
        YouTubePlayerFragment.Player list = player(start(new Intent().putExtra("id", "vid01").putExtra("timeMil", 3000L)
                .putExtra("videoListesi", "[{\"videoId\":\"vid01\"},{\"videoId\":\"vid02\"},{\"videoId\":\"vid04\"}]")));
        assertEquals(Arrays.asList("vid01", "vid02", "vid04"), list.videoIds);
        assertEquals(3000, list.getCurrentTimeMillis());
        assertTrue(list.playing);

        // With a "playlistId" extra, the player cues that playlist by id.
        YouTubePlayerFragment.Player playlist = player(start(new Intent().putExtra("id", "vid09").putExtra("playlistId", "PLfocus")));
        assertEquals("PLfocus", playlist.playlistId);
        assertTrue(playlist.playing);
    }

    @Test
    public void unknownVideoLeavesTheScreenEmpty() throws Exception {
        // An unknown id still lets start return, because the scroll container becomes visible even
        // when the page fails to load. The fields stay empty strings and there are no related
        // rows.
        VideoDetail activity = start(new Intent().putExtra("id", "nosuch"));
        View screen = activity.getWindow().getDecorView();
        assertEquals("", text(screen, R.id.detail_video_title_view));
        assertEquals("", text(screen, R.id.detail_view_count_view));
        assertEquals("", text(screen, R.id.detail_uploader_text_view));
        assertEquals(0, titles(screen, R.id.benzer_vipdeolar_continer).size());
    }

    /** VideoDetail as the app starts it, once the watch page has been read. */
    private static VideoDetail start(Intent intent) throws Exception {
        AppTestSupport.pointAtSite();
        // Robolectric needs the component set on the intent; the tests build theirs without one.
        intent.setClass(RuntimeEnvironment.getApplication(), VideoDetail.class);
        VideoDetail activity = Robolectric.buildActivity(VideoDetail.class, intent).setup().get();
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.genel_scrol_continer).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static YouTubePlayerFragment.Player player(VideoDetail activity) {
        return ((YouTubePlayerFragment) activity.getFragmentManager().findFragmentById(R.id.youtube_fragment)).getPlayer();
    }
}
