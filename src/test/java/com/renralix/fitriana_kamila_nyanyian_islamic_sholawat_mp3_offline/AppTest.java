/*
 * Robolectric tests, plus the start helpers that OtherAppsTest and PlayerTest reuse. startSplash
 * clears static state left from earlier tests in the same process and launches whatever activity
 * the manifest names as launcher. openMain clicks its start button and builds MainActivity from
 * the intent that click fired, so the test walks the same path a user does.
 */
package com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Starts the app as its users do: the manifest's launcher entry, then its start button. */
    static MainActivity startApp() throws Exception {
        return openMain(startSplash());
    }

    @SuppressWarnings("unchecked")
    static Activity startSplash() throws Exception {
        // The song list, the apps list and playlist mode live as long as the process; each test is a new one.
        MainActivity.isPlaylistMode = false;
        // apps is private, so reflection reaches it; get(null) works because the field is static,
        // and renaming the field breaks this at run time.
        Field apps = MainActivity.class.getDeclaredField("apps");
        apps.setAccessible(true);
        ((List<?>) apps.get(null)).clear();

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Loading the class from the resolved component means the test follows the manifest
        // instead of naming SplashActivity.
        return Robolectric.buildActivity(
                (Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
    }

    static MainActivity openMain(Activity splash) {
        splash.findViewById(R.id.btnStart).performClick();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs posted main-thread work before the caller looks at any view.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Runs the main looper until done holds (Volley answers from its own threads), at most 5 s. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives Volley's own threads time to post their answer before the next idle;
            // the loop always idles at least once, even if done already holds.
            Thread.sleep(10);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < deadline);
    }

    @Test
    public void startReachesTheSongList() throws Exception {
        MainActivity main = startApp();
        RecyclerView list = main.findViewById(R.id.rvAudios);
        // Child count is the number of laid-out rows, so this expects three bundled songs, all on
        // screen.
        assertEquals(3, list.getChildCount());
        assertEquals(main.getString(R.string.label_main), ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.containerPlayerParent).getVisibility());
    }

    @Test
    public void bannerSitsInItsContainerWhichHidesWhenNoAdIsServed() throws Exception {
        MainActivity main = startApp();
        ViewGroup ads = main.findViewById(R.id.containerAds);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, ads.getVisibility());
    }
}
