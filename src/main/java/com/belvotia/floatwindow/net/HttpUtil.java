/*
 * HTTP client over HttpURLConnection. Both getData forms end in request, which sends a GET or a
 * UTF-8 form POST and returns the body text only for a 200 reply, otherwise null. parseList turns
 * a JSON array of rebate tiers into Rebate objects.
 */
package com.belvotia.floatwindow.net;

import com.belvotia.floatwindow.util.Rebate;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtil {

    /**
     * POST 表单，返回内容；失败返回null
     */
    public static String getData(String url, NameValuePair[] pairs) {
        // Joins the encoded pairs with "&"; a null value gives "name=" with nothing after it, and
        // pairs ("uid","7") and ("cash","6") give uid=7&cash=6.
        StringBuilder body = new StringBuilder();
        try {
            for (NameValuePair pair : pairs) {
                if (body.length() > 0) {
                    body.append("&");
                }
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append("=");
                if (pair.getValue() != null) {
                    body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this only satisfies the checked exception.
            throw new RuntimeException(e);
        }
        return request(url, body.toString());
    }

    /**
     * GET，返回内容；失败返回null
     */
    public static String getData(String url) {
        return request(url, null);
    }

    /**
     * body为null时GET，否则POST表单
     */
    public static String request(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 10 s to connect and 15 s per read; a timeout is caught below and returns null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // The charset named here matches the bytes written below.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200 returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4 KB chunks to end of stream, then decodes the whole buffer once, so
            // multibyte characters split across chunks stay intact.
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // disconnect runs on every path, including the early null return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 解析返利列表 [{"min","max","rebate"}]
     */
    public static ArrayList<Rebate> parseList(JSONArray array) {
        ArrayList<Rebate> list = new ArrayList<Rebate>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Entries that are not objects are skipped, and a missing min, max or rebate becomes
            // 0; {"min":100,"max":499,"rebate":5} becomes new Rebate(100, 499, 5).
            if (obj != null) {
                list.add(new Rebate(obj.optInt("min"), obj.optInt("max"), obj.optInt("rebate")));
            }
        }
        return list;
    }
}
