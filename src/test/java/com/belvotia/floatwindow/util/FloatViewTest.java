/*
 * Follows the floating ball from login to the user-centre web page and the JavaScript hooks that
 * page exposes. The test logs in, checks the ball's window position and drags it. It then clicks
 * the ball to start WebActivity and opens that activity through open, which binds DownLoadService
 * first. The JSHook, GetVersion, IsAvilible and Login interfaces are taken from the WebView's
 * shadow and called directly. The test checks their effects on reloads, started intents, toasts,
 * the ball and the logout notifier. FloatView.floatView is static state that the hooks set to null
 * when they remove the ball.
 */
package com.belvotia.floatwindow.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.belvotia.TestSupport;
import com.belvotia.demo.GameActivity;
import com.belvotia.floatwindow.activity.WebActivity;
import com.belvotia.service.DownLoadService;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.belvotia.webview.jshook.GetVersion;
import com.belvotia.webview.jshook.IsAvilible;
import com.belvotia.webview.jshook.JSHook;
import com.quicksdk.QuickSDK;
import com.quicksdk.notifier.LogoutNotifier;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** After login the ball shows; it opens the user centre, whose JS hooks act on the SDK. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    /** Opens WebActivity with the download service bound, as the device would. */
    public static WebActivity open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the binder of a DownLoadService set up here, so WebActivity's bindService
        // connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class),
                Robolectric.setupService(DownLoadService.class).onBind(null));
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    public static WebView webView(WebActivity web) {
        return web.findViewById(Util.getResID(web, "ledi_web_view", "id"));
    }

    @Test
    public void ballOpensUserCentreWithHooks() throws Exception {
        GameActivity game = TestSupport.startGame();
        final boolean[] loggedOut = {false};
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { loggedOut[0] = true; }
            public void onFailed(String message, String trace) { }
        });
        String[] user = TestSupport.newUser(true);
        TestSupport.login(game, user[0], user[1]);
        TestSupport.waitFor(() -> FloatView.floatView != null && FloatView.floatView.isAttachedToWindow());
        // After login the ball's layout params put it at x 50, y 100.
        assertPoint(50, 100);

        // A drag from 0,0 to 100,150 moves the ball by the same offset, from 50,100 to 150,250.
        FloatView.floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        FloatView.floatView.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, 100, 150, 0));
        FloatView.floatView.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 100, 150, 0));
        assertPoint(150, 250);
        // Showing the ball again with 0,0 and true keeps the dragged position instead of moving
        // it.
        Operate.showFloatView(game, 0, 0, true);
        assertPoint(150, 250);

        FloatView.floatView.performClick();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        WebActivity web = open(started);
        WebView view = webView(web);
        // The page loads the user-centre URL with the logged-in uid appended as a query parameter.
        assertEquals(Conet.userCenterUrl + "?uid=" + Conet.uid, shadowOf(view).getLastLoadedUrl());
        JSHook js = (JSHook) shadowOf(view).getJavascriptInterface("JSHook");
        assertNotNull(shadowOf(view).getJavascriptInterface("Login"));
        // The version name is changed after the page has loaded, so getVersion reads it at call
        // time.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).versionName = "2.5";
        assertEquals("2.5", ((GetVersion) shadowOf(view).getJavascriptInterface("GetVersion")).getVersion());
        assertEquals(Conet.qid, js.qid());

        js.refreshPage();
        js.reload();
        js.showAndroid("http://m.gamecenter.example/game?gid=1002");
        js.vxloginAndroid("wx");
        // refreshPage and reload each reload the WebView once, giving two reloads.
        assertEquals(2, shadowOf(view).getReloadInvocations());
        assertEquals(Uri.parse("http://m.gamecenter.example/game?gid=1002"), shadowOf(web).getNextStartedActivity().getData());
        // Without the WeChat package installed, vxloginAndroid only shows a toast; after
        // com.tencent.mm is installed it sends the auth request.
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wx);
        js.vxloginAndroid("wx");
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.takeLastSentReq()).scope);

        ((IsAvilible) shadowOf(view).getJavascriptInterface("IsAvilible")).gethzPackage();
        // gethzPackage answers by loading a javascript: URL into the page, and that can come
        // later, so the test polls for it.
        TestSupport.waitFor(() -> "javascript:download_gamebox('2')".equals(shadowOf(view).getLastLoadedUrl()));

        // Keeps its own reference because hideFloatBall sets FloatView.floatView to null.
        ImageView ball = FloatView.floatView;
        assertTrue(ball.isAttachedToWindow());
        js.hideFloatBall();
        TestSupport.waitFor(() -> !ball.isAttachedToWindow());
        assertNull(FloatView.floatView);
        js.hideSidebar();
        assertTrue(web.isFinishing());

        // The ball is shown again so switchAccount has one to remove, and the stored user info is
        // checked as present so that its clearing can be seen.
        Operate.showFloatView(game, 50, 100, false);
        assertFalse(game.getSharedPreferences("userInfor.xml", 0).getAll().isEmpty());
        ((JSHook) shadowOf(webView(open(started))).getJavascriptInterface("JSHook")).switchAccount();
        assertTrue(loggedOut[0]);
        assertNull(FloatView.floatView);
        assertTrue(game.getSharedPreferences("userInfor.xml", 0).getAll().isEmpty());
    }

    private static void assertPoint(int x, int y) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) FloatView.floatView.getLayoutParams();
        assertEquals(x, params.x);
        assertEquals(y, params.y);
    }
}
