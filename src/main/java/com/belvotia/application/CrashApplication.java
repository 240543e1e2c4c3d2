/*
 * Application subclass that, on process start, stores the application context in a static field
 * and installs the CrashHandlers singleton before initialising the xUtils library; its handler
 * repeats the crash-handler setup when it receives message code 1.
 */
package com.belvotia.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belvotia.cash.CrashHandlers;

import org.xutils.x;

public class CrashApplication extends Application {
    private static Context context;
    private Handler handlers = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    CrashHandlers crashHandlers = CrashHandlers.getInstance();
                    crashHandlers.init(getApplicationContext());
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getContext can return it; before onCreate has run, getContext returns null.
        context = getApplicationContext();
        CrashHandlers crashHandlers = CrashHandlers.getInstance();
        crashHandlers.init(getApplicationContext());
        x.Ext.init(this);
    }

    public static Context getContext(){
        return context;
    }
}
