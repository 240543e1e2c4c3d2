// Stand-in for the MSA OAID SDK's id query (com.bun.miitmdid): this device offers no OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/** InitSdk answers at once: support false and empty ids; it returns 0 (the query was taken). */
public class MdidSdkHelper {
	public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
		if (listener != null) {
			listener.OnSupport(false, new IdSupplier() {
				@Override
				public String getOAID() {
					return "";
				}

				@Override
				public String getVAID() {
					return "";
				}

				@Override
				public String getAAID() {
					return "";
				}
			});
		}
		return 0;
	}
}
