/*
 * Calls the JSHook interface of the WebActivity page as the user centre's JavaScript would.
 * Robolectric shadows then show the effects: the file in the download folder, the JavaScript sent
 * to the page, notifications, started activities and toasts. open() points external storage at
 * target/sdcard, deletes any finished or partial apk so each test downloads afresh, and takes the
 * JSHook object registered on the WebView.
 */
package com.belvotia.webview.jshook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.belvotia.TestSupport;
import com.belvotia.demo.GameActivity;
import com.belvotia.floatwindow.activity.WebActivity;
import com.belvotia.floatwindow.util.FloatViewTest;
import com.belvotia.webview.downloader.dbcontrol.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** The user centre's JS downloads, resumes and installs games through the download service. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * fetch() reads this same URL directly, so the expected bytes are whatever the server returns
     * for it.
     */
    private static final String URL = "http://m.gamecenter.example/apk/game1001.apk";
    private File apk;
    private WebActivity web;
    private WebView view;
    private JSHook js;

    /** One storage folder for all, as on a device: the installer's FileProvider keeps its first root. */
    @Before
    public void open() throws Exception {
        TestSupport.startServer();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "sdcard").toAbsolutePath());
        apk = new File(FileHelper.getBaseFilePath(), "game1001.apk");
        apk.getParentFile().mkdirs();
        apk.delete();
        // The .tmp file must go too, because a leftover one is resumed instead of downloaded from
        // the start, as resumesAPartialFile shows.
        new File(apk.getPath() + ".tmp").delete();
        web = FloatViewTest.open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class));
        view = FloatViewTest.webView(web);
        js = (JSHook) shadowOf(view).getJavascriptInterface("JSHook");
    }

    @Test
    public void downloadsInstallsAndTellsThePage() throws Exception {
        js.jsCallAndroid("cmd_download", URL);
        // The installer is opened only after the download ends, so waiting for it also waits for
        // the complete file.
        Intent installer = installerOpened();
        assertArrayEquals(fetch(), Files.readAllBytes(apk.toPath()));
        assertEquals("javascript:downloadProgressChanged('[{\"progress\":100,\"fileName\":\"game1001.apk\"}]')",
                shadowOf(view).getLastLoadedUrl());
        NotificationManager nm = (NotificationManager) web.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("下载完成", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
        assertNotNull(nm.getNotificationChannel("app_update_id"));
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().toString().startsWith("content://com.belvotia.demo.fileprovider/"));
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Answering the installer with RESULT_CANCELED makes the page receive the failed-install
        // call that told() builds.
        shadowOf(web).receiveResult(installer, Activity.RESULT_CANCELED, null);
        TestSupport.waitFor(() -> told("game1001.apk").equals(shadowOf(view).getLastLoadedUrl()));

        // Downloading a file that is already present still ends by opening the installer.
        js.jsCallAndroid("cmd_download", URL);
        installerOpened();
        js.jsCallAndroid("cmd_install", "game1001.apk");
        installerOpened();

        // A package that is not installed gets a toast, while the app's own package starts
        // GameActivity.
        js.jsCallAndroid("cmd_open_apk", "com.example.stellar");
        assertEquals("应用未安装", ShadowToast.getTextOfLatestToast());
        js.jsCallAndroid("cmd_open_apk", web.getPackageName());
        assertEquals(GameActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // The status list keeps the order of the given array: the installed app first, then the
        // absent package as not_download.
        js.jsCallAndroid("cmd_init_all_package_name", "[\"" + web.getPackageName() + "\",\"com.example.stellar\"]");
        String status = ((IsAvilible) shadowOf(view).getJavascriptInterface("IsAvilible")).getAllPackageStatusList();
        assertTrue(status, status.matches("\\[\\{\"localStatus\":\"installed\",\"packageName\":\"com.belvotia.demo\".*\\},"
                + "\\{\"localStatus\":\"not_download\",\"packageName\":\"com.example.stellar\".*"));
        // Drains the started-activity queue so that the assertNull below sees only what
        // showAndroid starts.
        while (shadowOf(web).getNextStartedActivity() != null) {
            // the installer and the game opened above
        }
        // A file URL starts nothing, while an http URL is opened with ACTION_VIEW.
        js.showAndroid("file:///data/data/com.belvotia.demo/shared_prefs/userInfor.xml.xml");
        assertNull(shadowOf(web).getNextStartedActivity());
        js.showAndroid("http://m.gamecenter.example/game?gid=1002");
        assertEquals(Intent.ACTION_VIEW, shadowOf(web).getNextStartedActivity().getAction());
        js.jsCallAndroid("cmd_close_page", "");
        assertTrue(web.isFinishing());
    }

    @Test
    public void resumesAPartialFile() throws Exception {
        byte[] full = fetch();
        // 100000 zero bytes as a partial file: if the download resumes at byte 100000, the result
        // keeps these zeros at the front, holds the served bytes from 100000 on and has the full
        // length.
        Files.write(new File(apk.getPath() + ".tmp").toPath(), new byte[100000]);
        js.jsCallAndroid("cmd_download", URL);
        installerOpened();
        byte[] got = Files.readAllBytes(apk.toPath());
        assertEquals(full.length, got.length);
        assertArrayEquals(new byte[100000], Arrays.copyOf(got, 100000));
        assertArrayEquals(Arrays.copyOfRange(full, 100000, full.length), Arrays.copyOfRange(got, 100000, got.length));
    }

    @Test
    public void installsOnlyInsideTheDownloadFolder() throws Exception {
        File outside = new File(Environment.getExternalStorageDirectory(), "other.apk");
        Files.write(outside.toPath(), new byte[10]);
        String before = shadowOf(view).getLastLoadedUrl();
        // A name that climbs out of the download folder opens no installer and sends the page
        // nothing, not even the fail report that a missing name gets.
        js.jsCallAndroid("cmd_install", "../other.apk");
        assertNull(shadowOf(web).peekNextStartedActivityForResult());
        assertEquals(before, shadowOf(view).getLastLoadedUrl());
        js.jsCallAndroid("cmd_install", "missing.apk");
        assertEquals(told("missing.apk"), shadowOf(view).getLastLoadedUrl());
    }

    private Intent installerOpened() throws Exception {
        // Peeks while waiting, then takes the request off the queue, so the next call waits for a
        // new installer.
        TestSupport.waitFor(() -> shadowOf(web).peekNextStartedActivityForResult() != null);
        return shadowOf(web).getNextStartedActivityForResult().intent;
    }

    private static String told(String apkName) {
        return "javascript:onAndroidCallJs('cmd_install','{\"apkName\":\"" + apkName + "\",\"installStatus\":\"fail\"}')";
    }

    private static byte[] fetch() throws Exception {
        try (InputStream in = new URL(URL).openStream()) {
            return in.readAllBytes();
        }
    }
}
