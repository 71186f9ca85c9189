package com.rendalor.musicplayer.freeyoutubemusic.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rendalor.musicplayer.freeyoutubemusic.R;

/**
 * The home screen: the nav graph's start destination. Its bottom navigation shows the three tabs
 * in this fragment's own nav_host_fragment container, where the screens the tabs open are added
 * over them. The toolbar's search action opens SearchFragment over the whole home screen.
 */
public class StartFragment extends Fragment {

    /**
     * Static so each tab can mark itself with Navbotom without a reference to this fragment, as
     * MainActivity does with its banner.
     */
    private static BottomNavigationView bottomNavigation;

    /**
     * Marks the tab of that index: 0 Home, 1 Playlists, 2 Last viewed.
     */
    public static void Navbotom(int index) {
        bottomNavigation.getMenu().getItem(index).setChecked(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_start, container, false);
        setHasOptionsMenu(true);
        bottomNavigation = root.findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.navigation_playlists:
                    SekmeAc(new MyPlaylistsFragment());
                    return true;
                case R.id.navigation_lastviewed:
                    SekmeAc(new LastViewedFragment());
                    return true;
                default:
                    SekmeAc(new TrendingFragment());
                    return true;
            }
        });
        if (savedInstanceState == null) {
            SekmeAc(new TrendingFragment());
        }
        return root;
    }

    /**
     * Shows a tab, closing first the screens that were opened over the previous one.
     */
    void SekmeAc(Fragment sekme) {
        FragmentManager fm = getChildFragmentManager();
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction().replace(R.id.nav_host_fragment, sekme).commit();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The screens opened over the tabs show a back arrow; back on a tab it goes away.
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        inflater.inflate(R.menu.start_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // On the activity's fragment manager, like the screens the search opens and its
            // back arrow, so back closes them in the order they were opened.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.nav_host_fragment, new SearchFragment())
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
