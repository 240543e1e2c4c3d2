// Stand-in for the aggregator SDK's channel lifecycle adapter interface (com.quicksdk.apiadapter).
package com.quicksdk.apiadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IActivityAdapter {
	void onApplicationInit(Context appContext);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onCreate(Activity activity);

	void onStart(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onNewIntent(Intent intent);

	void onStop(Activity activity);

	void onDestroy(Activity activity);
}
