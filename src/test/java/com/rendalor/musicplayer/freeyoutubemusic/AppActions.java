package com.rendalor.musicplayer.freeyoutubemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Taps through the app as a user does: tabs, rows, row menus, the popups they open. */
final class AppActions {
    private AppActions() {
    }

    /** The screen on top in StartFragment's container: a tab or a screen opened over it. */
    static Fragment screen(MainActivity activity) {
        Fragment navHost = activity.getSupportFragmentManager().getPrimaryNavigationFragment();
        Fragment over = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (over != navHost) {
            return over; // the search and the screens it opens lie over the home screen
        }
        FragmentManager tabs = navHost.getChildFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager();
        return tabs.findFragmentById(R.id.nav_host_fragment);
    }

    /** The rows (R.id.itemContiner) of the screen on top. */
    static ViewGroup rows(MainActivity activity) {
        return screen(activity).requireView().findViewById(R.id.itemContiner);
    }

    /** The home tab's trending rows once loaded from the site. */
    static ViewGroup trending(MainActivity activity) {
        ViewGroup rows = rows(activity);
        AppTestSupport.waitFor(() -> rows.getChildCount() > 0);
        return rows;
    }

    static void tab(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        AppTestSupport.idle();
    }

    /**
     * Opens the row's menu (R.id.imageButton_my_menu) and picks the item. The rows use androidx's
     * PopupMenu, which ShadowPopupMenu does not record, so the item is clicked in the list the
     * menu shows in its popup window.
     */
    static void menu(View row, int itemId) {
        row.findViewById(R.id.imageButton_my_menu).performClick();
        AppTestSupport.idle();
        for (View window : windows()) {
            ListView list = find(window, ListView.class);
            if (list == null) {
                continue;
            }
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                    list.performItemClick(null, i, list.getAdapter().getItemId(i));
                    AppTestSupport.idle();
                    return;
                }
            }
        }
        throw new AssertionError("no popup menu item " + itemId);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Windows over the activity (popups, the floating player), newest last. */
    static List<View> windows() {
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
        Collections.reverse(views);
        return views;
    }

    /** The view with that id in the newest window (popup) that holds one. */
    static <T extends View> T popupView(int id) {
        for (View window : windows()) {
            T view = window.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no popup holds " + id);
    }

    /** Row menu, "Add to playlist", "New playlist", the name typed and Done. */
    static void addToNewPlaylist(View row, String name) {
        menu(row, R.id.menu_video_item_addplaylist);
        popupView(R.id.newPlaylist).performClick();
        AppTestSupport.idle();
        EditText field = popupView(R.id.playlist_name);
        field.setText(name);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppTestSupport.idle();
    }

    /** Row menu, "Add to playlist", then the listed playlist of that title. */
    static void addToPlaylist(View row, String title) {
        menu(row, R.id.menu_video_item_addplaylist);
        ViewGroup list = popupView(R.id.playlist_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.text(list.getChildAt(i), R.id.itemTitleView).equals(title)) {
                list.getChildAt(i).performClick();
                AppTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no playlist " + title);
    }

    /** Search (toolbar), the query submitted, the playlist row of that title, "save" in its menu, back. */
    static void saveSitePlaylist(MainActivity activity, String query, String title) {
        shadowOf(activity).clickMenuItem(R.id.action_search);
        AppTestSupport.idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search_text).getActionView()).setQuery(query, true);
        ViewGroup found = rows(activity);
        AppTestSupport.waitFor(() -> found.getChildCount() > 0);
        for (int i = 0; i < found.getChildCount(); i++) {
            View row = found.getChildAt(i);
            if (row.findViewById(R.id.itemTitleView) != null && AppTestSupport.text(row, R.id.itemTitleView).equals(title)) {
                row.performClick();
                AppTestSupport.idle();
                shadowOf(activity).clickMenuItem(R.id.playlist_ekle);
                activity.onBackPressed(); // the playlist, then the search, back to the tabs
                activity.onBackPressed();
                AppTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no playlist " + title);
    }

    /** VideoDetail started as the intent says, once its watch page is shown. */
    static VideoDetail openVideo(Intent intent) {
        assertNotNull("no activity started", intent);
        VideoDetail video = Robolectric.buildActivity(VideoDetail.class, intent).setup().get();
        AppTestSupport.waitFor(() -> video.findViewById(R.id.genel_scrol_continer).getVisibility() == View.VISIBLE);
        return video;
    }

    /** The ACTION_SEND a chooser carries. */
    static Intent sent(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Play all and play in floating window on a list screen: VideoDetail with the first shown id
     * and the list, then FloatingPlayer with the list alone. Gives the FloatingPlayer intent.
     */
    static Intent playAllAndFloating(MainActivity activity, View screen, String firstId, String list) {
        screen.findViewById(R.id.playlist_ctrl_play_all_button).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetail.class.getName(), all.getComponent().getClassName());
        assertEquals(firstId, all.getStringExtra("id"));
        assertEquals(list, all.getStringExtra("videoListesi"));
        screen.findViewById(R.id.playlist_ctrl_play_popup_button).performClick();
        Intent floating = shadowOf(activity).getNextStartedService();
        assertEquals(FloatingPlayer.class.getName(), floating.getComponent().getClassName());
        assertEquals("", floating.getStringExtra("videoId"));
        assertEquals(list, floating.getStringExtra("videoListesi"));
        return floating;
    }
}
