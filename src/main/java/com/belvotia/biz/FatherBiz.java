/*
 * Sends a parameter string to Conet.sdkApi and reads the JSON reply. getString never returns null,
 * so callers can pass its result straight to getResult, getResultList or getResultMsg, which
 * return -1 or an empty string instead of throwing.
 */
package com.belvotia.biz;

import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;

import org.json.JSONObject;

/**
 * SDK 接口请求与结果解析
 */
public class FatherBiz {

    /**
     * 请求SDK接口，post为false时用GET；失败返回""
     */
    public static String getString(String params, boolean post) {
        // POST puts params in the body and GET appends them after "?"; neither path encodes them
        // here.
        String result = post ? HttpUtil.request(Conet.sdkApi, params) : HttpUtil.getData(Conet.sdkApi + "?" + params);
        return result == null ? "" : result;
    }

    /**
     * 返回r，无法解析时返回-1
     */
    public static int getResult(String json) {
        try {
            // getInt throws when r is missing or cannot be read as a number, which also yields -1.
            return new JSONObject(json).getInt("r");
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getResultList(String json) {
        try {
            return new JSONObject(json).getJSONArray("list").toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getResultMsg(String json) {
        try {
            // optString gives an empty string when msg is absent.
            return new JSONObject(json).optString("msg");
        } catch (Exception e) {
            return "";
        }
    }
}
