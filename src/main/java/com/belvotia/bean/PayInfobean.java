package com.belvotia.bean;

/**
 * 支付信息
 */
public class PayInfobean {
}
