/*
 * Keys for shared preferences; LoginActivity stores the login uid and token under UID and TOKEN.
 */
package com.quaronia.box.constants;

/**
 * 作用： SharedPreferences 的键
 */
public class SpConstants {
    //是否同意过存储权限
    public static final String IS_APPLY_PER2 = "is_apply_per2";
    //一键登录开关
    public static final String ONE_KEY_OPEN = "one_key_open";
    public static final String TOKEN = "token";
    public static final String UID = "uid";
}
