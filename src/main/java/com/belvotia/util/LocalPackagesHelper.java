/*
 * Builds lists of package records from the apps installed on the device and from APK files found
 * in the download folder, and checks whether a given APK, or one fixed package name, is installed.
 * Every method is static and keeps no state, and each one queries the PackageManager afresh.
 * Installed and downloaded entries use the same record type and differ only in the status string.
 * listToString joins strings with commas so that a list can be passed on as a single value.
 */
package com.belvotia.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.belvotia.webview.downloader.dbcontrol.FileHelper;
import com.belvotia.webview.entity.ToJsPackageItemBean;
import com.belvotia.webview.jshook.IsAvilible;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalPackagesHelper {
    /**
     * Returns one record for each installed package whose FLAG_SYSTEM bit is clear, in the order
     * the PackageManager lists them. The list is empty, never null, when nothing qualifies. Flags
     * 0 requests no extra detail, such as activities or permissions.
     */
    public static List<ToJsPackageItemBean> getInstalledApksBeanList(Context context) {
        List<ToJsPackageItemBean> itemList = new ArrayList<>();
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                // 只保留非系统应用
                if ((pinfo.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    String apkPName = pinfo.get(i).packageName;
                    String apkVersionName = pinfo.get(i).versionName;
                    int apkVersionCode = pinfo.get(i).versionCode;
                    ToJsPackageItemBean itemBean = new ToJsPackageItemBean();
                    itemBean.localStatus = "installed";
                    itemBean.packageName = apkPName;
                    itemBean.versionName = apkVersionName;
                    itemBean.versionCode = apkVersionCode;
                    itemList.add(itemBean);
                }
            }
        }
        return itemList;
    }

    /**
     * Returns null if the file is missing, if its path does not end in ".apk" in any letter case,
     * or if the archive cannot be parsed. Otherwise it returns the parsed PackageInfo with both
     * source paths pointed at the file.
     */
    public static PackageInfo getPkgInfoFromPath(Context ctx, File file) {
        PackageInfo packageInfo = null;
        if (file.exists()) {
            // Only the extension check is case-blind, so "A.APK" passes; the path as it is on disk
            // is the one parsed and stored.
            String path = file.getAbsolutePath().trim();
            if (!TextUtils.isEmpty(path)) {
                if (!path.toLowerCase().endsWith(".apk")) {
                    Log.e("TAG", "apk file path is invalid, path:" + path);
                } else {
                    PackageManager pm = ctx.getPackageManager();
                    try {
                        packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                        // Setting sourceDir and publicSourceDir lets ApplicationInfo resource
                        // loads such as loadLabel or loadIcon read from this archive. If
                        // getPackageArchiveInfo returned null, this dereference throws, the catch
                        // below runs, and the method returns null.
                        packageInfo.applicationInfo.sourceDir = path;
                        packageInfo.applicationInfo.publicSourceDir = path;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return packageInfo;
    }


    /**
     * Returns true only when the archive parses and its package name matches an installed
     * non-system package. Versions are not compared, so an older or newer installed build also
     * counts. For example, a path that cannot be parsed gives false, and an APK for a
     * user-installed package at any version gives true.
     */
    public static boolean isInstalledApkByPath(Context context, String apkPath){
        boolean installed = false;  //是否安装该本地apk包
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if(info == null){
            return installed;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        String pName = appInfo.packageName;

        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        // An empty package name skips the search, so the result stays false.
        if (pinfo != null && !TextUtils.isEmpty(pName)){
            for (int i = 0; i < pinfo.size(); i++) {
                // 只比较非系统应用
                if ((pinfo.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    String name = pinfo.get(i).packageName;
                    if (pName.equals(name)){
                        installed = true;
                        break;
                    }
                }
            }
        }

        return installed;
     }

    /**
     * Parses each file listed under FileHelper.getBaseFilePath() and makes one record per readable
     * archive. Files that cannot be parsed, including non-APK files, are skipped. A missing
     * folder, or one that is not a directory, gives an empty list.
     */
    public static List<ToJsPackageItemBean> getLocalDownloadedApksBeanList(Context context) {
        List<ToJsPackageItemBean> itemBeanList = new ArrayList<>();
        File file = new File(FileHelper.getBaseFilePath());
        if (file.exists() && file.isDirectory()) {
            List<String> filePathList = IsAvilible.getFilesAllName(FileHelper.getBaseFilePath());
            if (filePathList != null) {
                for (String apkPath : filePathList) {

                    PackageManager pm = context.getPackageManager();
                    PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
                    if(info == null){
                        continue;
                    }
                    ApplicationInfo appInfo = info.applicationInfo;
                    // Pointing both source paths at the file means resource loads on this
                    // ApplicationInfo read from the downloaded archive.
                    appInfo.sourceDir = apkPath;
                    appInfo.publicSourceDir = apkPath;
                    ToJsPackageItemBean itemBean = new ToJsPackageItemBean();
                    // The status is set without checking whether the package is installed. A list
                    // built from this method together with getInstalledApksBeanList can therefore
                    // hold two records for the same package.
                    itemBean.localStatus = "downloaded_not_install";
                    itemBean.packageName = appInfo.packageName;
                    itemBean.versionName = info.versionName;
                    itemBean.versionCode = info.versionCode;
                    itemBeanList.add(itemBean);
                }
            }
        }
        return itemBeanList;
    }

    /**
     * 是否安装了GameBox
     */
    public static boolean isInstalledGameBox(Context context){
        // Compares one fixed package name against every installed package, system ones included,
        // and stops at the first match. It returns false when the list is null or has no match.
        boolean isInstalledGameBox = false;
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if ("com.mellelor.qt".equals(pinfo.get(i).packageName)) {
                    isInstalledGameBox = true;
                    break;
                }
            }
        }

        return isInstalledGameBox;
    }

    /**
     * Separates elements with "," and no spaces. ["a","b","c"] gives "a,b,c", a single element
     * comes back alone, an empty list gives "", and a null list gives null. A null element appears
     * as the text "null".
     */
    public static String listToString(List<String> stringList){
        if (stringList == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        // flag is false only before the first element, so commas go between elements and never in
        // front of the first one.
        boolean flag = false;
        for (String string : stringList) {
            if (flag) {
                result.append(",");
            }else {
                flag = true;
            }
            result.append(string);
        }
        return result.toString();
    }
}
