package com.rendalor.musicplayer.freeyoutubemusic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): the stand-in site on loopback, MainActivity launched as the launcher
 * does, and a PNG of its window once the home tab shows the trending rows. Not a test: surefire's
 * default pattern skips it; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppTestSupport.launch();
        ViewGroup rows = activity.findViewById(R.id.itemContiner);
        AppTestSupport.waitFor(() -> rows.getChildCount() > 0);
        Thread.sleep(1000);
        AppTestSupport.idle();

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started: " + rows.getChildCount() + " trending rows; window saved to " + png);
    }
}
