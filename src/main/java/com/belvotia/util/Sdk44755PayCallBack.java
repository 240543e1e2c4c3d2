package com.belvotia.util;

/**
 * 44755的支付回调类
 */

public interface Sdk44755PayCallBack {
    /**
     * On success a result string and an int are passed; on failure only a reason string is passed.
     */
    void paySuccess(String result , int bookId);

    void payFail(String reason);
}
