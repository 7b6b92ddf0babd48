/*
 * Reads package-manager data: the installed non-system apps, the SOURCE_ID meta-data value, and
 * this app's version code and name, with fallbacks when a lookup fails.
 */
package com.quaronia.box.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quaronia.box.base.AppApplication;
import com.quaronia.box.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用： 常用的包信息
 */
public class OftenUtils {

    /**
     * 已安装的非系统应用
     */
    public static List<AppInfo> getPackages() {
        List<AppInfo> list = new ArrayList<>();
        List<PackageInfo> packages = AppApplication.getInstance().getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            // Packages without application info are kept along with non-system ones; only those
            // flagged as system apps are skipped.
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                list.add(new AppInfo(info.packageName, "AlreadyInstalled"));
            }
        }
        return list;
    }

    /**
     * 渠道号（清单 meta-data SOURCE_ID）
     */
    public static String getSource() {
        AppApplication app = AppApplication.getInstance();
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // The meta-data value may come back as a number rather than text, so it goes through
            // toString; no meta-data or no such key gives "".
            Object source = info.metaData == null ? null : info.metaData.get("SOURCE_ID");
            return source == null ? "" : source.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // A failed lookup returns null, which the two version getters turn into 0 or "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
