/*
 * Runs an Android service that is both started and bound, queues APK downloads through a static
 * DownLoadManager, keeps one progress notification up to date, and hands finished files to the
 * installer. Clients call the static bindService helper, which starts and binds the service and
 * registers a progress listener. Through DownloadBinder they then add tasks by URL and call start,
 * which stores the activity used for installs and launches every queued task. Manager callbacks
 * update downloadTaskList and push a JSON snapshot to all listeners. When the last task succeeds,
 * the notification switches to a finished state the user can dismiss.
 */
package com.belvotia.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.belvotia.util.JsonUtils;
import com.belvotia.util.Util;
import com.belvotia.webview.downloader.DownLoadListener;
import com.belvotia.webview.downloader.DownLoadManager;
import com.belvotia.webview.downloader.DownloadTaskItemBean;
import com.belvotia.webview.downloader.TaskInfo;
import com.belvotia.webview.downloader.dbcontrol.FileHelper;
import com.belvotia.webview.downloader.dbcontrol.bean.SQLDownLoadInfo;
import com.belvotia.webview.downloader.installapk.AppUpdateUtils;
import com.belvotia.webview.downloader.installapk.InstallUtils;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载服务
 */
public class DownLoadService extends Service {
    private static final String TAG = DownLoadService.class.getSimpleName();

    private static final String CHANNEL_ID = "app_update_id";
    private static final String CHANNEL_NAME = "app_update_channel";
    private static final int NOTIFY_ID = 0;

    private DownloadBinder binder = new DownloadBinder();

    /**
     * Returned from onBind. Its methods run on the caller's thread and read and write the
     * service's fields directly.
     */
    public class DownloadBinder extends Binder {

        /**
         * Must be called before any install, because installApk and its result broadcast go
         * through targetActivity. If no tasks are queued, only the activity is stored.
         */
        public void start(Activity targetActivity) {
            DownLoadService.this.targetActivity = targetActivity;
            DownLoadService.this.startDownload();
        }

        public void stop(String msg) {
            DownLoadService.this.stop(msg);
        }

        public boolean downloadApk(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            int index = url.lastIndexOf("/");
            String fileName = url.substring(index + 1);
            fileName = URLDecoder.decode(fileName);
            fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
            if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
                return false;
            }
            // The file name serves as both the task name and the stored file name. A result of -1
            // is handled as already downloaded, so install starts at once instead of waiting for
            // onSuccess.
            int result = downLoadManager.addTask(fileName, url, fileName);
            if (-1 == result) {
                //已下载
                String filePath = FileHelper.getBaseFilePath() + "/" + fileName;
                installApk(filePath, targetActivity);
            }

            // Refreshing the list after each add lets progress callbacks find the new task by id.
            // The notification is rebuilt each time.
            downloadTaskList = downLoadManager.getAllTask();
            setUpNotification();
            return true;
        }
    }

    /**
     * Static flag set true by bindService and false by onUnbind and close.
     */
    public static boolean isRunning = false;

    /**
     * Static, so one manager is shared by whatever service instance exists. onDestroy nulls it and
     * the next onCreate or onStart builds a new one.
     */
    private static DownLoadManager downLoadManager;
    private Activity targetActivity;

    /**
     * Filled by bindService, with null listeners skipped, and emptied on unbind and on destroy.
     */
    private static final List<OnDownloadNotifyListener> onDownloadNotifyListenerList = new ArrayList<>();

    public interface OnDownloadNotifyListener {
        /**
         * Receives the JSON built in notifyDataSetChanged: one entry per task in downloadTaskList,
         * carrying its progress and file name.
         */
        void onProgressChanged(String json);
    }

    /**
     * Copy of the manager's tasks. Progress and error callbacks update entries matched by task id,
     * and onSuccess removes them. Whether it is empty decides if the notification turns to
     * finished.
     */
    private ArrayList<TaskInfo> downloadTaskList = new ArrayList<>();

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    //下载进度
    private final List<DownloadTaskItemBean> downloadTaskItemBeans = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        initDownloadManager();
    }

    /**
     * Starting as well as binding keeps the service alive after clients unbind, until stop or
     * close calls stopSelf.
     */
    public static void bindService(Context context, ServiceConnection serviceConnection, OnDownloadNotifyListener onDownloadNotifyListener) {
        Intent serviceIntent = new Intent(context, DownLoadService.class);
        context.startService(serviceIntent);
        context.bindService(serviceIntent, serviceConnection, Service.BIND_AUTO_CREATE);
        isRunning = true;
        if (onDownloadNotifyListener != null)
            onDownloadNotifyListenerList.add(onDownloadNotifyListener);
    }

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        isRunning = false;
        // Every client has unbound: no screen is left to tell of progress.
        onDownloadNotifyListenerList.clear();
        return super.onUnbind(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mNotificationManager = null;
        // Tasks are stopped before the static manager is released.
        downLoadManager.stopAllTask();
        onDownloadNotifyListenerList.clear();
        downLoadManager = null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // Guard so a start command never leaves the static manager null.
        if (downLoadManager == null) {
            initDownloadManager();
        }
    }

    /**
     * Registering the all-task listener routes status changes from every task to
     * DownloadManagerListener.
     */
    private void initDownloadManager() {
        downLoadManager = new DownLoadManager(this);
        downLoadManager.changeUser("AllUsers");
        downLoadManager.setSupportBreakpoint(true);//设置是否支持断点续传

        //注册后将接收到所有的下载状态
        downLoadManager.setAllTaskListener(new DownloadManagerListener());

    }

    /**
     * Start and stop events change nothing. Progress copies sizes into the matching task, error
     * marks it as not downloading but keeps it listed, and success installs the file and removes
     * the task.
     */
    private class DownloadManagerListener implements DownLoadListener {

        @Override
        public void onStart(SQLDownLoadInfo info) {

        }

        @Override
        public void onProgress(SQLDownLoadInfo info, boolean isSupportBreakpoint) {

            // Linear search by task id. Events for tasks absent from downloadTaskList are ignored.
            for (TaskInfo ti : downloadTaskList) {
                if (ti.getTaskID().equals(info.getTaskID())) {
                    ti.setDownFileSize(info.getDownloadSize());
                    ti.setFileSize(info.getFileSize());
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        public void onStop(SQLDownLoadInfo info, boolean isSupportBreakpoint) {

        }

        @Override
        public void onSuccess(SQLDownLoadInfo info) {
            //安装
            String filePath = FileHelper.getBaseFilePath() + "/" + info.getFileName();
            installApk(filePath, targetActivity);

            for (TaskInfo ti : downloadTaskList) {
                if (ti.getTaskID().equals(info.getTaskID())) {
                    // The break right after remove stops the for-each loop before its iterator
                    // advances over the changed list.
                    downloadTaskList.remove(ti);
                    notifyDataSetChanged();
                    break;
                }
            }
            // Only when this removal empties the list does the notification switch to finished.
            check2CancelNotification();
        }

        @Override
        public void onError(SQLDownLoadInfo info) {
            for (TaskInfo ti : downloadTaskList) {
                if (ti.getTaskID().equals(info.getTaskID())) {
                    // A failed task stays in the list, so it still counts as pending and keeps the
                    // notification ongoing.
                    ti.setOnDownloading(false);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 取消
     */
    private void cancelNotification() {
        // Nothing is shown if setUpNotification never ran.
        if (mBuilder == null)
            return;
        mBuilder.setContentTitle(AppUpdateUtils.getAppName(DownLoadService.this))
                .setContentText("下载完成");
        Notification notification = mBuilder.build();
        // Assigning the flags replaces every flag the builder set, including the ongoing flag from
        // setOngoing(true). Only auto-cancel is left, so the user can swipe the notification away.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Reusing NOTIFY_ID replaces the progress notification instead of adding a second one.
        mNotificationManager.notify(NOTIFY_ID, notification);
    }

    /**
     * 更新
     */
    private void setUpNotification() {
        //兼容8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On 8.0 and later, reflection creates a low-importance channel with vibration and
            // lights off. Any failure is only printed, and the builder below still runs.
            try {
                Class<?> channelClass = Class.forName("android.app.NotificationChannel");
                Object channel = channelClass.getConstructor(String.class, CharSequence.class, int.class).newInstance(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                Method enableVibrator = channelClass.getMethod("enableVibration", boolean.class);
                Method enableLights = channelClass.getMethod("enableLights", boolean.class);
                enableVibrator.invoke(channel, false);
                enableLights.invoke(channel, false);

                Class<?> notifyManagerClass = Class.forName("android.app.NotificationManager");
                Method createChannel = notifyManagerClass.getMethod("createNotificationChannel", channelClass);
                createChannel.invoke(mNotificationManager, channel);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A fresh builder on every call resets the text to the downloading message whenever a task
        // is added.
        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        Drawable drawable = AppUpdateUtils.getAppIcon(this);

        Bitmap largeIcon = null;
        // Falls back to a drawable looked up by name when the app icon cannot be obtained.
        if (drawable == null) {
            drawable = getResources().getDrawable(Util.getResID(DownLoadService.this, "sdkicon2", "drawable"));
            largeIcon = AppUpdateUtils.drawableToBitmap(drawable);
        } else {
            largeIcon = AppUpdateUtils.drawableToBitmap(drawable);
        }

        mBuilder.setContentTitle("示例游戏中心")
                .setContentText("正在下载")
                .setSmallIcon(Util.getResID(this, "ledi_notification_icon", "drawable"))
                .setLargeIcon(largeIcon)
                .setOngoing(true)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());

        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // With no manager or no tasks, nothing is started and no notification appears.
        if (downLoadManager == null || downLoadManager.getAllTask().isEmpty()) {
            return;
        }
        setUpNotification();
        //开始任务
        downLoadManager.startAllTask();
        //TaskInfo
        downloadTaskList = downLoadManager.getAllTask();
    }

    /**
     * 安装
     */
    private void installApk(final String path, final Activity targetActivity) {
        // The outcome is reported as a broadcast sent through the activity, which
        // JsHookInstallReceiver turns into JSHook calls. A null activity cannot send it.
        InstallUtils.installAPK(targetActivity, path, new InstallUtils.InstallCallBack() {
            @Override
            public void onSuccess() {
                sendNotify(true);

            }

            @Override
            public void onFail(Exception e) {
                sendNotify(false);
            }

            private void sendNotify(boolean success) {
                JsHookInstallReceiver.InstallInfo installInfo = new JsHookInstallReceiver.InstallInfo();
                installInfo.isInstall2BackSuccess = success;
                installInfo.apkPath = path;
                targetActivity.sendBroadcast(JsHookInstallReceiver.getInstallIntent(targetActivity, installInfo));
            }
        });
    }


    /**
     * 停止
     */
    private void stop(String msg) {
        // Shows msg in a dismissible notification when one exists, then stops the service either
        // way.
        if (mBuilder != null) {
            mBuilder.setContentTitle("示例游戏中心")
                    .setContentText(msg);

            Notification notification = mBuilder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(NOTIFY_ID, notification);
        }
        close();
    }

    /**
     * 关闭
     */
    private void close() {
        // stopSelf ends only the started state; the service is destroyed once no client is still
        // bound.
        stopSelf();
        isRunning = false;
    }

    /**
     * 通知变更
     */
    private void notifyDataSetChanged() {
        // No JSON is built when nobody listens or the list is empty. So removing the last task
        // sends no final update.
        if (onDownloadNotifyListenerList.size() <= 0 || downloadTaskList.isEmpty()) {
            return;
        }
        // The buffer is reused, so it is cleared first; otherwise entries from earlier calls would
        // repeat. Two pending tasks produce an array of two entries.
        downloadTaskItemBeans.clear();
        for (TaskInfo taskInfo : downloadTaskList) {
            DownloadTaskItemBean downloadTaskItemBean = new DownloadTaskItemBean();
            downloadTaskItemBean.progress = taskInfo.getProgress();
            downloadTaskItemBean.fileName = taskInfo.getFileName();
            downloadTaskItemBeans.add(downloadTaskItemBean);
        }
        String json = JsonUtils.toJson(downloadTaskItemBeans);
        for (OnDownloadNotifyListener onDownloadNotifyListener : onDownloadNotifyListenerList) {
            onDownloadNotifyListener.onProgressChanged(json);
        }
    }

    /*
    检查需不需要去取消notification
     */
    private void check2CancelNotification() {
        // A null or empty list both count as all downloads finished.
        if (downloadTaskList != null && downloadTaskList.size() > 0) {
            //不要取消notification
        } else {
            cancelNotification();
        }
    }
}
