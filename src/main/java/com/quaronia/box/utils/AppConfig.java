/*
 * Reads the signed-in user's id; the String default makes SpUtils read it with getString.
 */
package com.quaronia.box.utils;

import com.quaronia.box.constants.SpConstants;

/**
 * 作用： 当前用户信息
 */
public class AppConfig {

    /**
     * 登录用户的 uid，未登录为 ""
     */
    public static String getUid() {
        return SpUtils.getValue(SpConstants.UID, "");
    }
}
