/*
 * Holds one inclusive amount range and the rebate it grants; e.g. a range of 100..500 matches both
 * 100 and 500, and an amount of 501 gets -1.
 */
package com.belvotia.floatwindow.util;

/**
 * 充值返利：金额在[min,max]内时的折扣（百分比）
 */
public class Rebate {
    private int min;
    private int max;
    private int rebate;

    public Rebate(int min, int max, int rebate) {
        this.min = min;
        this.max = max;
        this.rebate = rebate;
    }

    /**
     * 金额在范围内返回折扣，否则返回-1
     */
    public int getRebate(int money) {
        if (money >= min && money <= max) {
            return rebate;
        }
        return -1;
    }
}
