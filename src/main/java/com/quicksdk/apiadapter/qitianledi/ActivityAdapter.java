/*
 * Receives the host activity's lifecycle callbacks and mostly just logs them under the channel
 * tag. onCreate also initialises MsaIdHelper for the activity, and onDestroy hides the Operate
 * float view. One shared instance is reached through getInstance.
 */
package com.quicksdk.apiadapter.qitianledi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvotia.activity.MsaIdHelper;
import com.belvotia.util.Operate;
import com.quicksdk.apiadapter.IActivityAdapter;

public class ActivityAdapter implements IActivityAdapter {
    /**
     * Used as the Log tag for every message in this class.
     */
    private final String channelName;

    /**
     * The holder class is loaded on the first getInstance call, so the JVM builds INSTANCE lazily
     * and only once, without explicit synchronisation.
     */
    private static class AdapterHolder{
        public static final ActivityAdapter INSTANCE=new ActivityAdapter();
    }

    public static ActivityAdapter getInstance(){
        return AdapterHolder.INSTANCE;
    }

    public ActivityAdapter() {
        channelName = "channel.qitianledi";
    }

    @Override
    public void onApplicationInit(Context appContext) {
        Log.d(channelName, "onApplicationInit");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        Log.i(channelName, "onActivityResult");
    }

    @Override
    public void onCreate(Activity activity) {
        Log.i(channelName, "onCreate");
        MsaIdHelper.getInstance(activity).init();
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(channelName, "onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(channelName, "onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(channelName, "onResume");
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(channelName, "onPause");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(channelName, "onNewIntent");
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(channelName, "onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(channelName, "onDestroy");
        // Any exception from hiding the float view is dropped without logging, so onDestroy always
        // returns normally.
        try {
            Operate.hideFloatView();
        } catch (Exception e) {
        }
    }
}
