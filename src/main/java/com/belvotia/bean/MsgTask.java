/*
 * Timer task that, after delay milliseconds, calls Operate.payfinishagain with the order id, query
 * key, key index and attempt number.
 */
package com.belvotia.bean;

import com.belvotia.util.Operate;

import java.util.TimerTask;

/**
 * 延时后再次查询支付结果
 */
public class MsgTask extends TimerTask {
    long delay;
    private MsgKey key;
    private String queryKey;
    private String orderid;
    private int attempt;

    public MsgTask(long delay, MsgKey key, String queryKey, String orderid, int attempt) {
        this.delay = delay;
        this.key = key;
        this.queryKey = queryKey;
        this.orderid = orderid;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        // Catches everything because one exception escaping run would end the shared Timer thread
        // and stop every later task.
        try {
            Operate.payfinishagain(orderid, queryKey, key.getIndex(), attempt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
