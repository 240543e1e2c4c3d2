/*
 * Singleton uncaught-exception handler that logs the crash with the thread name and package name,
 * then passes it to the handler that was installed before it.
 */
package com.belvotia.cash;

import android.content.Context;
import android.util.Log;

/**
 * 记录未捕获的异常，再交给原来的处理器
 */
public class CrashHandlers implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandlers";
    private static CrashHandlers instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandlers() {
    }

    public static synchronized CrashHandlers getInstance() {
        if (instance == null) {
            instance = new CrashHandlers();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipped when this is already the default, so a second init cannot make defaultHandler
        // point at itself and loop forever.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "crash in " + thread.getName() + " (" + (context == null ? "" : context.getPackageName()) + ")", ex);
        // With no earlier handler the crash is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
