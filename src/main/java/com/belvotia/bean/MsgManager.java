/*
 * Keeps at most one scheduled MsgTask per MsgKey, all running on one shared daemon Timer.
 */
package com.belvotia.bean;

import java.util.HashMap;
import java.util.Timer;

/**
 * 管理支付查询的延时任务（每个key一个）
 */
public class MsgManager {
    private static final Timer timer = new Timer("MsgManager", true);
    private static final HashMap<MsgKey, MsgTask> tasks = new HashMap<MsgKey, MsgTask>();

    public static synchronized void startMsgTask(MsgKey key, MsgTask task) {
        // Scheduling again for a key cancels the task it replaces, so only the newest query for
        // that index runs.
        MsgTask old = tasks.put(key, task);
        if (old != null) {
            old.cancel();
        }
        // A negative delay is clamped to 0 because Timer.schedule rejects negative delays.
        timer.schedule(task, Math.max(0, task.delay));
    }

    public static synchronized void removeMsgTask(MsgKey key) {
        if (key == null) {
            return;
        }
        MsgTask task = tasks.remove(key);
        if (task != null) {
            task.cancel();
        }
    }
}
