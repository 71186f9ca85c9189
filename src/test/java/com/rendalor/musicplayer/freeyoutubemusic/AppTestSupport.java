package com.rendalor.musicplayer.freeyoutubemusic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import site.StandInSite;

/** Starts the stand-in site, points the app at it and waits for the app's background work. */
final class AppTestSupport {
    private static StandInSite site;

    private AppTestSupport() {
    }

    /** The "linkKoku" setting pointed at the stand-in site on loopback. */
    static void pointAtSite() throws IOException {
        if (site == null) {
            site = StandInSite.start(0);
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("linkKoku", site.baseUrl()).commit();
    }

    /** MainActivity as the launcher starts it, on the stand-in site. */
    static MainActivity launch() throws IOException {
        pointAtSite();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while AsyncTasks run in the background. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting");
    }
}
