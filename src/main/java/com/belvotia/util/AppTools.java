/*
 * Launches another app by package name, showing a short toast instead when the name is null or the
 * package has no launch intent.
 */
package com.belvotia.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class AppTools {

    /**
     * 打开已安装的应用，未安装时提示
     */
    public static void startAppSafe(Context context, String packageName) {
        Intent intent = packageName == null ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Toast.makeText(context, "应用未安装", Toast.LENGTH_SHORT).show();
            return;
        }
        // NEW_TASK lets this start the app even when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
