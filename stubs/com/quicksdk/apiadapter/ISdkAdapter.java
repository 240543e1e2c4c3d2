// Stand-in for the aggregator SDK's channel setup/exit adapter interface (com.quicksdk.apiadapter).
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
	void init(Activity activity);

	void exit(Activity activity);

	boolean isShowExitDialog();

	void checkUpdate(Activity activity);

	String getChannelSdkVersion();

	String getSdkSubVersion();
}
