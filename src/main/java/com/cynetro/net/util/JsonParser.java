/*
 * Converts between JSON strings and objects through one shared Gson instance. Pass a Type for
 * generic targets.
 */
package com.cynetro.net.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * json字符串与对象之间的转换
 */
public class JsonParser {
    private static Gson gson = new Gson();

    public static <T> T deserializeFromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String serializeToJson(Object obj) {
        return gson.toJson(obj);
    }
}
