/*
 * Shared test helpers: bringing up the local platform server once per JVM, polling a condition
 * while draining Robolectric's main looper, and starting the demo game. They also sign up users
 * through the server's test endpoints and drive the login dialog. Most helpers rest on waitFor,
 * because the SDK does its network work on background threads and posts results to the main
 * looper, which Robolectric runs only when idled. startServer must run before anything contacts
 * the server; startGame calls it itself.
 */
package com.belvotia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.belvotia.demo.GameActivity;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;
import com.quicksdk.apiadapter.qitianledi.UserAdapter;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.Callable;

/** Starts the platform server stand-in when nothing answers on 127.0.0.1:80, and waits on the SDK's worker threads. */
public final class TestSupport {
    /**
     * Guarded by the class lock, because only the synchronized startServer touches it.
     */
    private static boolean started;

    private TestSupport() {
    }

    public static synchronized void startServer() throws Exception {
        // A server that already answers, for example one started outside the tests, is reused and
        // no process is launched.
        if (started || answers()) {
            started = true;
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Runs the server's single source file with the same Java that runs the tests. The path is
        // relative to the working directory, and the child shares this process's console.
        final Process server = new ProcessBuilder(java, "stubs/server/PlatformServer.java").inheritIO().start();
        // The hook stops the child process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls up to 300 times with 100 ms sleeps, about 30 seconds, for the port to accept
        // connections.
        for (int i = 0; i < 300 && !answers(); i++) {
            Thread.sleep(100);
        }
        started = true;
    }

    private static boolean answers() {
        // A successful TCP connect counts as the server being up. Try-with-resources closes the
        // probe socket at once.
        try (Socket socket = new Socket("127.0.0.1", 80)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds, while the SDK's threads talk to the server. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 15 second deadline. fail throws AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 15000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            // Idling runs callbacks that SDK threads posted to the main looper; the short sleep
            // gives those threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle runs work posted alongside the condition, so callers see the UI settled.
        // When the condition is already true, this idle is all that happens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The example game, started and initialised against the server stand-in. */
    public static GameActivity startGame() throws Exception {
        startServer();
        // Cleared so the wait below sees this launch's init, not a previous test's.
        Conet.gameInfor = null;
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor(() -> Conet.gameInfor != null);
        return game;
    }

    /** A fresh account, signed up on the server stand-in by phone code; with realName it also has a real name. Gives {name, password}. */
    public static String[] newUser(boolean realName) throws Exception {
        // Random eight-digit suffix, zero padded: Math.random() of 0.0123456 gives 1234560 and the
        // phone 13901234560.
        String phone = String.format("139%08d", (long) (Math.random() * 1e8));
        serverCall("/sms/send?type=phone_login&phone=" + phone);
        // The test endpoint hands back the code the send step recorded for this phone.
        String code = new JSONObject(serverCall("/test/code?phone=" + phone)).getString("code");
        // Registers with that code; the reply's uid and pwd are used below.
        JSONObject user = new JSONObject(serverCall("/sdkapi.php?g=r&gid=1001&qid=7&username=" + phone
                + "&mobile=" + phone + "&phonecode=" + code));
        if (realName) {
            // Marks the new user as verified with fixed name and ID values before returning.
            serverCall("/sdkapi.php?g=rnc&name=%E5%BC%A0%E4%B8%89&idcard=11010519491231002X&uid=" + user.getString("uid"));
        }
        return new String[]{phone, user.getString("pwd")};
    }

    /** Logs in through UserAdapter.login and the login dialog's account page, past the game's notice. */
    public static void login(final GameActivity game, final String name, String password) throws Exception {
        // Leaves any current session first so login starts from the dialog.
        UserAdapter.getInstance().exitGame();
        // Marking the red packet as seen keeps it from opening before the notice.
        game.getSharedPreferences("red", Context.MODE_PRIVATE).edit().putBoolean("first_red", false).commit();
        UserAdapter.getInstance().login(game);
        waitFor(() -> shown(game, "c1wan_log_dialog_btn") != null);
        shown(game, "c1wan_log_dialog_btn").performClick();
        waitFor(() -> shown(game, "ledi_login_btn") != null);
        ((EditText) shown(game, "ledi_login_account")).setText(name);
        ((EditText) shown(game, "ledi_login_password")).setText(password);
        shown(game, "ledi_login_btn").performClick();
        // Finishes once the adapter reports a logged-in user.
        waitFor(() -> UserAdapter.getInstance().getUserInfo(game) != null);
    }

    /** The view of that id in the newest dialog on screen, or null. */
    public static View shown(Context context, String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the newest dialog is searched, and a hidden one yields null.
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(Util.getResID(context, id, "id"));
    }

    /** A test-only call to the server stand-in, e.g. "/test/code?phone=...": returns the body. */
    public static String serverCall(String pathAndQuery) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://api.sdk.example" + pathAndQuery).openConnection();
        // For an error status, getInputStream throws IOException, so a failing test call surfaces
        // as an exception. The body is decoded as UTF-8.
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
