/*
 * Static helpers used across the SDK: resource lookup by name, manifest meta-data, URL-encoded
 * form strings, input checks, device and network queries, and copying login results into Conet.
 * init stores a preferences object and an Activity in static fields for later use.
 */
package com.belvotia.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Util {
    static SharedPreferences pfUser;
    static Activity activity;

    /**
     * 按名称取资源ID
     */
    public static int getResID(Context context, String name, String type) {
        // Returns 0 when no resource with that name and type exists in the app's package, and
        // callers such as FloatView pass the result on unchecked.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 读取 AndroidManifest 中的 meta-data，没有时返回""
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Values are turned into strings, so integer meta-data 123 comes back as "123".
            if (meta != null && meta.get(key) != null) {
                return String.valueOf(meta.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 拼接请求参数 k=v&k2=v2
     */
    public static String SplitJointStr(HashMap<String, String> data) {
        StringBuilder sb = new StringBuilder();
        // HashMap order is undefined, so parameter order can vary between runs. Keys and values
        // are UTF-8 URL-encoded and a null value becomes empty; e.g. g=rn and uid="a b" can give
        // "g=rn&uid=a+b".
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            try {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        return sb.toString();
    }

    public static boolean isMobileNO(String mobiles) {
        // Exactly 11 digits starting with 1; a 10-digit number or one starting with 2 fails.
        return mobiles != null && mobiles.matches("1\\d{10}");
    }

    /**
     * 用户名：字母、数字、下划线，4-20位（手机号也可以）
     */
    public static boolean checkUserName(String userName) {
        // Letters, digits and underscore only, 4 to 20 characters; an 11-digit phone number passes
        // because it is all digits.
        return userName != null && userName.matches("[A-Za-z0-9_]{4,20}");
    }

    public static boolean checkPassWord(String passWord) {
        // Checks length only, 6 to 20 characters inclusive; the characters themselves are not
        // checked.
        return passWord != null && passWord.length() >= 6 && passWord.length() <= 20;
    }

    public static String getDeviceImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a missing permission, gives null.
            return tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSIM(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            // An unknown number or any failure gives an empty string, never null.
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False with no active network or on any non-Wi-Fi type.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 没有网络时返回true
     */
    public static boolean checkInter(Context context, boolean showToast) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns false while connected, so true means offline; the toast appears only in the
        // offline case.
        if (info != null && info.isConnected()) {
            return false;
        }
        if (showToast) {
            Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    public static void init(SharedPreferences sharedPreferences, Activity mActivity) {
        pfUser = sharedPreferences;
        activity = mActivity;
    }

    /**
     * 保存登录返回的用户数据
     */
    public static void saveUserInfor(String json) {
        try {
            // Only keys present in the JSON overwrite Conet, so absent keys keep their earlier
            // values; unparsable input is printed and changes nothing.
            JSONObject obj = new JSONObject(json);
            if (obj.has("uid")) {
                Conet.uid = obj.getString("uid");
            }
            if (obj.has("session_id")) {
                Conet.session_id = obj.getString("session_id");
            }
            if (obj.has("username")) {
                Conet.userName = obj.getString("username");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
