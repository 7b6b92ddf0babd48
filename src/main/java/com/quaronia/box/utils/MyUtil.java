/*
 * Tells whether a package is installed by asking the package manager for its info.
 */
package com.quaronia.box.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class MyUtil {

    /**
     * 应用是否已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Null or empty names return false without a lookup; NameNotFoundException means the
        // package is not installed.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
