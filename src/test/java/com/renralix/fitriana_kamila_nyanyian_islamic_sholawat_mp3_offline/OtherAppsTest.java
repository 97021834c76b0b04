/*
 * Tests the other-apps list end to end. startWith serves the JSON from a local HttpServer on a
 * free loopback port, points AppConfig.appsUrl at it, sets the shadow network country and starts
 * the app. Each startWith makes a new server that stop shuts down after the test, so a test that
 * starts twice must stop the first server itself. Rows are clicked by child index of rvApps, which
 * matches the adapter position only while every row is laid out.
 */
package com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline;

import static com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.PlayerTest.click;
import static com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.PlayerTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.config.AppConfig;
import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.utils.Settings;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {
    private HttpServer server;

    @After
    public void stop() {
        // A delay of 0 closes the server at once, without waiting for exchanges still running.
        server.stop(0);
    }

    private static String app(String title, String description, String pkg, String denyCountry) {
        // Values go in unescaped, so they must hold no quote or backslash. The JSON keys are
        // package and deny_country, while AppItem names these fields packageName and denyCountry.
        return String.format("{\"title\":\"%s\",\"description\":\"%s\",\"image\":\"http://127.0.0.1:1/a.png\","
                + "\"package\":\"%s\",\"deny_country\":\"%s\"}", title, description, pkg, denyCountry);
    }

    /** Starts the app with the apps list served as body (or the status alone) and the network country given. */
    private MainActivity startWith(final int status, String body, String country) throws Exception {
        // Encoded once so the length sent matches the bytes written. For an empty body, length 0
        // makes HttpServer use chunked encoding, and closing the stream with nothing written ends
        // it.
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        final AtomicBoolean served = new AtomicBoolean();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            // Set only after the stream is closed, on the server thread, so served means the whole
            // answer went out; the AtomicBoolean makes that visible to the test thread.
            served.set(true);
        });
        server.start();
        // Replaces a static value that outlives the test; every test here sets it again through
        // startWith.
        AppConfig.appsUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/apps.json";
        // Set before the app starts, since the fetch and filtering are expected to happen during
        // start.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkCountryIso(country);
        final MainActivity main = AppTest.startApp();
        AppTest.idleUntil(served::get);
        // Then allows about 300 ms more for Volley to deliver and the app to show the apps button;
        // where the list should stay hidden, this wait just runs out.
        final long answered = System.currentTimeMillis() + 300;
        AppTest.idleUntil(() -> shown(main, R.id.ibApps) || System.currentTimeMillis() > answered);
        return main;
    }

    private static RecyclerView apps(MainActivity main) {
        return main.findViewById(R.id.rvApps);
    }

    @Test
    public void appsAreFetchedFilteredAndToggled() throws Exception {
        // Two of five entries are expected to pass. The empty title, this app's package in upper
        // case and the entry denied for id are dropped, while my alone does not block Shown.
        MainActivity main = startWith(200, "[" + String.join(",",
                app("Shown", "First app", "com.example.shown", "my"),
                app("", "No title", "com.example.notitle", ""),
                app("Own", "Own package", RuntimeEnvironment.getApplication().getPackageName().toUpperCase(), ""),
                app("Denied", "Denied here", "com.example.denied", "my,id"),
                app("Also shown", "Second app", "com.example.second", "")) + "]", "id");
        assertTrue(shown(main, R.id.ibApps));
        assertTrue(shown(main, R.id.containerApps));
        assertEquals(2, apps(main).getAdapter().getItemCount());
        assertEquals("Also shown", ((TextView) apps(main).getChildAt(1).findViewById(R.id.tvAppTitle)).getText().toString());

        // Each press is expected to flip the list and store the choice, which is read back through
        // a new Settings.
        click(main, R.id.ibApps);
        assertFalse(shown(main, R.id.containerApps));
        assertFalse(new Settings(main).isAppsVisible());
        click(main, R.id.ibApps);
        assertTrue(shown(main, R.id.containerApps));
        assertTrue(new Settings(main).isAppsVisible());
    }

    @Test
    public void noPassingAppOrAFailedFetchHidesTheList() throws Exception {
        MainActivity main = startWith(200, "[" + app("Own", "Own package",
                RuntimeEnvironment.getApplication().getPackageName(), "") + "]", "");
        assertFalse(shown(main, R.id.ibApps));
        assertFalse(shown(main, R.id.containerApps));
        // Stops the first server before startWith replaces the field; the @After stop then closes
        // only the second.
        stop();

        main = startWith(500, "", "");
        assertFalse(shown(main, R.id.ibApps));
        assertFalse(shown(main, R.id.containerApps));
    }

    private static String confirmText(MainActivity main, int position) {
        apps(main).getChildAt(position).performClick();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm)).getText().toString();
    }

    private static void press(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tappedAppIsRunWhenInstalledElseOfferedFromTheStore() throws Exception {
        MainActivity main = startWith(200, "[" + app("Store", "Not here yet", "com.example.store", "") + ","
                + app("Installed", "Here.", "com.example.installed", "") + "]", "");
        // For a package that is not installed, the expected text is the description with a period,
        // a newline and the install message.
        assertEquals("Not here yet.\n" + main.getString(R.string.install_app_message), confirmText(main, 0));
        press(R.id.btnExit);
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // No store app here: confirm falls back to the store's web page.
        shadowOf(main.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.store"));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        confirmText(main, 0);
        press(R.id.btnConfirm);
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
        shadowOf(main.getApplication()).checkActivities(false);

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // The package alone is not enough: a launcher ResolveInfo is also registered so a launch
        // intent for it resolves to com.example.installed.Main.
        shadowOf(main.getPackageManager()).installPackage(installed);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(installed.packageName);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = installed.packageName;
        launcher.activityInfo.name = "com.example.installed.Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(launch, launcher);
        // An installed app is expected to get only the run message, without its description.
        assertEquals(main.getString(R.string.run_app_message), confirmText(main, 1));
        press(R.id.btnConfirm);
        assertEquals("com.example.installed.Main", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateDialogHighlightsTheAppNameAndOpensItsStorePage() throws Exception {
        MainActivity main = startWith(200, "[]", "");
        click(main, R.id.fab);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tvContent);
        String name = main.getString(R.string.app_name);
        assertEquals(String.format(main.getString(R.string.vote_message), name), content.getText().toString());
        Spanned text = (Spanned) content.getText();
        int start = content.getText().toString().indexOf(name);
        int accent = ContextCompat.getColor(main, R.color.dialog_accent_color);
        // The first and last characters of the name carry the accent colour and the character
        // after it carries the dialog colour, so the span covers exactly the name.
        assertEquals(accent, text.getSpans(start, start + 1, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(accent, text.getSpans(start + name.length() - 1, start + name.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(ContextCompat.getColor(main, R.color.dialog_color),
                text.getSpans(start + name.length(), start + name.length() + 1, ForegroundColorSpan.class)[0].getForegroundColor());

        press(R.id.btnConfirm);
        // Confirm is expected to open the store-app details page for this package.
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), shadowOf(main).getNextStartedActivity().getData());
    }
}
