/*
 * Launches MainActivity, then keeps running AppHost.idle() with 20 ms sleeps until start.seconds
 * have passed (10 by default). It then draws the window's decor view into an ARGB_8888 bitmap and
 * writes it as PNG to start.png (home.png by default). NATIVE graphics mode is what makes the
 * drawing produce real pixels.
 */
package com.brarovik.cashieragent;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brarovik.cashieragent.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric (not a test; see README):
 * mvn test -Dtest=StartApp -Dstart.seconds=10 -Dstart.png=home.png [-Dserialport.2=localhost:7001]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        MainActivity activity = AppHost.launch().get();
        // The product is a long, so 10 seconds gives an end 10,000 ms ahead without int overflow
        // for large values.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 10);
        while (System.currentTimeMillis() < end) {
            AppHost.idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("start.png", "home.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
