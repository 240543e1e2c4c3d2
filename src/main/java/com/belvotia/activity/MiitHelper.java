/*
 * Asks the MSA device-identifier SDK for the OAID, VAID and AAID and forwards them to an
 * AppIdsUpdater. getDeviceIds starts the SDK with this object as its listener; the SDK later calls
 * OnSupport, which passes the IDs on, or false and three empty strings when no supplier is given.
 */
package com.belvotia.activity;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * 通过移动安全联盟SDK获取设备标识(OAID/VAID/AAID)
 */
public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        // The return code is only logged; the IDs arrive later through OnSupport.
        int code = MdidSdkHelper.InitSdk(context, true, this);
        Log.d("MiitHelper", "InitSdk return " + code);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (listener == null) {
            return;
        }
        if (supplier == null) {
            listener.onIdsAvalid(false, "", "", "");
        } else {
            listener.onIdsAvalid(isSupport, supplier.getOAID(), supplier.getVAID(), supplier.getAAID());
        }
    }

    public interface AppIdsUpdater {
        void onIdsAvalid(boolean support, String oaid, String vaid, String aaid);
    }
}
