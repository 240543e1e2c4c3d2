/*
 * Reads the running package's name and its version name from PackageManager.
 */
package com.belvotia.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemInfoUtils {

    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing version name and a failed lookup both come back as an empty string, never
            // null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
