/*
 * Tests the pure helpers the screens format with: view counts, ISO-8601 durations, the locale
 * strings and playlist link parsing. No Android runtime is involved, so it runs as plain JUnit
 * without the Robolectric runner.
 */
package com.rendalor.musicplayer.freeyoutubemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rendalor.musicplayer.freeyoutubemusic.converter.PlaylistLinkCozucu;
import com.rendalor.musicplayer.freeyoutubemusic.modeller.ModelPlaylistLinkCozucu;

import org.junit.Test;

import java.util.Locale;

/** The rules the screens rest on: counts, durations, the locale sent to the site, link ids. */
public class RulesTest {

    @Test
    public void viewCountsShortenByWholeThousands() {
        assertEquals("999", GenelMetodlar.GoruntulemeSayisi("999"));
        // Counts are cut to whole thousands, not rounded. So 1234 gives 1K, 999999 gives 999K,
        // 1234567 gives 1M and 12345678901 gives 12B.
        assertEquals("1K", GenelMetodlar.GoruntulemeSayisi("1234"));
        assertEquals("999K", GenelMetodlar.GoruntulemeSayisi("999999"));
        assertEquals("1M", GenelMetodlar.GoruntulemeSayisi("1234567"));
        assertEquals("12B", GenelMetodlar.GoruntulemeSayisi("12345678901"));
    }

    @Test
    public void durationsReadAsClockTimes() {
        // Minutes and seconds are padded to two digits and hours are not. A missing part reads as
        // zero, so PT4M gives 04:00.
        assertEquals("00:45", GenelMetodlar.VideoSuresi("PT45S"));
        assertEquals("04:05", GenelMetodlar.VideoSuresi("PT4M5S"));
        assertEquals("1:02:03", GenelMetodlar.VideoSuresi("PT1H2M3S"));
        assertEquals("04:00", GenelMetodlar.VideoSuresi("PT4M"));
        assertEquals("00:05", GenelMetodlar.VideoSuresi("PT5S"));
    }

    @Test
    public void languageAndCountryFollowTheDeviceLocale() {
        // The default locale is JVM-wide, so it is put back in finally even if an assertion fails.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("tr", "TR"));
            assertEquals("tr_TR", GenelMetodlar.GetDil());
            assertEquals("TR", GenelMetodlar.GetUlke());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void playlistLinksGiveTheirIds() {
        PlaylistLinkCozucu cozucu = new PlaylistLinkCozucu();
        // The v parameter gives the video id and the list parameter gives the playlist id. Other
        // parameters such as t are skipped.
        ModelPlaylistLinkCozucu full = cozucu.getLinksfromPlaylistUrl("https://www.youtube.com/watch?v=JmtPOKN5514&t=8036s&list=RDJmtPOKN5514");
        assertEquals("JmtPOKN5514", full.getVideoId());
        assertEquals("RDJmtPOKN5514", full.getPlaylistId());
        ModelPlaylistLinkCozucu video = cozucu.getLinksfromPlaylistUrl("/watch?v=vid03");
        assertEquals("vid03", video.getVideoId());
        // A link without a list parameter has no playlist id.
        assertNull(video.getPlaylistId());
    }
}
