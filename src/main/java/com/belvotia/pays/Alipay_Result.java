/*
 * Carries a single signinfo string, exposed only through its getter.
 */
package com.belvotia.pays;

/**
 * 页面传来的支付宝订单信息
 */
public class Alipay_Result {
    private String signinfo;

    public String getSigninfo() {
        return signinfo;
    }
}
