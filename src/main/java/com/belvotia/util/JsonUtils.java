/*
 * Wraps one shared Gson instance for turning JSON into objects and back.
 */
package com.belvotia.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final Gson gson = new Gson();

    /**
     * 空串或错误的JSON返回null
     */
    public static <T> T object(String json, Class<T> clazz) {
        return object(json, (Type) clazz);
    }

    /**
     * Blank input returns null before Gson runs, and parse errors are printed and also become
     * null, so callers cannot tell the two cases apart.
     */
    public static <T> T object(String json, Type type) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
