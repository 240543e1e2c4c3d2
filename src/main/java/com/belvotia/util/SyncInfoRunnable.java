/*
 * Posted by InitInfoThread to the UI thread, so UserAccountReceiver.sendSyncInfo2AllCpAndBox runs
 * there with the init activity.
 */
package com.belvotia.util;

import android.app.Activity;

import com.mellelor.qt.receiver.UserAccountReceiver;

class SyncInfoRunnable implements Runnable {
    private final Activity activity;

    SyncInfoRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UserAccountReceiver.sendSyncInfo2AllCpAndBox(activity);
    }
}
