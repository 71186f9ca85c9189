/*
 * Lists every saved playlist, both YouTube-linked and user-made, and routes a tap to the matching
 * detail screen. onCreateView hides the list behind a progress bar and, when online, creates pa
 * and calls VeriIsle. VeriIsle builds one row per playlist from PlaylistAdapter.GetPlaylists. A
 * tap on a row pushes PlaylistFragment or MyPlaylistsDetailFragment onto the back stack with the
 * arguments id, resim, baslik and videos. The more button deletes the playlist through pa and
 * hides its row.
 */
package com.rendalor.musicplayer.freeyoutubemusic.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.rendalor.musicplayer.freeyoutubemusic.R;
import com.rendalor.musicplayer.freeyoutubemusic.adapters.PlaylistAdapter;
import com.rendalor.musicplayer.freeyoutubemusic.converter.Internet;
import com.rendalor.musicplayer.freeyoutubemusic.enums.PlaylistTurEnum;
import com.rendalor.musicplayer.freeyoutubemusic.modeller.ModelPlaylists;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyPlaylistsFragment extends Fragment {

    View root;
    private LinearLayout layoutContiner;
    private ProgressBar progressBarHome;
    PlaylistAdapter pa;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_my_playlists, container, false);
        setHasOptionsMenu(true);

        layoutContiner = root.findViewById(R.id.itemContiner);
        layoutContiner.setVisibility(View.GONE);

        progressBarHome = root.findViewById(R.id.progressBarHome);
        progressBarHome.setVisibility(View.VISIBLE);

        if (Internet.checkInternetConnection(getContext())) {
            // pa is created before VeriIsle because the delete handlers VeriIsle installs call it;
            // offline, neither exists and the spinner stays up.
            pa = new PlaylistAdapter(getActivity());
            VeriIsle();
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.system_error_nointernet), Toast.LENGTH_SHORT).show();
        }

        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.menu_playlist));
        // The title and the StartFragment.Navbotom call run whenever the options menu is created
        // for this fragment.
        StartFragment.Navbotom(1);
    }

    void VeriIsle(){
        // A separate adapter instance loads the list; the row handlers later use pa for removals.
        List<ModelPlaylists> listeler = new PlaylistAdapter(getActivity()).GetPlaylists();

        // Rows are built from the end of the list, so for [P1, P2] P2 is shown on top.
        for (int i = listeler.size() - 1; i >= 0; i--) {
            LayoutInflater inflater = getLayoutInflater();
            final View itemLayout = inflater.inflate(R.layout.list_my_playlist_item, null);
            TextView itemTitleView = itemLayout.findViewById(R.id.itemTitleView);
            final String titleStr = listeler.get(i).getPlaylistTitle();
            itemTitleView.setText(titleStr);
            TextView itemStreamCountView = itemLayout.findViewById(R.id.itemStreamCountView);

            // The count is sent on as the "videos" argument; the detail screen parses it back to
            // an integer when a video is deleted.
            final String adetStr = String.valueOf(listeler.get(i).getPlaylistVideos());
            itemStreamCountView.setText(adetStr);

            ImageView avatarImgView = itemLayout.findViewById(R.id.imageView_avatar);
            // Playlist rows never show an avatar.
            avatarImgView.setVisibility(View.GONE);

            final ImageView resim = itemLayout.findViewById(R.id.itemThumbnailView);
            final String url = listeler.get(i).getPlaylistResim();
            if (url.length() > 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Picasso.with(getActivity()).load(url).memoryPolicy(MemoryPolicy.NO_CACHE ).into(resim);
                    }
                });
            }

            final String playListIdLink = listeler.get(i).getPlaylistId();
            final String playlistUniqId = listeler.get(i).getUniqueId();
            // The index is captured for the click handlers; listeler is not changed afterwards, so
            // the index stays valid.
            final int finalI = i;

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // YouTube playlists are opened by their playlist id, user playlists by their
                    // unique id, which is the key the detail screen uses to load the saved JSON.
                    // Any other type does nothing on tap.
                    if (listeler.get(finalI).getTur() == PlaylistTurEnum.YOUTUBE.getNumericType()) {

                        Bundle args = new Bundle();
                        args.putString("id", playListIdLink);
                        args.putString("resim", url);
                        args.putString("baslik", titleStr);
                        args.putString("videos", adetStr);

                        Fragment playlistFragement = new PlaylistFragment();
                        playlistFragement.setArguments(args);

                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        // add keeps this list underneath instead of replacing it, and
                        // addToBackStack lets back return to it.
                        fragmentTransaction.add(R.id.nav_host_fragment, playlistFragement);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }

                    else if (listeler.get(finalI).getTur() == PlaylistTurEnum.MY.getNumericType()) {

                        Bundle args = new Bundle();
                        args.putString("id", playlistUniqId);
                        args.putString("resim", url);
                        args.putString("baslik", titleStr);
                        args.putString("videos", adetStr);

                        Fragment playlistFragement = new MyPlaylistsDetailFragment();
                        playlistFragement.setArguments(args);

                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.add(R.id.nav_host_fragment, playlistFragement);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
            });

            ImageView imageButtonMy = itemLayout.findViewById(R.id.imageButton_my_menu);
            imageButtonMy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Removal always uses the unique id plus the type; the row is only hidden, and
                    // playlists of other types are left untouched.
                    if (listeler.get(finalI).getTur() == PlaylistTurEnum.YOUTUBE.getNumericType()) {
                        pa.AddYoutubePlaylistRemove(playlistUniqId, PlaylistTurEnum.YOUTUBE.getNumericType());
                        itemLayout.setVisibility(View.GONE);
                    }
                    else if (listeler.get(finalI).getTur() == PlaylistTurEnum.MY.getNumericType()){
                        pa.AddYoutubePlaylistRemove(playlistUniqId, PlaylistTurEnum.MY.getNumericType());
                        itemLayout.setVisibility(View.GONE);
                    }
                }
            });
            layoutContiner.addView(itemLayout);
        }
        // The empty-list message appears only when nothing was loaded, not after every row has
        // been deleted.
        if (listeler.size() == 0){
            TextView listeEmpety = root.findViewById(R.id.list_novideoList);
            listeEmpety.setVisibility(View.VISIBLE);
        }
        // The container is revealed and the spinner hidden once all rows are added, even when
        // there are none.
        layoutContiner.setVisibility(View.VISIBLE);
        progressBarHome.setVisibility(View.GONE);
    }
}
