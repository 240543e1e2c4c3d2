/*
 * Single-method callback: implementers react through onChangeAccountButtonClicked, which takes no
 * arguments.
 */
package com.belvotia.util;

/**
 * 44755的悬浮窗回调接口
 */

public interface Sdk44755FloatViewListener {
    void onChangeAccountButtonClicked();
}
