/*
 * Helpers shared by the login tests, built on TestSupport. They start the game with a login
 * notifier that records the user, and open the account page. They also find, click and fill views
 * in whatever dialogs are showing. Each action ends with a waitFor, so the main looper has run
 * whatever the click or launch posted.
 */
package com.belvotia.activity;

import static com.belvotia.TestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvotia.TestSupport;
import com.belvotia.demo.GameActivity;
import com.belvotia.util.Util;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.qitianledi.UserAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Steps shared by the login tests: the game with a login notifier that keeps the user, dialog buttons, toasts. */
final class LoginSteps {
    /**
     * Last user the notifier reported. It is volatile because waitUser reads it on the test
     * thread, while the notifier may set it from another thread.
     */
    static volatile UserInfo user;

    static GameActivity game() throws Exception {
        GameActivity game = TestSupport.startGame();
        // Reset after startup so a user from an earlier test can't satisfy waitUser.
        user = null;
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo info) {
                user = info;
            }

            @Override
            public void onFailed(String message, String trace) {
            }
        });
        return game;
    }

    /** UserAdapter.login past the red packet (already seen) and the notice: the login dialog's account page. */
    static void openLogin(GameActivity game) throws Exception {
        game.getSharedPreferences("red", Context.MODE_PRIVATE).edit().putBoolean("first_red", false).commit();
        UserAdapter.getInstance().login(game);
        click(game, "c1wan_log_dialog_btn");
        waitFor(() -> find(game, "ledi_login_btn") != null);
    }

    static void click(final Activity game, final String id) throws Exception {
        waitFor(() -> find(game, id) != null);
        find(game, id).performClick();
        // The condition is already true, so this only idles the main looper once to run what the
        // click posted.
        waitFor(() -> true);
    }

    /** The view of that id in the newest showing dialog that holds one, or null. */
    static View find(Context ctx, String id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs newest first and skips hidden ones. A view in a showing dialog
        // beneath the top one is therefore still found, unlike TestSupport.shown.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(Util.getResID(ctx, id, "id")) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    static TextView field(Activity game, String id) {
        return (TextView) find(game, id);
    }

    static void type(Activity game, String id, String text) {
        field(game, id).setText(text);
    }

    static void waitToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the recorded toasts means a later wait for the same text needs a new toast.
        ShadowToast.reset();
    }

    static void waitUser(final String name) throws Exception {
        waitFor(() -> user != null && name.equals(user.getUserName()));
    }

    /**
     * Fetches the verification code the server recorded for that phone.
     */
    static String code(String phone) throws Exception {
        return new JSONObject(TestSupport.serverCall("/test/code?phone=" + phone)).getString("code");
    }

    static boolean visible(View view) {
        return view != null && view.isShown();
    }
}
