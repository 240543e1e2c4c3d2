/*
 * Drives the exit dialog that SdkAdapter.exit shows over a started game, and checks its three
 * recommended-game entries, its quit and cancel buttons, and what tapping an entry opens. The
 * @Before hook starts the game and registers an ExitNotifier that counts successful exits in
 * exits. Each test calls exit to show the dialog and wait for a full list. It then taps entries
 * through tap and reads the resulting view intent through browsed. Whether a tap opens the
 * download at once or asks first depends on whether wifi was called beforehand.
 */
package com.belvotia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotia.TestSupport;
import com.belvotia.demo.GameActivity;
import com.belvotia.util.HorizontalListView;
import com.belvotia.util.Util;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.qitianledi.SdkAdapter;
import com.quicksdk.apiadapter.qitianledi.UserAdapter;
import com.quicksdk.notifier.ExitNotifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Exit dialog from SdkAdapter.exit; downloads of its recommended games. */
@RunWith(RobolectricTestRunner.class)
public class QuitDialogTest {
    private GameActivity game;
    /**
     * Incremented only by ExitNotifier.onSuccess; it stays at 1 after the cancel path, which shows
     * cancelling does not notify.
     */
    private int exits;

    @Before
    public void start() throws Exception {
        game = TestSupport.startGame();
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                exits++;
            }
        });
    }

    /**
     * Waits for three children because the list fills after the dialog is shown; callers index
     * entries 0 to 2, so fewer children would break them.
     */
    private HorizontalListView exit() throws Exception {
        SdkAdapter.getInstance().exit(game);
        final HorizontalListView lv = (HorizontalListView) TestSupport.shown(game, "listview");
        TestSupport.waitFor(() -> lv.getChildCount() == 3);
        return lv;
    }

    private void tap(HorizontalListView lv, int i) {
        // Passes the index as both position and id, so the click listener sees the same number
        // whichever it reads.
        lv.performItemClick(lv.getChildAt(i), i, i);
    }

    private String browsed() throws Exception {
        // A one-element array lets the lambda store the intent it finds, since the lambda can only
        // capture effectively final locals.
        final Intent[] started = new Intent[1];
        // Polls because the view intent is started after the tap returns; getNextStartedActivity
        // removes the intent it returns, so each call to browsed sees the next new one.
        TestSupport.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        return started[0].getDataString();
    }

    private void wifi() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(ConnectivityManager.class);
        // Marks the active network as connected Wi-Fi; tests that skip this call run on the
        // default network, under which onMobileDataAGameAsksFirst expects a confirmation prompt.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void listsRecommendedGamesQuitNotifiesCancelTellsNobody() throws Exception {
        String[] user = TestSupport.newUser(false);
        TestSupport.login(game, user[0], user[1]);
        final HorizontalListView lv = exit();
        String[] names = {"星际远征", "三国群英", "赚钱游戏"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) lv.getChildAt(i).findViewById(Util.getResID(game, "text1", "id"))).getText().toString());
            final ImageView icon = lv.getChildAt(i).findViewById(Util.getResID(game, "num1", "id"));
            // Icons load asynchronously, so each one is polled until a drawable is set rather than
            // checked at once.
            TestSupport.waitFor(() -> icon.getDrawable() != null);
        }
        TestSupport.shown(game, "quit").performClick();
        assertFalse(QuitDialog.dialog.isShowing());
        assertEquals(1, exits);
        // Quitting also clears the logged-in user, so getUserInfo returns null afterwards.
        assertNull(UserAdapter.getInstance().getUserInfo(game));

        // The dialog is shown a second time on the same game to check the cancel button separately
        // from quit.
        exit();
        TestSupport.shown(game, "img_concel").performClick();
        assertFalse(QuitDialog.dialog.isShowing());
        assertEquals(1, exits);
    }

    @Test
    public void onWifiAGameOpensItsDownloadAndTheBoxEntryTheBoxDownload() throws Exception {
        wifi();
        HorizontalListView lv = exit();
        tap(lv, 1);
        assertEquals("http://m.gamecenter.example/apk/game1003.apk", browsed());
        tap(lv, 2);
        assertEquals("http://m.gamecenter.example/apk/box1.apk", browsed());
        // On Wi-Fi neither tap raised a confirmation AlertDialog; both downloads opened directly.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // getFileName returns null for an empty string.
        assertNull(QuitDialog.getFileName(""));
    }

    @Test
    public void onMobileDataAGameAsksFirst() throws Exception {
        HorizontalListView lv = exit();
        tap(lv, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        // The negative answer dismisses the prompt and starts nothing; the main looper is idled so
        // the dismissal is processed before isShowing is read.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(lv, 0);
        // Tapping the same entry again and answering positive opens its download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("http://m.gamecenter.example/apk/game1002.apk", browsed());
    }
}
