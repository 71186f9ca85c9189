/*
 * Checks that sharing the third trending row sends the same plain-text intent from both entry
 * points: the row's popup menu and the video screen that the row opens. In each case the subject
 * is the title and the text is the title followed by the watch link. The helper reads the send
 * intent out of the chooser through AppActions.sent.
 */
package com.rendalor.musicplayer.freeyoutubemusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sharing a video from a row menu and from the video screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void rowMenuAndVideoScreenShareTitleAndWatchLink() throws Exception {
        MainActivity activity = AppTestSupport.launch();
        ViewGroup trending = AppActions.trending(activity);

        AppActions.menu(trending.getChildAt(2), R.id.menu_video_item_share);
        assertSharesSoftPiano(shadowOf(activity).getNextStartedActivity());

        // The same row is opened, so both paths share one video.
        trending.getChildAt(2).performClick();
        VideoDetail video = AppActions.openVideo(shadowOf(activity).getNextStartedActivity());
        video.findViewById(R.id.imageView_share).performClick();
        assertSharesSoftPiano(shadowOf(video).getNextStartedActivity());
    }

    private static void assertSharesSoftPiano(Intent chooser) {
        Intent send = AppActions.sent(chooser);
        assertEquals("text/plain", send.getType());
        assertEquals("Soft Piano and Rain", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Soft Piano and Rain https://www.youtube.com/watch?v=vid03", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
