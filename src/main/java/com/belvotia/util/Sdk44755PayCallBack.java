package com.belvotia.util;

/**
 * 44755的支付回调类
 */

public interface Sdk44755PayCallBack {
    /**
     * On success the user's uid and the amount are passed; on failure only a reason string is passed.
     */
    void paySuccess(String uid, int money);

    void payFail(String reason);
}
