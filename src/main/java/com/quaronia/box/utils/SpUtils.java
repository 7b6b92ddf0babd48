/*
 * Stores and reads values in one private preferences file, choosing the typed getter or setter
 * from the runtime type of the default or value.
 */
package com.quaronia.box.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaronia.box.base.AppApplication;

/**
 * 作用： SharedPreferences 存取，类型由默认值/保存值决定
 */
public class SpUtils {

    private static final String SP_NAME = "box_sp";

    private static SharedPreferences getSp() {
        return AppApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getValue(String key, T def) {
        SharedPreferences sp = getSp();
        Object value;
        // Boolean, Integer, Long and Float defaults use their typed getters; any other default is
        // cast to String, so it must be a String or null.
        if (def instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            value = sp.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            value = sp.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            value = sp.getFloat(key, (Float) def);
        } else {
            value = sp.getString(key, (String) def);
        }
        return (T) value;
    }

    public static <T> void saveValue(T value, String key) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are saved as their toString text; null is saved as a null string, which
            // SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }
}
