/*
 * Reads the running app's label and icon from the package manager for notification use. It also
 * turns any drawable into a bitmap, reusing an existing bitmap where there is one and otherwise
 * drawing the drawable onto a new canvas.
 */
package com.belvotia.webview.downloader.installapk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 通知栏用到的应用名称和图标
 */
public class AppUpdateUtils {

	public static String getAppName(Context context) {
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}

	/**
	 * @return 应用图标，取不到时为null
	 */
	public static Drawable getAppIcon(Context context) {
		try {
			return context.getPackageManager().getApplicationIcon(context.getPackageName());
		} catch (PackageManager.NameNotFoundException e) {
			// The checked exception becomes null, so callers must handle a missing icon.
			return null;
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable that already holds a bitmap is returned as is, without drawing.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1. Clamping to 1 keeps createBitmap from
		// getting a zero or negative size, so the result is at least 1 by 1.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
