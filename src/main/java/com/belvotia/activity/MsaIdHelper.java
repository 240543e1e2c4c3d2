/*
 * Obtains the OAID, VAID and AAID through the MSA SDK and keeps them in memory and in preferences,
 * so later reads survive restarts. init loads the SDK library and asks MiitHelper for the ids. The
 * SDK answers through onIdsAvalid, which stores them. Each getter returns the in-memory value and
 * falls back to the stored one when the in-memory value is empty.
 */
package com.belvotia.activity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;

/**
 * 移动安全联盟OAID统一调用SDK
 */
public class MsaIdHelper implements MiitHelper.AppIdsUpdater {
    private static final String TAG = MsaIdHelper.class.getName();
    private static final String SP_AAID = "sp_msaid_aaid";
    private static final String SP_VAID = "sp_msaid_vaid";
    private static final String SP_OAID = "sp_msaid_oaid";
    private static final String SP_SUPPORT = "sp_msaid_is_support";

    private static MsaIdHelper instance;
    private Context context;

    private boolean debug;
    private String oaid;
    private String vaid;
    private String aaid;
    /**
     * Three-state flag: 0 means not yet known, 1 means supported, and 2 means unsupported or init
     * failed. Only 1 counts as support.
     */
    private int support;

    private MsaIdHelper(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static MsaIdHelper getInstance(Context context) {
        // Lazily creates the single instance; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new MsaIdHelper(context);
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init() {
        try {
            //初始化加载库
            JLibrary.InitEntry(context);
            MiitHelper miitHelper = new MiitHelper(this);
            miitHelper.getDeviceIds(context);
            Log.e("init", "初始化init");

        } catch (Exception e) {
            e.printStackTrace();
            // A failure while loading the library is recorded as unsupported (2), both in memory
            // and in preferences.
            support = 2;
            PreferencesUtils.putInt(context, SP_SUPPORT, support);
        }
    }

    @Override //移动安全联盟接口回调
    public void onIdsAvalid(boolean support, String oaid, String vaid, String aaid) {
        // Mapped to 1 or 2 so isSupportOaid can tell an answered callback apart from the initial
        // 0.
        this.support = support ? 1 : 2;
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;

        if (context != null) {
            PreferencesUtils.putInt(context, SP_SUPPORT, this.support);
            PreferencesUtils.putString(context, SP_OAID, oaid);
            PreferencesUtils.putString(context, SP_VAID, vaid);
            PreferencesUtils.putString(context, SP_AAID, aaid);
        }
    }

    /**
     * 返回oaid
     *
     * @return oaid
     */
    public String getOaid() {
        // An empty in-memory value triggers a preferences read that defaults to "". This makes ids
        // from an earlier run available before the SDK answers.
        if (context != null && TextUtils.isEmpty(oaid)) {
            oaid = PreferencesUtils.getString(context, SP_OAID, "");
        }
        return oaid;
    }

    /**
     * 返回vaid
     *
     * @return vaid
     */
    public String getVaid() {
        if (context != null && TextUtils.isEmpty(vaid)) {
            vaid = PreferencesUtils.getString(context, SP_VAID, "");
        }
        return vaid;
    }

    /**
     * 返回aaid
     *
     * @return aaid
     */
    public String getAaid() {
        if (context != null && TextUtils.isEmpty(aaid)) {
            aaid = PreferencesUtils.getString(context, SP_AAID, "");
        }
        return aaid;
    }

    /**
     * 是否支持OAID
     *
     * @return
     */
    public boolean isSupportOaid() {
        // Only an unknown flag (0) is refreshed from preferences. Once it is 1 or 2, the stored
        // value is not read again.
        if (context != null && support == 0) {
            support = PreferencesUtils.getInt(context, SP_SUPPORT, 0);
        }
        return support == 1;
    }

    /**
     * 设置调试标志
     *
     * @param debug
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
