/*
 * Single-method callback: onQuickNotify receives one boolean, isQuit, and returns nothing.
 */
package com.belvotia.util;

/**
 * 程序退出回调接口
 */
public interface Sdk44755QuitListener {
    void onQuickNotify(boolean isQuit);
}
