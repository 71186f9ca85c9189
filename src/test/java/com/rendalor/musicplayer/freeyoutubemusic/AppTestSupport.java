package com.rendalor.musicplayer.freeyoutubemusic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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

    /** StartFragment's manager: the home tabs and the screens the toolbar opens over them. */
    static FragmentManager tabs(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager();
    }

    /** The most recently added fragment of that class, in the manager or any child manager. */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        List<Fragment> all = fm.getFragments();
        for (int i = all.size() - 1; i >= 0; i--) {
            Fragment f = all.get(i);
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Opens a screen the way the app does: added over the others in nav_host_fragment, with back stack. */
    static <T extends Fragment> T open(FragmentActivity activity, T screen, String... args) {
        screen.setArguments(arguments(args));
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.nav_host_fragment, screen).addToBackStack(null).commit();
        idle();
        return screen;
    }

    private static Bundle arguments(String... args) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < args.length; i += 2) {
            bundle.putString(args[i], args[i + 1]);
        }
        return bundle;
    }

    /** The title of each row (video rows and playlist/channel rows) in a list, loading rows left out. */
    static List<String> titles(View screen, int listId) {
        ViewGroup list = screen.findViewById(listId);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String title = text(list.getChildAt(i), R.id.itemVideoTitleView);
            if (title == null) {
                title = text(list.getChildAt(i), R.id.itemTitleView);
            }
            if (title != null) {
                titles.add(title);
            }
        }
        return titles;
    }

    /** The row of that title in a list. */
    static View row(View screen, int listId, String title) {
        ViewGroup list = screen.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(text(row, R.id.itemVideoTitleView)) || title.equals(text(row, R.id.itemTitleView))) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static String text(View view, int id) {
        TextView text = view.findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Scrolls to the end as a finger does. The window tells its scroll listeners on the next frame,
     * which Robolectric never draws, so that call is made here.
     */
    static void scrollToBottom(ScrollView scroll) {
        idle();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        idle();
    }

    /**
     * Opens a screen and leaves it at once, as a quick back press does, then lets the loads it
     * started finish: their results must not reach the closed screen.
     */
    static void leaveWhileLoading(FragmentActivity activity, Fragment screen, String... args) {
        screen.setArguments(arguments(args));
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().add(R.id.nav_host_fragment, screen).commitNow();
        fm.beginTransaction().remove(screen).commitNow();
        settle();
    }

    /** Idles the main looper for two seconds, long enough for the loads under way to finish. */
    static void settle() {
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            idle();
        }
    }
}
