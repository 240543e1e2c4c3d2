// Stand-in for the MSA OAID SDK's library loader (com.bun.miitmdid): there is no native library to load.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {
	public static void InitEntry(Context context) {
		Log.d("JLibrary", "InitEntry " + context.getPackageName());
	}
}
