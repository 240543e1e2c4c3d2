/*
 * Map key for pending pay-query tasks. Two keys are equal exactly when their index matches, and
 * hashCode is the index, so a new key with the same index replaces the old task in MsgManager.
 */
package com.belvotia.bean;

/**
 * 支付查询任务的标识（按index区分）
 */
public class MsgKey {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MsgKey && ((MsgKey) o).index == index;
    }

    @Override
    public int hashCode() {
        return index;
    }
}
