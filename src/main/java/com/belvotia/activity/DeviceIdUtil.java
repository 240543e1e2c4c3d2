/*
 * Chooses a single device identifier by falling back through IMEI, OAID and Android ID, and also
 * offers each source on its own. The OAID, AAID and VAID getters read from the MsaIdHelper
 * singleton and return an empty string unless it reports OAID support.
 */
package com.belvotia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceIdUtil {
    private static final String TAG = DeviceIdUtil.class.getName();

    public static String getId(Context context) {
        String id = getImei(context);
        // Each fallback is tried only when the previous result is null or empty. If all of them
        // fail, the literal "0" is returned, so callers never receive null or an empty string.
        if (TextUtils.isEmpty(id)) {
            id = getOaid(context);
        }
        if (TextUtils.isEmpty(id)) {
            id = getAndroidId(context);
        }
        if (TextUtils.isEmpty(id)) {
            id = "0";
        }

        return id;
    }

    /**
     * 获取设备Oaid
     *
     * @param context
     * @return
     */
    public static String getOaid(Context context) {
        String result = "";
        // isSupportOaid is true only after MsaIdHelper has recorded support, so this returns ""
        // until its init callback has run or a stored flag exists.
        if (MsaIdHelper.getInstance(context).isSupportOaid()) {
            result = MsaIdHelper.getInstance(context).getOaid();
        }

        return result;
    }

    /**
     * 获取设备Aaid
     *
     * @param context
     * @return
     */
    public static String getAaid(Context context) {
        String result = "";
        if (MsaIdHelper.getInstance(context).isSupportOaid()) {
            result = MsaIdHelper.getInstance(context).getAaid();
        }

        return result;
    }

    /**
     * 获取设备Vaid
     *
     * @param context
     * @return
     */
    public static String getVaid(Context context) {
        String result = "";
        if (MsaIdHelper.getInstance(context).isSupportOaid()) {
            result = MsaIdHelper.getInstance(context).getVaid();
        }

        return result;
    }

    /**
     * 获取设备IMEI
     *
     * @param context
     * @return
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tel != null) {
                // API 26 and later use getImei, and older releases use getDeviceId; either call
                // may return null. A missing service or any exception, such as a denied
                // permission, yields an empty string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return tel.getImei();
                } else {
                    return tel.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 获取设备AndroidID
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // Returns an empty string if the lookup throws; a null from Settings is passed through
            // as is.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }
}
