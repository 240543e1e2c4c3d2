/*
 * Hands the URL and form pairs straight to HttpUtil.getData and passes its response back
 * unchanged.
 */
package com.belvotia.pays;

import com.belvotia.floatwindow.net.HttpUtil;

import org.apache.commons.httpclient.NameValuePair;

public class Post {

    /**
     * POST 表单，失败返回null
     */
    public static String getData(String url, NameValuePair[] pairs) {
        return HttpUtil.getData(url, pairs);
    }
}
