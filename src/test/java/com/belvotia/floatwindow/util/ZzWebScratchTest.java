package com.belvotia.floatwindow.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.belvotia.TestSupport;
import com.belvotia.demo.GameActivity;
import com.belvotia.floatwindow.activity.WebActivity;
import com.belvotia.service.DownLoadService;
import com.belvotia.util.Operate;
import com.belvotia.util.Sdk44755FloatViewListener;
import com.belvotia.webview.downloader.DownLoadListener;
import com.belvotia.webview.downloader.DownLoadManager;
import com.belvotia.webview.downloader.dbcontrol.FileHelper;
import com.belvotia.webview.downloader.dbcontrol.bean.SQLDownLoadInfo;
import com.belvotia.webview.downloader.installapk.InstallUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZzWebScratchTest {
    @Test
    public void ball() throws Exception {
        bind();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FloatView.showFloatView(a, 50, 100, false);
        assertNotNull(FloatView.floatView);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(FloatView.floatView.isAttachedToWindow());
        long t = SystemClock.uptimeMillis();
        FloatView.floatView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        FloatView.floatView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 110, 60, 0));
        FloatView.floatView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 110, 60, 0));
        assertNull(shadowOf(a).getNextStartedActivity());
        FloatView.floatView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        FloatView.floatView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        FloatView.hideFloatView();
        assertNull(FloatView.floatView);
        FloatView.showFloatView(a, 0, 0, true);
        android.view.WindowManager.LayoutParams p = (android.view.WindowManager.LayoutParams) FloatView.floatView.getLayoutParams();
        assertEquals(150, p.x);
        assertEquals(150, p.y);

        final boolean[] changed = {false};
        Operate.floatViewListener = new Sdk44755FloatViewListener() { public void onChangeAccountButtonClicked() { changed[0] = true; } };
        WebActivity w = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView wv = (WebView) w.findViewById(com.belvotia.util.Util.getResID(w, "ledi_web_view", "id"));
        System.out.println("URL " + shadowOf(wv).getLastLoadedUrl() + " " + shadowOf(wv).getJavascriptInterface("JSHook"));
        w.accountQuitUserName();
        assertTrue(changed[0]);
        assertNull(FloatView.floatView);
        assertTrue(w.isFinishing());
    }

    static void bind() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            new android.content.ComponentName(RuntimeEnvironment.getApplication(), DownLoadService.class),
            Robolectric.setupService(DownLoadService.class).onBind(null));
    }
    @Test
    public void download() throws Exception {
        TestSupport.startServer();
        DownLoadManager m = new DownLoadManager(RuntimeEnvironment.getApplication());
        m.setSupportBreakpoint(true);
        final List<String> ev = new ArrayList<>();
        m.setAllTaskListener(new DownLoadListener() {
            public void onSuccess(SQLDownLoadInfo i) { ev.add("ok " + i.getDownloadSize() + "/" + i.getFileSize()); }
            public void onError(SQLDownLoadInfo i) { ev.add("err"); }
            public void onStart(SQLDownLoadInfo i) { ev.add("start"); }
            public void onProgress(SQLDownLoadInfo i, boolean b) { }
            public void onStop(SQLDownLoadInfo i, boolean b) { ev.add("stop"); }
        });
        File dir = new File(FileHelper.getBaseFilePath()); dir.mkdirs();
        java.io.FileOutputStream o = new java.io.FileOutputStream(new File(dir, "game1001.apk.tmp"));
        o.write(new byte[1000]); o.close();
        assertEquals(1, m.addTask("game1001.apk", "http://m.gamecenter.example/apk/game1001.apk", "game1001.apk"));
        TestSupport.waitFor(() -> ev.toString().contains("ok"));
        System.out.println("EV " + ev + " " + new File(dir, "game1001.apk").length());
        assertEquals(-1, m.addTask("game1001.apk", "http://m.gamecenter.example/apk/game1001.apk", "game1001.apk"));
        assertTrue(m.getAllTask().isEmpty());

        bind();
        WebActivity w = Robolectric.buildActivity(WebActivity.class).setup().get();
        final String[] r = {null};
        InstallUtils.installAPK(w, dir + "/game1001.apk", new InstallUtils.InstallCallBack() {
            public void onSuccess() { r[0] = "ok"; }
            public void onFail(Exception e) { r[0] = "fail " + e; }
        });
        System.out.println("INSTALL " + r[0]);
        Intent i = shadowOf(w).getNextStartedActivityForResult().intent;
        System.out.println("INTENT " + i + " " + i.getData());
        shadowOf(w).receiveResult(i, Activity.RESULT_OK, null);
        System.out.println("INSTALL " + r[0]);
        TestSupport.waitFor(() -> shadowOf(w.findViewById(com.belvotia.util.Util.getResID(w, "ledi_web_view", "id")).getClass() == WebView.class ? (WebView) w.findViewById(com.belvotia.util.Util.getResID(w, "ledi_web_view", "id")) : null).getLastLoadedUrl().contains("cmd_install"));
        System.out.println("JS " + shadowOf((WebView) w.findViewById(com.belvotia.util.Util.getResID(w, "ledi_web_view", "id"))).getLastLoadedUrl());
    }
}
