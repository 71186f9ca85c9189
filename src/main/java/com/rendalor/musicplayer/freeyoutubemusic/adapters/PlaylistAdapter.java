/*
 * Keeps the user's playlists and recently viewed videos as JSON strings in SaveDataAdapter,
 * converting with Gson. The list of playlist entries is kept under the key "playlists". Each
 * playlist's videos are kept under a key equal to that playlist's id, and the recently viewed list
 * is kept under "lastview". Every method reads the whole stored string, changes it in memory and
 * writes all of it back, and an empty stored string counts as no data. The video count in each
 * playlist entry is kept in step with its video list: adding a video raises the count by one, and
 * removing videos sets the count to the number left.
 */
package com.rendalor.musicplayer.freeyoutubemusic.adapters;

import android.content.Context;

import com.rendalor.musicplayer.freeyoutubemusic.modeller.ModelPlaylistItem;
import com.rendalor.musicplayer.freeyoutubemusic.modeller.ModelPlaylistVideoItem;
import com.rendalor.musicplayer.freeyoutubemusic.modeller.ModelPlaylists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlaylistAdapter  {
    private Context context;
    /**
     * The storage that every method below reads and writes; it is made from the same context.
     */
    SaveDataAdapter saveData;

    public PlaylistAdapter(Context baglam){
        this.context = baglam;
        saveData = new SaveDataAdapter(baglam);
    }

    /**
     * Makes a playlist with a new random id, a count of 0 and an empty video id, then adds its
     * first video, after which the stored count is 1.
     */
    public void AddPlaylist(int plalistTur, String playlisthead, String videoId,String videosubhead ,String videobanner,String videoUploader, String videoSure,String videoGoruntuleme, String videoTarih){
        Gson gson = new Gson();
        String katilmisplaylist = "";
        List<ModelPlaylists> playlistListe = new ArrayList<>();
        katilmisplaylist = saveData.StaringAl("playlists");
        if (!katilmisplaylist.isEmpty()) {
            playlistListe = gson.fromJson(katilmisplaylist, new TypeToken<List<ModelPlaylists>>() {
            }.getType());
        }
        String unqId = UUID.randomUUID().toString();

        playlistListe.add(new ModelPlaylists(unqId, plalistTur, "", playlisthead, videobanner, 0));

        String jsonPlaylist = gson.toJson(playlistListe);
        // The new entry must be saved before the video is added, because
        // IncreasePlaylistVideoCount reads the stored list to find the id; otherwise the count
        // would stay at 0.
        saveData.StaringKaydet("playlists", jsonPlaylist);


        AddVideoToPlaylist(unqId,videoId,videosubhead,videobanner,videoUploader,videoSure,videoGoruntuleme,videoTarih);
    }

    /**
     * Returns an empty list when nothing is stored; changes to the returned list are not saved.
     */
    public List<ModelPlaylists>  GetPlaylists(){
        Gson gson = new Gson();
        String katilmisplaylist = "";
        List<ModelPlaylists> playlistListe = new ArrayList<>();
        katilmisplaylist = saveData.StaringAl("playlists");
        if (!katilmisplaylist.isEmpty()) {
            playlistListe = gson.fromJson(katilmisplaylist, new TypeToken<List<ModelPlaylists>>() {
            }.getType());
        }

        return playlistListe;
    }


    /**
     * Adds the video to the end with no duplicate check, so adding the same video twice stores it
     * twice and raises the count by two. An id that has no playlist entry still gets its video
     * list saved, and the count update then finds no match.
     */
    public void AddVideoToPlaylist(String unqId, String videoId,String videosubhead ,String videobanner,String videoUploader, String videoSure,String videoGoruntuleme, String videoTarih){
        Gson gson = new Gson();
        String katilmisvideo="";
        ArrayList<ModelPlaylistVideoItem> playlistVideoList = new ArrayList<>();
        ModelPlaylistItem playlistItems = new ModelPlaylistItem(unqId,playlistVideoList);
        katilmisvideo = saveData.StaringAl(unqId);
        if (!katilmisvideo.isEmpty()) {
            playlistItems = gson.fromJson(katilmisvideo, ModelPlaylistItem.class);
        }

        playlistItems.getPlaylistVideos().add(new ModelPlaylistVideoItem(videoId,videosubhead,videobanner,videoUploader,videoSure,videoGoruntuleme,videoTarih));
        String jsonItems = gson.toJson(playlistItems);
        saveData.StaringKaydet(unqId,jsonItems);
        IncreasePlaylistVideoCount(unqId);
    }

    // Increments the stored video count of the playlist with the given id
    public void IncreasePlaylistVideoCount(String unqId){
        Gson gson = new Gson();
        String katilmisplaylist="";
        List<ModelPlaylists> playlistListe = new ArrayList<>();
        katilmisplaylist = saveData.StaringAl("playlists");
        if (!katilmisplaylist.isEmpty()) {
            playlistListe = gson.fromJson(katilmisplaylist, new TypeToken<List<ModelPlaylists>>() {
            }.getType());
            for(int i=0;i<playlistListe.size();i++){
                if(playlistListe.get(i).getUniqueId().equals(unqId)){
                    playlistListe.get(i).setPlaylistVideos(playlistListe.get(i).getPlaylistVideos()+1);
                }
            }
        }
        // The list is written back even when nothing was stored, so an empty store becomes "[]",
        // which later reads parse as an empty list.
        String jsonPlaylist = gson.toJson(playlistListe);
        saveData.StaringKaydet("playlists",jsonPlaylist);
    }

    /**
     * Matches on the id only, whatever the playlist type, and returns false when nothing is
     * stored.
     */
    public boolean PlaylistMevcutmu(String playlistId){
        Gson gson = new Gson();
        String katilmisplaylist="";
        List<ModelPlaylists> playlistListe = new ArrayList<>();
        katilmisplaylist = saveData.StaringAl("playlists");
        boolean mevcutmu=false;
        if (!katilmisplaylist.isEmpty()) {
            playlistListe = gson.fromJson(katilmisplaylist, new TypeToken<List<ModelPlaylists>>() {
            }.getType());
            for(int i=0;i<playlistListe.size();i++){
                if(playlistListe.get(i).getUniqueId().equals(playlistId)){
                    mevcutmu=true;
                }
            }
        }
        return mevcutmu;
    }


    /**
     * Stores the given id, type, video id and count as they are, and writes no video list under
     * that id. No duplicate check is made, so calling it twice with the same id gives two entries.
     */
    public void AddYoutubePlaylist(String plalistId, int plalistTur, String videoId, String playlisthead, String videobanner,int videocount) {
        Gson gson = new Gson();
        String katilmisplaylist = "";
        List<ModelPlaylists> playlistListe = new ArrayList<>();
        katilmisplaylist = saveData.StaringAl("playlists");
        if (!katilmisplaylist.isEmpty()) {
            playlistListe = gson.fromJson(katilmisplaylist, new TypeToken<List<ModelPlaylists>>() {
            }.getType());
        }

        playlistListe.add(new ModelPlaylists(plalistId, plalistTur, videoId, playlisthead, videobanner, videocount));

        String jsonPlaylist = gson.toJson(playlistListe);

        saveData.StaringKaydet("playlists", jsonPlaylist);
    }

    /**
     * Removes every entry that matches both the id and the type; any video list stored under that
     * id key is left in place.
     */
    public void AddYoutubePlaylistRemove(String plalistId, int plalistTur) {
        Gson gson = new Gson();
        String katilmisplaylist = "";
        List<ModelPlaylists> playlistListe = new ArrayList<>();
        katilmisplaylist = saveData.StaringAl("playlists");
        if (!katilmisplaylist.isEmpty()) {
            playlistListe = gson.fromJson(katilmisplaylist, new TypeToken<List<ModelPlaylists>>() {
            }.getType());
            for(int i=0;i<playlistListe.size();i++){
                if((plalistTur==playlistListe.get(i).getTur()) && (plalistId.equals(playlistListe.get(i).getUniqueId()))){
                    playlistListe.remove(i);
                    // The next entry has moved into this index, so it is checked too.
                    i--;
                }
            }
        }


        String jsonPlaylist = gson.toJson(playlistListe);

        saveData.StaringKaydet("playlists", jsonPlaylist);
    }

    /**
     * Removes every copy of the video, then sets the playlist's count to the number of videos
     * left. When nothing is stored under the id, an empty video list is saved there and the count
     * becomes 0.
     */
    public void RemoveVideoInPlaylist(String unqId, String videoId){
        Gson gson = new Gson();
        String katilmisvideo="";
        ArrayList<ModelPlaylistVideoItem> playlistVideoList = new ArrayList<>();
        ModelPlaylistItem playlistItems = new ModelPlaylistItem(unqId,playlistVideoList);
        katilmisvideo = saveData.StaringAl(unqId);
        if (!katilmisvideo.isEmpty()) {
            playlistItems = gson.fromJson(katilmisvideo, ModelPlaylistItem.class);
            if(playlistItems.getPlaylistVideos().size()>0){
                for(int i=0;i<playlistItems.getPlaylistVideos().size();i++){
                    if(videoId.equals(playlistItems.getPlaylistVideos().get(i).getVideoId())){
                        playlistItems.getPlaylistVideos().remove(i);
                        // The next entry has moved into this index, so it is checked too.
                        i--;
                    }
                }
            }
        }
        int yenilvideosize = playlistItems.getPlaylistVideos().size();
        String jsonItems = gson.toJson(playlistItems);
        saveData.StaringKaydet(unqId,jsonItems);
        UpdatePlaylistVideoSize(unqId,yenilvideosize);
    }

    /**
     * Sets the count to the given value rather than adding to it, so it can correct a count that
     * has drifted.
     */
    public void UpdatePlaylistVideoSize(String unqId,int size){
        Gson gson = new Gson();
        String katilmisplaylist="";
        List<ModelPlaylists> playlistListe = new ArrayList<>();
        katilmisplaylist = saveData.StaringAl("playlists");
        if (!katilmisplaylist.isEmpty()) {
            playlistListe = gson.fromJson(katilmisplaylist, new TypeToken<List<ModelPlaylists>>() {
            }.getType());
            for(int i=0;i<playlistListe.size();i++){
                if(playlistListe.get(i).getUniqueId().equals(unqId)){
                    playlistListe.get(i).setPlaylistVideos(size);
                }
            }
        }
        String jsonPlaylist = gson.toJson(playlistListe);
        saveData.StaringKaydet("playlists",jsonPlaylist);
    }

    /**
     * Returns null only when nothing has ever been stored. Once RemoveLastViewed has emptied the
     * list, "[]" is stored, so an empty list is returned instead of null.
     */
    public List<ModelPlaylistVideoItem> GetLastViewed(){
        Gson gson = new Gson();
        List<ModelPlaylistVideoItem> playlistVideoList = new ArrayList<>();
        String katilmisvideo = saveData.StaringAl("lastview");
        if (!katilmisvideo.isEmpty()) {
            playlistVideoList = gson.fromJson(katilmisvideo, new TypeToken<List<ModelPlaylistVideoItem>>() {
            }.getType());
            return playlistVideoList;
        }else{
            return null;
        }
    }

    /**
     * An earlier entry for the same video is dropped and the new one is appended, so the list is
     * ordered by last view with the most recent at the end.
     */
    public void AddLastViewed(String videoId,String videosubhead ,String videobanner,String videoUploader, String videoSure,String videoGoruntuleme, String videoTarih){
        Gson gson = new Gson();
        String katilmisvideo= "";
        List<ModelPlaylistVideoItem> playlistVideoList = new ArrayList<>();
        katilmisvideo = saveData.StaringAl("lastview");
        if (!katilmisvideo.isEmpty()) {
            playlistVideoList = gson.fromJson(katilmisvideo, new TypeToken<List<ModelPlaylistVideoItem>>() {
            }.getType());

            for(int i=0;i<playlistVideoList.size();i++){
                if(playlistVideoList.get(i).getVideoId().equals(videoId)){
                    playlistVideoList.remove(i);
                }
            }
        }



        playlistVideoList.add(new ModelPlaylistVideoItem(videoId,videosubhead,videobanner,videoUploader,videoSure,videoGoruntuleme,videoTarih));

        String jsonItems = gson.toJson(playlistVideoList);
        saveData.StaringKaydet("lastview",jsonItems);
    }

    /**
     * When nothing is stored, this writes "[]", so GetLastViewed then returns an empty list rather
     * than null.
     */
    public void RemoveLastViewed(String videoId){
        Gson gson = new Gson();
        List<ModelPlaylistVideoItem> playlistVideoList = new ArrayList<>();
        String katilmisvideo = saveData.StaringAl("lastview");
        if (!katilmisvideo.isEmpty()) {
            playlistVideoList = gson.fromJson(katilmisvideo, new TypeToken<List<ModelPlaylistVideoItem>>() {
            }.getType());
            for(int i=0;i<playlistVideoList.size();i++){
                if(playlistVideoList.get(i).getVideoId().equals(videoId)){
                    playlistVideoList.remove(i);
                }
            }
        }
        String jsonItems = gson.toJson(playlistVideoList);
        saveData.StaringKaydet("lastview",jsonItems);
    }
}
