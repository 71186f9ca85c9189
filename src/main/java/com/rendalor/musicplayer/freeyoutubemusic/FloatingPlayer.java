package com.rendalor.musicplayer.freeyoutubemusic;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rendalor.musicplayer.freeyoutubemusic.modeller.PopupVideoItem;

import java.util.List;

/**
 * Plays in a small window over other apps. Each start reads "videoId" (one video, "" when a list
 * is given), "videoListesi" (a JSON array of PopupVideoItem) and "timeMil" (ms) and loads the
 * site's embed player for them; the window is added once, so a new start replaces what plays.
 * Its close button removes the window and stops the service. Callers check the overlay
 * permission before starting it.
 */
public class FloatingPlayer extends Service {

    private WindowManager windowManager;
    private View floatingView;
    private WebView webView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String link = EmbedLink(intent.getStringExtra("videoId"), intent.getStringExtra("videoListesi"),
                intent.getIntExtra("timeMil", 0));
        if (link == null) {
            // An empty list has nothing to play.
            stopSelf();
            return START_NOT_STICKY;
        }
        if (floatingView == null) {
            floatingView = LayoutInflater.from(this).inflate(R.layout.floating_player, null);
            webView = floatingView.findViewById(R.id.floating_web);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            floatingView.findViewById(R.id.floating_close).setOnClickListener(v -> stopSelf());

            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.addView(floatingView, params);
        }
        webView.loadUrl(link);
        return START_NOT_STICKY;
    }

    /**
     * One video: its embed page from that second. A list: the first id, then the rest in order;
     * null for an empty list.
     */
    static String EmbedLink(String videoId, String videoListesi, int timeMil) {
        String playlist = "";
        if (videoId == null || videoId.isEmpty()) {
            List<PopupVideoItem> videolar = new Gson().fromJson(videoListesi, new TypeToken<List<PopupVideoItem>>() {
            }.getType());
            if (videolar == null || videolar.isEmpty()) {
                return null;
            }
            videoId = videolar.get(0).getVideoId();
            StringBuilder geriKalan = new StringBuilder();
            for (int i = 1; i < videolar.size(); i++) {
                geriKalan.append(i > 1 ? "," : "").append(videolar.get(i).getVideoId());
            }
            playlist = geriKalan.length() > 0 ? "&playlist=" + geriKalan : "";
        }
        return "https://www.youtube.com/embed/" + videoId + "?autoplay=1&start=" + (timeMil / 1000) + playlist;
    }

    @Override
    public void onDestroy() {
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
        super.onDestroy();
    }
}
