package com.quaronia.box.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 作用： json 取值与序列化
 */
public class JsonUtils {

    /**
     * 取 json 中 key 的值（文本），没有该 key 或 json 不合法时返回 ""
     */
    public static String getInfo(String json, String key) {
        try {
            return new JSONObject(json).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static String setJson(Object object) {
        return new Gson().toJson(object);
    }
}
