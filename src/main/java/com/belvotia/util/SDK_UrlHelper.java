package com.belvotia.util;

/**
 * 网络接口地址（地址保存在 Conet 中）
 */
public class SDK_UrlHelper {
}
