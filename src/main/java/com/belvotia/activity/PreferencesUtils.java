/*
 * Stores ints and strings in the private msa_id_preferences file; each put commits before
 * returning, and each get falls back to the given default when the key is absent.
 */
package com.belvotia.activity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存设备标识(OAID等)
 */
public class PreferencesUtils {
    private static final String FILE_NAME = "msa_id_preferences";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return sp(context).getInt(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }
}
