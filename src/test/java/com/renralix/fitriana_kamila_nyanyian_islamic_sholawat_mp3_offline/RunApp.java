/*
 * AppsServer is started and its apps.json address is set in AppConfig.appsUrl before any screen
 * opens. The splash and main screens are then opened through AppTest, and each is saved as a PNG
 * once its work has settled. The main screen is saved only after the apps list shows its first
 * image.
 */
package com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.config.AppConfig;

import host.AppsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as its users do, from the launcher entry to the song list, with
 * the apps server stand-in, and saves a picture of each screen under target/. Not part of the
 * test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        AppsServer server = new AppsServer(Paths.get("stubs/apps"));
        AppConfig.appsUrl = server.appsUrl();

        Activity splash = AppTest.startSplash();
        save(splash, "target/screen-splash.png");

        MainActivity main = AppTest.openMain(splash);
        final RecyclerView apps = main.findViewById(R.id.rvApps);
        // Waits until the apps list has a row and that row's image has a drawable, so the picture
        // shows the loaded image.
        AppTest.idleUntil(() -> apps.getChildCount() > 0
                && ((ImageView) apps.getChildAt(0).findViewById(R.id.ivImage)).getDrawable() != null);
        save(main, "target/screen-main.png");
        server.stop();
    }

    private static void save(Activity activity, String path) throws Exception {
        // Runs pending main-looper work so layout and posted updates are done before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The window must be laid out, since a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The draw gives real pixels because the class runs in Robolectric's native graphics mode.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 is ignored. The target folder must exist,
            // or opening the stream throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + path);
    }
}
