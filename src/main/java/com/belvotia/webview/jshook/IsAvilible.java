/*
 * Answers page JavaScript about the local state of the game packages the server recommends, whose
 * names JSHook stores as a JSON string array under key_server_package_name_array.
 * getAllPackageStatusJsonString classifies each name as installed, downloaded but not installed,
 * or not downloaded and returns JSON, either directly or through a single-thread executor and a
 * JavaScript callback. isAvilivle instead scans installed packages and the APK files in the
 * download folder and joins two name lists with a plus sign. Results for callbacks are delivered
 * to the WebView on the activity's UI thread.
 */
package com.belvotia.webview.jshook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.belvotia.util.JsonUtils;
import com.belvotia.util.LocalPackagesHelper;
import com.belvotia.util.SPUtils;
import com.belvotia.webview.entity.ToJsPackageItemBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IsAvilible {
    private WebView mWebView;
    private Activity contextActivity;

    public IsAvilible(Activity contextActivity, WebView mWebView) {
        super();
        this.mWebView = mWebView;
        this.contextActivity = contextActivity;
    }

    /**
     * One background thread runs the asynchronous requests in submission order, so overlapping
     * requests are queued rather than run together.
     */
    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Runs the full scan on the calling JavaScript bridge thread and returns the JSON directly to
     * the page.
     */
    @JavascriptInterface
    public String getAllPackageStatusList() {
        return getAllPackageStatusJsonString();
    }

    /**
     * Same result as getAllPackageStatusList without blocking the page: the scan runs on the
     * executor and the JSON is handed to the page's onAllPackageStatusListFind function on the UI
     * thread, single-quoted as its one argument.
     */
    @JavascriptInterface
    public void getAllPackageStatusListAsync() {
        singleThreadExecutor.execute(new Runnable() {

            @Override
            public void run() {
                final String json = getAllPackageStatusJsonString();
                contextActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:onAllPackageStatusListFind('" + json + "')");
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void gethzPackage() {
        singleThreadExecutor.execute(new Runnable() {

            @Override
            public void run() {
                contextActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Status is "1" when the fixed package name below is known to the package
                        // manager and becomes "2" when the lookup throws NameNotFoundException;
                        // the result goes to the page's download_gamebox function.
                        String status = "1";
                        String packageName = "com.mellelor.qt";
                        try {
                            // GET_UNINSTALLED_PACKAGES lets the lookup also succeed for packages
                            // uninstalled with their data kept, which then count as found.
                            ApplicationInfo info = contextActivity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);

                            Log.i("info", info.toString());
                        } catch (PackageManager.NameNotFoundException e) {
                            status = "2";
                            Log.i("catch", e.toString());
                        }
                        Log.i("info", status);
                        mWebView.loadUrl("javascript:download_gamebox('" + status + "')");
                    }
                });
            }
        });
    }

    /**
     * 返回所有服务端推荐的游戏的包名，以及游戏在本地的状态
     * [{"localStatus":"installed","packageName":"com.nd.hilauncherdev"},{"localStatus":"not_download","packageName":"com.belvotia.ledidemo"}]
     */
    private String getAllPackageStatusJsonString() {
        List<ToJsPackageItemBean> list = new ArrayList<ToJsPackageItemBean>();
        // The stored array is written by JSHook's cmd_init_all_package_name command; when the
        // parse gives back null, the empty list is serialized instead.
        String serverPackageNameListJson = (String) SPUtils.get(contextActivity, "key_server_package_name_array", "");
        String packageNameArray[] = JsonUtils.object(serverPackageNameListJson, new TypeToken<String[]>() {
        }.getType());
        if (packageNameArray != null) {
            List<ToJsPackageItemBean> allIngoreInstall = LocalPackagesHelper.getLocalDownloadedApksBeanList(contextActivity);//所有安装包状态
            List<ToJsPackageItemBean> allInstall = LocalPackagesHelper.getInstalledApksBeanList(contextActivity);//所有已安装状态
            // Each server name is looked up in priority order: installed first, then downloaded
            // file, then a fresh not_download entry; output keeps the server order and has one
            // entry per name.
            for (String packageName : packageNameArray) {
                ToJsPackageItemBean toJsPackageItemBean = null;
                for (ToJsPackageItemBean packageItem : allInstall) {//先查找已安装的
                    if (packageName.equals(packageItem.packageName)) {
                        toJsPackageItemBean = packageItem;
                        // Removing the match and breaking at once keeps the for-each iterator from
                        // advancing over a changed list; it also means a server name listed twice
                        // finds the installed entry only the first time and falls through to the
                        // later checks.
                        allInstall.remove(packageItem);
                        break;
                    }
                }
                if (toJsPackageItemBean == null) {//没找到已安装的时候去查找安装包
                    for (ToJsPackageItemBean packageItem : allIngoreInstall) {
                        if (packageName.equals(packageItem.packageName)) {
                            toJsPackageItemBean = packageItem;
                            allIngoreInstall.remove(packageItem);
                            // The helper's entry is reused, so its status is overwritten here to
                            // mark a file present but not installed.
                            packageItem.localStatus = "downloaded_not_install";
                            break;
                        }
                    }
                }
                if (toJsPackageItemBean == null) {//如果全部都找不到,则表明没有下载
                    // Example: server names [a, b] with a installed and b absent yield a's
                    // installed entry followed by {localStatus: not_download, packageName: b}.
                    toJsPackageItemBean = new ToJsPackageItemBean();
                    toJsPackageItemBean.localStatus = "not_download";
                    toJsPackageItemBean.packageName = packageName;
                }
                list.add(toJsPackageItemBean);
            }
            return JsonUtils.toJson(list);
        } else {
            return JsonUtils.toJson(list);
        }
    }

    /**
     * 用于盒子APP获取手机中已安装的服务端游戏列表中的包名，
     * 以及下载目录中尚未安装的游戏包名，两者用“+”连接<br>
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public String isAvilivle() {
        PackageManager pm = contextActivity.getPackageManager();
        // 返回所有的已安装的应用程序的信息
        List<PackageInfo> pinfo = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        List<String> allLocalInstalledPackageList = new ArrayList<>();//本地所有安装项
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packageName = pinfo.get(i).packageName;
                allLocalInstalledPackageList.add(packageName);
            }
        }

        /**
         * 取出本地保存的服务端推荐的包名，
         * 和已安装的包名对比，
         * 把已安装的服务端推荐的包名放入allInstalledServerPackageList
         */
        List<String> allInstalledServerPackageList = new ArrayList<>();
        String serverPackageNameListJson = (String) SPUtils.get(contextActivity, "key_server_package_name_array", "");
        String packageNameArray[] = JsonUtils.object(serverPackageNameListJson, new TypeToken<String[]>() {
        }.getType());
        // Nothing is reported as installed when the stored array is missing or empty.
        if (packageNameArray != null && packageNameArray.length > 0) {
            for (int i = 0; i < allLocalInstalledPackageList.size(); i++) {
                String localPackageName = allLocalInstalledPackageList.get(i);
                for (String serverPackageName : packageNameArray) {
                    if (localPackageName.equals(serverPackageName)) {
                        // The contains check keeps each server name at most once in the result.
                        if (!allInstalledServerPackageList.contains(serverPackageName)) {
                            allInstalledServerPackageList.add(serverPackageName);//已安装项
                        }
                        break;
                    }
                }
            }
        }

        List<String> allLocalDownloadFilesList;
        ArrayList<String> installedAndHaveFilePackageList = new ArrayList<>();
        /* 下载目录存在时，收集其中安装包的包名，并去掉已安装的服务端游戏 */
        if (new File(Environment.getExternalStorageDirectory() + "/44755game/").exists()) {
            allLocalDownloadFilesList = getFilesAllName(Environment.getExternalStorageDirectory() + "/44755game/");
            if (allLocalDownloadFilesList == null) {// 目录无法列出时当作空目录
                allLocalDownloadFilesList = new ArrayList<>();
            }
            Log.e("LIST333", LocalPackagesHelper.listToString(allLocalDownloadFilesList));
            Log.e("LISTSIZE", allLocalDownloadFilesList.size() + "");
            installedAndHaveFilePackageList = new ArrayList<>();
            for (int i = 0; i < allLocalDownloadFilesList.size(); i++) {
                // Each entry's package name is read from the archive; files that are not readable
                // APKs give null and are skipped, and names are not filtered against the server
                // list.
                String toInstallApkPackageName = getUninatllApkInfo(contextActivity, allLocalDownloadFilesList.get(i));
                if (!TextUtils.isEmpty(toInstallApkPackageName)) {
                    installedAndHaveFilePackageList.add(toInstallApkPackageName);
                }
            }
            Log.e("List444", LocalPackagesHelper.listToString(installedAndHaveFilePackageList));
            Log.e("LIST4444", LocalPackagesHelper.listToString(installedAndHaveFilePackageList));
            // Downloaded packages that are already-installed server games are dropped; removeAll
            // removes every occurrence. Example: installed server names [a] and folder packages
            // [a, b] leave [b].
            if (allInstalledServerPackageList.size() > 0) {
                ArrayList<String> tempList = new ArrayList<>();
                for (int j = 0; j < allInstalledServerPackageList.size(); j++) {
                    for (int k = 0; k < installedAndHaveFilePackageList.size(); k++) {
                        if (allInstalledServerPackageList.get(j).equals(installedAndHaveFilePackageList.get(k))) {
                            tempList.add(installedAndHaveFilePackageList.get(k));
                        }
                    }
                }
                installedAndHaveFilePackageList.removeAll(tempList);
                Log.e("LIST444444", LocalPackagesHelper.listToString(installedAndHaveFilePackageList));
            }
        } else {
            Log.e("LIST333", "该目录不存在");
        }

        Log.i("List2_SIZE", allInstalledServerPackageList.size() + "");
        Log.i("List_toString", LocalPackagesHelper.listToString(allInstalledServerPackageList));
        Log.e("ZZZZZZZZZZZZ", LocalPackagesHelper.listToString(allInstalledServerPackageList) + "+" + LocalPackagesHelper.listToString(installedAndHaveFilePackageList));
        // The result is the installed server names, a plus sign, then the
        // downloaded-but-not-installed names, each joined by LocalPackagesHelper.listToString;
        // either side may be empty.
        return LocalPackagesHelper.listToString(allInstalledServerPackageList) + "+" + LocalPackagesHelper.listToString(installedAndHaveFilePackageList);
    }

    /**
     * 获得path目录下所有文件（文件夹）的绝对路径列表，
     * 目录无法列出时返回null
     */
    public static List<String> getFilesAllName(String path) {
        File file = new File(path); // 获取其file对象
        File[] files = file.listFiles();  // 遍历path下的文件和目录，放于File数组中
        if (files == null) {// 如果无法列出，直接退出
            Log.e("error", "空目录");
            return null;
        }
        List<String> strings = new ArrayList<String>();
        for (int i = 0; i < files.length; i++) { // 遍历File[]数组
            // Entries are not filtered, so subdirectories and non-APK files are included, in
            // whatever order listFiles returns.
            strings.add(files[i].getAbsolutePath());
        }
        return strings;
    }

    /**
     * 根据apk文件路径得到包名
     *
     * @param archiveFilePath APK文件的绝对路径
     */
    public String getUninatllApkInfo(Context ctx, String archiveFilePath) {

        // A non-null result from getPackageArchiveInfo is taken to mean the file is a readable
        // APK; any exception leaves isApk false.
        boolean isApk = false;
        try {
            PackageManager pm = ctx.getPackageManager();
            Log.e("archiveFilePath", archiveFilePath);
            PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                isApk = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String packageInfo = null;
        String packageName = null;
        File file = new File(archiveFilePath);

        if (isApk) {
            // Concatenating with an empty string turns a null from the helper into the text null.
            packageInfo = LocalPackagesHelper.getPkgInfoFromPath(contextActivity, file) + "";
            Log.e("packageInfo", packageInfo);
            // Takes the text after the first space and drops the last character; for example
            // "Info{7 p.q}" gives "p.q".
            packageName = packageInfo.substring(packageInfo.indexOf(" ") + 1, packageInfo.length() - 1);

        } else {
            Log.e("packageInfo", "有破损的包");
        }

        return packageName;
    }
}
