/*
 * Groups smaller checks: red-packet pages and their closing, device identifiers and the caller's
 * address, the welcome popup, login toast and loading dialog, WeChat sharing, and
 * installed-package lists. Each test uses the application held in app and adjusts the shadows of
 * the telephony manager, secure settings and package manager. It then reads results from popup,
 * toast and dialog shadows or from static fields of Conet and WXAPIFactory.
 */
package com.belvotia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvotia.TestSupport;
import com.belvotia.activity.DeviceIdUtil;
import com.belvotia.activity.RedActivity;
import com.belvotia.activity.red;
import com.belvotia.webview.entity.ToJsPackageItemBean;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Red-packet pages; device ids, caller's address, welcome, loading dialog, WeChat share, package lists. */
@RunWith(RobolectricTestRunner.class)
public class MiscTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String welcomed(android.view.View view) {
        // Reads the account name shown in the welcome layout; used for both the popup's content
        // view and the toast's view.
        return ((TextView) view.findViewById(Util.getResID(app, "ledi_welcomeaccount", "id"))).getText().toString();
    }

    @Test
    public void redPagesOpenAndCloseIntoTheLoginDialog() throws Exception {
        RedActivity page = Robolectric.buildActivity(RedActivity.class).setup().get();
        WebView web = page.findViewById(Util.getResID(app, "webView_red", "id"));
        assertEquals("https://m.platform.example/redpacket", shadowOf(web).getLastLoadedUrl());
        ((RedActivity.JSHook) shadowOf(web).getJavascriptInterface("red")).finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());

        Activity game = TestSupport.startGame();
        red closable = Robolectric.buildActivity(red.class).setup().get();
        closable.findViewById(Util.getResID(app, "btn_close", "id")).performClick();
        // Clicking close on red does not finish it at once; it finishes only after the login
        // dialog reached through the game is dismissed.
        assertFalse(closable.isFinishing());
        TestSupport.shown(game, "c1wan_log_dialog_btn").performClick();
        TestSupport.waitFor(() -> TestSupport.shown(game, "ledi_login_btn") != null);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closable.isFinishing());
    }

    @Test
    public void deviceIdsAndTheCallersAddress() throws Exception {
        TestSupport.startServer();
        // In this environment all three ids come back as empty strings, so their concatenation is
        // empty.
        assertEquals("", DeviceIdUtil.getOaid(app) + DeviceIdUtil.getAaid(app) + DeviceIdUtil.getVaid(app));
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei("860000000000001");
        // getId returns the IMEI when one is set; after it is cleared to null, getId falls back to
        // ANDROID_ID.
        assertEquals("860000000000001", DeviceIdUtil.getId(app));
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceIdUtil.getId(app));

        // Reset before each call so the wait sees the address written by that call; the local test
        // server started above yields the loopback address.
        Conet.ip_imei = "";
        UtilOthers.getMobileIP();
        TestSupport.waitFor(() -> "127.0.0.1".equals(Conet.ip_imei));
        Conet.ip_imei = "";
        UtilOthers.getMobIP2();
        TestSupport.waitFor(() -> "127.0.0.1".equals(Conet.ip_imei));
    }

    @Test
    public void welcomeLoadingShareAndPackageLists() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Conet.userName = "tester01";
        UtilOthers.WelcomePopWindow(activity);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        // Showing the popup dims the window to alpha 0.3; the second call hides it and restores
        // alpha 1.
        assertEquals(0.3f, activity.getWindow().getAttributes().alpha, 0);
        assertEquals("tester01", welcomed(shadowOf(app).getLatestPopupWindow().getContentView()));
        UtilOthers.WelcomePopWindow(activity);
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);
        UtilOthers.LoginToast(activity);
        assertEquals("tester01", welcomed(ShadowToast.getLatestToast().getView()));
        UtilOthers.dialogShow(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        UtilOthers.dialogDismiss();
        // dialogDismiss hides the loading dialog that dialogShow opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        WxShareUtils.shareWeb(activity, "wx1", "http://m.platform.example/usercenter", "t", "c", picture, "wechatFriend");
        // Without the WeChat package, sharing only shows a toast and no request is sent.
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(WXAPIFactory.takeLastSentReq());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.versionName = "8.0";
        shadowOf(app.getPackageManager()).installPackage(wx);
        WxShareUtils.shareWeb(activity, "wx1", "http://m.platform.example/usercenter", "t", "c", picture, "wechatFriend");
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.takeLastSentReq();
        // wechatFriend selects the session scene with a webpage object for the given URL;
        // wechatTimeline through shareWebP sends an image with a non-empty thumbnail to the
        // timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://m.platform.example/usercenter", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        WxShareUtils.shareWebP(activity, "wx1", picture, "wechatTimeline");
        req = (SendMessageToWX.Req) WXAPIFactory.takeLastSentReq();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject && req.message.thumbData.length > 0);

        String installed = "";
        // Each entry is flattened as status:package:version followed by a comma, so the check
        // finds WeChat as installed with version 8.0.
        for (ToJsPackageItemBean item : LocalPackagesHelper.getInstalledApksBeanList(app)) {
            installed += item.localStatus + ":" + item.packageName + ":" + item.versionName + ",";
        }
        assertTrue(installed, installed.contains("installed:com.tencent.mm:8.0,"));
        assertFalse(LocalPackagesHelper.isInstalledGameBox(app));
        // Reinstalling the same PackageInfo under another package name makes isInstalledGameBox
        // true, showing that this is the package name it checks.
        wx.packageName = "com.mellelor.qt";
        shadowOf(app.getPackageManager()).installPackage(wx);
        assertTrue(LocalPackagesHelper.isInstalledGameBox(app));
    }
}
