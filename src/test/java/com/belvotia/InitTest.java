/*
 * Starts the demo GameActivity under Robolectric against the local platform server and checks how
 * SDK initialisation ends by watching what it prints to standard output. Each test tees System.out
 * into a buffer before the activity starts and restores it afterwards. It then polls that buffer
 * with TestSupport.waitFor, which also drains the main looper. The success case also checks the
 * stored server package list and the account-sync broadcasts. The failure cases change the game id
 * in the manifest meta-data or break the API path.
 */
package com.belvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.belvotia.demo.GameActivity;
import com.belvotia.util.Conet;
import com.belvotia.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** The example game starts, and SdkAdapter.init reports to the init notifier. Also the README's start. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    /**
     * Everything printed during one test; the tests search it for the init result lines.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream console;

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void capture() {
        console = System.out;
        // The tee keeps output on the console while recording it. Autoflush pushes each println to
        // the buffer at once, so a polled condition sees it.
        System.setOut(new PrintStream(new TeeStream(console, printed), true));
    }

    @After
    public void release() {
        System.setOut(console);
    }

    @Test
    public void initSucceedsForTheManifestGame() throws Exception {
        final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Initialisation finishes on other threads and posts back to the main looper, so the
        // result is polled rather than checked right after setup.
        TestSupport.waitFor(() -> printed.toString("UTF-8").contains("init: success"));
        assertNotNull(Conet.gameInfor);
        assertEquals("1001", Conet.gid);
        // The saved package list starts empty and is non-empty only once the server's reply has
        // been stored.
        TestSupport.waitFor(() -> !"".equals(SPUtils.get(activity, "key_server_package_name_array", "")));
        TestSupport.waitFor(() -> syncTargets().contains("com.mellelor.qt"));
        String saved = (String) SPUtils.get(activity, "key_server_package_name_array", "");
        // Every sync broadcast must target either the fixed package named above or one found in
        // the saved server list. The next assertion requires that more than one was sent.
        for (String target : syncTargets()) {
            assertTrue(target.equals("com.mellelor.qt") || saved.contains(target));
        }
        assertTrue(syncTargets().size() > 1);
    }

    @Test
    public void initFailsForAGameTheServerDoesNotKnow() throws Exception {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_META_DATA);
        // Writes an unknown game id into the app's own manifest meta-data before the activity
        // reads it, so init must report failure.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(info.packageName).applicationInfo.metaData.putString("game_id_44755", "9999");
        Robolectric.buildActivity(GameActivity.class).setup();
        TestSupport.waitFor(() -> printed.toString("UTF-8").contains("init: failed"));
        // A failed init must not also print success.
        assertTrue(!printed.toString("UTF-8").contains("init: success"));
    }

    @Test
    public void initFailsWhenTheServerGivesNoAnswer() throws Exception {
        String api = Conet.sdkApi;
        // A path the server doesn't serve makes the init request fail. The finally restores the
        // static field so later tests use the real path.
        Conet.sdkApi = api.replace("sdkapi.php", "missing");
        try {
            Robolectric.buildActivity(GameActivity.class).setup();
            TestSupport.waitFor(() -> printed.toString("UTF-8").contains("init: failed"));
        } finally {
            Conet.sdkApi = api;
        }
    }

    /**
     * Collects the target package of every explicit broadcast with the account-sync action.
     * Implicit intents, which have no component, are skipped.
     */
    private static List<String> syncTargets() {
        List<String> targets = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.mellelor.qt.user.account.sync".equals(intent.getAction()) && intent.getComponent() != null) {
                targets.add(intent.getComponent().getPackageName());
            }
        }
        return targets;
    }

    /**
     * Writes each byte to both streams in turn. The method is synchronized so that, across
     * threads, both copies receive bytes in the same order.
     */
    private static final class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream first;
        private final java.io.OutputStream second;

        TeeStream(java.io.OutputStream first, java.io.OutputStream second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public synchronized void write(int b) throws java.io.IOException {
            first.write(b);
            second.write(b);
        }
    }
}
