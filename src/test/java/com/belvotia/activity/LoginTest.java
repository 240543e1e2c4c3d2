/*
 * Drives the SDK's account login flows end to end in Robolectric against the local server. The
 * tests cover login past the red packet and notice, login when the red packet request gets no
 * reply, the real-name prompt, logout and switch user with the back key, and quick login from a
 * saved account. Each test starts the demo game through LoginSteps and creates its own server user
 * with TestSupport.newUser. Results are checked through dialogs, toasts, the notifier's user and
 * the windows added to the window manager. Static state the tests depend on is set by each test
 * before use.
 */
package com.belvotia.activity;

import static com.belvotia.TestSupport.waitFor;
import static com.belvotia.activity.LoginSteps.click;
import static com.belvotia.activity.LoginSteps.field;
import static com.belvotia.activity.LoginSteps.find;
import static com.belvotia.activity.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.belvotia.TestSupport;
import com.belvotia.demo.GameActivity;
import com.belvotia.util.Conets;
import com.belvotia.db.UserAccountDao;
import com.belvotia.util.DialogUtil;
import com.belvotia.util.OnBack2GameLinstener;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.belvotia.util.UtilOthers;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.qitianledi.UserAdapter;
import com.quicksdk.notifier.LogoutNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;

/** Account login, logout / switch / back, quick login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void accountLoginPastRedPacketAndNotice() throws Exception {
        final GameActivity game = LoginSteps.game();
        String[] u = TestSupport.newUser(true);
        // Clearing the red preferences makes the red packet dialog open on this login.
        game.getSharedPreferences("red", Context.MODE_PRIVATE).edit().clear().commit();
        // Ends any session so login goes through the dialogs.
        UserAdapter.getInstance().exitGame();
        UserAdapter.getInstance().login(game);
        waitFor(() -> DialogUtil.dialog_red != null && DialogUtil.dialog_red.isShowing());
        // JSHook.finish is called from a separate thread, off the main looper. The join makes sure
        // the call has returned before waiting for the dialog to close.
        Thread page = new Thread(() -> new UtilOthers.JSHook().finish());
        page.start();
        page.join();
        waitFor(() -> !DialogUtil.dialog_red.isShowing());
        waitFor(() -> find(game, "c1wan_log_dialog_btn") != null);
        // The notice must show the demo game's welcome text before its button is clicked.
        assertEquals("欢迎进入演示游戏，祝您游戏愉快！", field(game, "c1wan_log_dialog_content").getText().toString());
        click(game, "c1wan_log_dialog_btn");
        waitFor(() -> find(game, "ledi_login_btn") != null);
        // Kept to check that the main login dialog stays up after a failed login and closes after
        // success.
        Dialog main = ShadowDialog.getLatestDialog();
        ViewPager pager = (ViewPager) find(game, "ledi_mainpager_viewPager");
        // Two pages: ledi_c1_btn moves to page 1, and zhuce_btn_user moves back to page 0.
        assertEquals(2, pager.getAdapter().getCount());
        click(game, "ledi_c1_btn");
        assertEquals(1, pager.getCurrentItem());
        click(game, "zhuce_btn_user");
        assertEquals(0, pager.getCurrentItem());

        type(game, "ledi_login_account", u[0]);
        // A wrong password, the real one with x appended, must give the credentials error toast
        // and leave the dialog open.
        type(game, "ledi_login_password", u[1] + "x");
        click(game, "ledi_login_btn");
        LoginSteps.waitToast("用户名或密码错误");
        assertTrue(main instanceof MainPagerActivityDialog && main.isShowing());

        // Output is captured only around the good login, to wait for the log line saying the
        // binding statistics call returned status 1. finally restores the console even when the
        // wait times out.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            type(game, "ledi_login_password", u[1]);
            click(game, "ledi_login_btn");
            LoginSteps.waitUser(u[0]);
            waitFor(() -> out.toString("UTF-8").contains("上报统计绑定接口返回数据：{\"status\":1}"));
        } finally {
            System.setOut(console);
        }
        // The notifier's user and Conets.login_uid must agree.
        waitFor(() -> LoginSteps.user.getUID().equals(Conets.login_uid));
        // After success, the floating ImageView window is added and the login dialog is gone.
        assertTrue(floatShown(game));
        assertFalse(main.isShowing());
    }

    @Test
    public void loginDialogOpensWhenTheRedPacketGetsNoReply() throws Exception {
        final GameActivity game = LoginSteps.game();
        game.getSharedPreferences("red", Context.MODE_PRIVATE).edit().clear().commit();
        // Binding port 0 and then closing the socket yields a free port with nothing listening on
        // it.
        ServerSocket nobody = new ServerSocket(0);
        nobody.close();
        ProxySelector direct = ProxySelector.getDefault();
        // Every URL connection now goes through a proxy at that dead port and is refused, so the
        // red packet request gets no reply. The login notice must still open. finally restores the
        // default selector.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", nobody.getLocalPort())));
        try {
            UserAdapter.getInstance().exitGame();
            UserAdapter.getInstance().login(game);
            waitFor(() -> find(game, "c1wan_log_dialog_btn") != null);
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    @Test
    public void realNameAskedAfterAccountLogin() throws Exception {
        final GameActivity game = LoginSteps.game();
        // A user without a real name, so the prompt appears after login.
        String[] u = TestSupport.newUser(false);
        TestSupport.login(game, u[0], u[1]);
        waitFor(() -> find(game, "pay_realname_yes2") != null);
        Dialog realName = ShadowDialog.getLatestDialog();
        type(game, "pay_realname", "张三");
        // A 16-digit number must be rejected and keep the dialog open. The full number then
        // passes, and the server's user record shows realname true.
        type(game, "pay_realname2", "1101051949123100");
        click(game, "pay_realname_yes2");
        LoginSteps.waitToast("身份证号码验证失败，请从新尝试！");
        assertTrue(realName.isShowing());
        type(game, "pay_realname2", "11010519491231002X");
        click(game, "pay_realname_yes2");
        LoginSteps.waitToast("身份验证成功！");
        assertFalse(realName.isShowing());
        assertTrue(TestSupport.serverCall("/test/user?username=" + u[0]).contains("\"realname\":true"));
    }

    @Test
    public void logoutSwitchUserAndBackKey() throws Exception {
        final GameActivity game = LoginSteps.game();
        String[] u = TestSupport.newUser(true);
        TestSupport.login(game, u[0], u[1]);
        waitFor(() -> floatShown(game));
        // Array slots let the anonymous callbacks record that they ran: slot 0 for logout, slot 1
        // for back to game.
        final boolean[] told = new boolean[2];
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                told[0] = true;
            }

            @Override
            public void onFailed(String message, String trace) {
            }
        });
        UserAdapter.getInstance().logout(game);
        // Asserted right after logout with no wait, so the notifier must be called synchronously
        // on this thread.
        assertTrue(told[0]);
        assertNull(UserAdapter.getInstance().getUserInfo(game));
        assertFalse(floatShown(game));

        Operate.setOnBack2GameListener(new OnBack2GameLinstener() {
            @Override
            public void onBack2Game() {
                told[1] = true;
            }
        });
        // Switching user reopens the notice and then the login page, prefilled with the last
        // account's name and password.
        Operate.switchUser(game);
        click(game, "c1wan_log_dialog_btn");
        waitFor(() -> find(game, "ledi_login_btn") != null);
        assertEquals(u[0], field(game, "ledi_login_account").getText().toString());
        assertEquals(u[1], field(game, "ledi_login_password").getText().toString());
        Dialog main = ShadowDialog.getLatestDialog();
        // Back on the login dialog must call the back-to-game listener and close the dialog.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(told[1]);
        assertFalse(main.isShowing());
    }

    @Test
    public void quickLoginOffersTheLastAccountOnce() throws Exception {
        String[] u = TestSupport.newUser(true);
        // Saving the account before the game starts makes quick login offer it at startup.
        UserAccountDao.insert(RuntimeEnvironment.getApplication(), u[0], u[1], 1);
        // Clears the static dialog a previous test may have left, so startup builds a new one.
        LediDialog.dialog = null;
        final GameActivity game = LoginSteps.game();
        waitFor(() -> find(game, "ledi_quick_login_btn") != null);
        int offered = 0;
        // Counts the showing dialogs that hold the quick login button; exactly one means it was
        // not offered twice.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            offered += d.findViewById(Util.getResID(game, "ledi_quick_login_btn", "id")) != null ? 1 : 0;
        }
        assertEquals(1, offered);
        assertEquals(u[0], field(game, "ledi_quick_username").getText().toString());
        click(game, "ledi_quick_login_btn");
        LoginSteps.waitUser(u[0]);

        // With the red packet marked seen, the change button leads straight to the notice.
        game.getSharedPreferences("red", Context.MODE_PRIVATE).edit().putBoolean("first_red", false).commit();
        // Reopens quick login by hand. The change button must close it and open the notice
        // instead.
        LediDialog.quick(game);
        click(game, "ledi_quick_change_btn");
        assertFalse(LediDialog.dialog.isShowing());
        waitFor(() -> find(game, "c1wan_log_dialog_btn") != null);
    }

    /**
     * Any ImageView among the views added through the activity's window manager counts as the
     * floating button; other view types are ignored.
     */
    static boolean floatShown(GameActivity game) {
        for (Object v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (v instanceof ImageView) {
                return true;
            }
        }
        return false;
    }
}
