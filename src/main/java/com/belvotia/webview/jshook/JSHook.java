/*
 * Bridge object that page JavaScript calls to control the hosting WebActivity: reloading, closing,
 * hiding the float ball, switching account, opening web links, WeChat login and reading qid.
 * jsCallAndroid dispatches string commands for downloads through DownloadHelper, installs through
 * InstallUtils, launching apps and storing the server's package list that IsAvilible reads.
 * Install outcomes return to the page through callJs, which invokes onAndroidCallJs with the
 * command name and a ToJsInstallInfoBean JSON. Methods that touch views post to the UI thread
 * because JavaScript bridge calls arrive on another thread.
 */
package com.belvotia.webview.jshook;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.belvotia.activity.MainPagerActivityDialog;
import com.belvotia.bean.InitSdkServerInfoBean;
import com.belvotia.floatwindow.activity.WebActivity;
import com.belvotia.util.AppTools;
import com.belvotia.util.JsonUtils;
import com.belvotia.util.LocalPackagesHelper;
import com.belvotia.util.Operate;
import com.belvotia.util.SPUtils;
import com.belvotia.webview.DownloadHelper;
import com.belvotia.webview.downloader.dbcontrol.FileHelper;
import com.belvotia.webview.downloader.installapk.InstallUtils;
import com.belvotia.webview.entity.ToJsInstallInfoBean;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;

/**
 * 用于WebView加载js接口<br>
 * 1/js调用接口的回调
 * 2/js调用退出登录
 *
 */
public class JSHook {
    /**
     * Command names the page passes as the first argument of jsCallAndroid; CMD_INSTALL is also
     * the command name echoed back to the page with install results.
     */
    private final String CMD_INIT_ALL_PACKAGE_NAME = "cmd_init_all_package_name";
    private final String CMD_DOWNLOAD = "cmd_download";
    private final String CMD_INSTALL = "cmd_install";
    private final String CMD_OPEN_APK = "cmd_open_apk";
    private final String CMD_NEW_PAGE = "cmd_new_page";
    private final String CMD_CLOSE_PAGE = "cmd_close_page";
    private WebActivity webActivity;
    private String qid;
    private WebView mWebView;
    private DownloadHelper downloadHelper;

    public JSHook(WebActivity webActivity, WebView mWebView, String qid) {
        this.webActivity = webActivity;
        this.qid = qid;
        this.mWebView = mWebView;
        // Creating the helper here starts the download service binding, so cmd_download requests
        // made before it connects are refused.
        downloadHelper = new DownloadHelper(webActivity, mWebView);
    }

    /**
     * 用于切换帐号的功能
     */
    @JavascriptInterface
    public void switchAccount() {
        webActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                MainPagerActivityDialog.clear();
                webActivity.accountQuitUserName();
            }
        });
    }

    /**
     * 刷新页面
     */
    @JavascriptInterface
    public void refreshPage() {
        webActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mWebView.reload();
            }
        });
    }

    /**
     * 隐藏悬浮球
     */
    @JavascriptInterface
    public void hideFloatBall() {
        webActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Operate.hideFloatView();
            }
        });
    }

    /**
     * 在侧边栏中隐藏侧边栏
     */
    @JavascriptInterface
    public void hideSidebar() {
        webActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                webActivity.finish();
            }
        });
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void javaMethod(String args) {
    }

    /**
     * 接收js操作安卓的请求
     *
     * @param command 命令名称
     * @param params  命令的参数
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void jsCallAndroid(String command, String params) {
        // Empty or null commands and unknown names do nothing; params means a URL, an APK path
        // relative to the download base, a package name or a JSON array depending on the command.
        if (!TextUtils.isEmpty(command)) {
            if (CMD_DOWNLOAD.equals(command) && downloadHelper != null) {
                // The boolean is not used, so the page gets no reply here; progress arrives
                // through downloadProgressChanged.
                downloadHelper.downloadApk(params);
            } else if (CMD_INSTALL.equals(command)) {//安装
                final String baseDir = FileHelper.getBaseFilePath() + "/";
                final String apkPath = baseDir + params;
                // params is resolved under the download base and rejected when its canonical path
                // leaves it, for example "../x.apk".
                if (!isInsideDir(baseDir, apkPath)) {
                    return;
                }
                // On success the installed state is still checked by path before reporting, while
                // a failure reports fail at once.
                InstallUtils.installAPK(webActivity, apkPath, new InstallUtils.InstallCallBack() {

                    @Override
                    public void onSuccess() {//通知安卓安装成功
                        check2NotifyJsInstallInfoByPath(apkPath);
                    }

                    @Override
                    public void onFail(Exception e) {// 通知安卓安装失败
                        notifyJsInstallFailed(apkPath);
                    }
                });
            } else if (CMD_OPEN_APK.equals(command)) {//需要打开一个本机存在的包名为packageName的程序
                AppTools.startAppSafe(webActivity, params);
            } else if (CMD_NEW_PAGE.equals(command)) {

            } else if (CMD_CLOSE_PAGE.equals(command)) {
                webActivity.finish();
            } else if (CMD_INIT_ALL_PACKAGE_NAME.equals(command)) {//获取所有服务端游戏包名列表
                // Stored raw; IsAvilible later parses this text as a JSON array of package names.
                SPUtils.put(webActivity, "key_server_package_name_array", params);
            }
        }
    }

    /**
     * APK安装失败回调js
     */
    public void notifyJsInstallFailed(String apkPath) {
        ToJsInstallInfoBean info = new ToJsInstallInfoBean();
        // The name sent back is the part after the last slash, so "/base/game.apk" gives
        // "game.apk".
        info.setApkName(apkPath.substring(apkPath.lastIndexOf("/") + 1));
        info.setInstallStatus("fail");
        callJs(CMD_INSTALL, JsonUtils.toJson(info));
    }

    /**
     * 根据安装包路径判断该包是否已安装，并把安装结果回调js
     *
     * @param apkPath 安装包路径
     */
    public void check2NotifyJsInstallInfoByPath(final String apkPath) {
        // The installed check runs on the calling thread; the new thread only builds the bean and
        // posts callJs to the UI thread.
        boolean isInstalled = LocalPackagesHelper.isInstalledApkByPath(webActivity, apkPath);
        Thread thread = new Thread() {

            @Override
            public void run() {
                super.run();
                final ToJsInstallInfoBean info = new ToJsInstallInfoBean();
                info.setApkName(apkPath.substring(apkPath.lastIndexOf("/") + 1));
                info.setInstallStatus(isInstalled ? "success" : "fail");
                if (webActivity != null) {
                    webActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            callJs(CMD_INSTALL, JsonUtils.toJson(info));
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Canonical paths resolve dot segments and links before the prefix test; any IOException
     * counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                // The trailing separator stops sibling names from matching: base /d must not
                // accept /d2/x.apk, only paths under /d/.
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void callJs(final String command, final String params) {
        // Both values are placed inside single quotes as the two string arguments of the page's
        // onAndroidCallJs function.
        mWebView.loadUrl("javascript:onAndroidCallJs('" + command + "','" + params + "')");
    }

    /**
     * 用系统的VIEW意图打开url（只开 http 和 https 网址）
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showAndroid(final String url) {
        webActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Uri uri = Uri.parse(url);
                // A missing scheme gives null, which matches neither test, so scheme-less text is
                // ignored like any other non-web link.
                if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    // Without an app that handles the link the exception is logged and nothing
                    // opens.
                    webActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 用于WebView微信登录接口功能
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void vxloginAndroid(final String vxurl) {
        webActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("微信登录" + vxurl);
                // The page's vxurl is only printed; the login always goes through wxLogin.
                wxLogin();
            }
        });
    }

    /**
     * 页面刷新
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void reload() {
        webActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mWebView.reload();
                Log.e("TAGTAGTAG", "reload");
            }
        });
    }

    /**
     * 获取qid
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public String qid() {
        // Returns the qid given to the constructor, unchanged.
        return qid;
    }

    /**
     * 记录js传来的新页面地址
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void newUrl(final String newurl) {
        Log.e("newUrl", newurl);
    }

    /**
     * 微信登录
     */
    public void wxLogin() {
        String wxAppID = null;
        // The WeChat app id comes from the init server info JSON kept in SPUtils; when that JSON
        // or its bl section is missing, the id stays null.
        InitSdkServerInfoBean info = JsonUtils.object((String) SPUtils.get(webActivity, "key_init_server_info_json", ""),
                InitSdkServerInfoBean.class);//初始化数据
        if (info != null && info.getBl() != null) {

            wxAppID = info.getBl().getWx_appid();
        }
        // 将该app注册到微信
        final IWXAPI api = WXAPIFactory.createWXAPI(webActivity, wxAppID, true);
        api.registerApp(wxAppID);
        if (api == null || !api.isWXAppInstalled()) { // 没安装微信
            Toast.makeText(webActivity, "用户未安装微信", Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            // The request asks for the snsapi_userinfo scope with a fixed state string; the reply
            // is not handled in this method.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            api.sendReq(req);
        }
    }
}
