/*
 * Launches MainActivity and checks the home tab's trending list. It expects 20 rows, checks the
 * fields of the first row and of a live last row, and checks that view counts never rise down the
 * list. It then checks the extras handed to VideoDetail when the top row is tapped.
 */
package com.rendalor.musicplayer.freeyoutubemusic;

import static com.rendalor.musicplayer.freeyoutubemusic.AppTestSupport.text;
import static com.rendalor.musicplayer.freeyoutubemusic.AppTestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab lists the site's trending page, most viewed first; a row opens the video. */
@RunWith(RobolectricTestRunner.class)
public class TrendingTest {

    @Test
    public void rowsByViewsOpenTheVideo() throws Exception {
        MainActivity activity = AppTestSupport.launch();
        ViewGroup rows = activity.findViewById(R.id.itemContiner);
        // The list is hidden while loading, so the counts are read only once it is visible.
        AppTestSupport.waitFor(() -> rows.getVisibility() == View.VISIBLE);
        assertEquals(20, titles(activity.getWindow().getDecorView(), R.id.itemContiner).size());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarHome).getVisibility());

        View top = rows.getChildAt(0);
        assertEquals("Lofi Beats for Study", text(top, R.id.itemVideoTitleView));
        assertEquals("City Beats", text(top, R.id.itemUploaderView));
        assertEquals("1:10:05", text(top, R.id.itemDurationView));
        assertEquals(View.GONE, top.findViewById(R.id.itemLive).getVisibility());
        assertEquals("1 year ago | 5,600,000 views", text(top, R.id.itemAdditionalDetails));

        // The last row is a live stream: no duration, the live mark shown, "Started" and
        // "watching" in place of a plain date and "views".
        View live = rows.getChildAt(19);
        assertEquals("Calm Waves Live Radio", text(live, R.id.itemVideoTitleView));
        assertEquals(View.GONE, live.findViewById(R.id.itemDurationView).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.itemLive).getVisibility());
        assertEquals("Started 2 hours ago | 1,250 watching", text(live, R.id.itemAdditionalDetails));

        // Starting at Long.MAX_VALUE lets the first row always pass.
        long previous = Long.MAX_VALUE;
        for (int i = 0; i < rows.getChildCount(); i++) {
            String details = text(rows.getChildAt(i), R.id.itemAdditionalDetails);
            // Example: "1 year ago | 5,600,000 views" splits on " | " to "5,600,000 views", whose
            // first word, without commas, is 5600000. The live row gives 1250 from "1,250
            // watching".
            long views = Long.parseLong(details.split(" \\| ")[1].split(" ")[0].replace(",", ""));
            assertTrue(details, views <= previous);
            previous = views;
        }

        top.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetail.class.getName(), started.getComponent().getClassName());
        assertEquals("vid09", started.getStringExtra("id"));
        // Only the ending of the "resim" extra is compared.
        assertTrue(started.getStringExtra("resim").endsWith("/img/thumb.png"));
        assertEquals("1:10:05", started.getStringExtra("sure"));
    }
}
