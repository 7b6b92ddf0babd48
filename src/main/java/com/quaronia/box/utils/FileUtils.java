/*
 * Lists the APK files in the default download folder as not-installed entries, and formats byte
 * counts as megabytes.
 */
package com.quaronia.box.utils;

import android.content.pm.PackageInfo;

import com.quaronia.box.base.AppApplication;
import com.quaronia.box.download.FileHelper;
import com.quaronia.box.model.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    /**
     * 下载目录中的安装包（未安装）
     */
    public static List<AppInfo> getAllDataFileName() {
        List<AppInfo> list = new ArrayList<>();
        File[] files = new File(FileHelper.getFileDefaultPath()).listFiles();
        // A missing or unreadable folder gives an empty list.
        if (files == null) {
            return list;
        }
        for (File file : files) {
            if (!file.isFile() || !file.getName().endsWith(".apk")) {
                continue;
            }
            PackageInfo info = AppApplication.getInstance().getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
            // Files the package manager cannot parse are left out; every entry is marked
            // "NotInstalled", without checking the installed packages.
            if (info != null) {
                list.add(new AppInfo(info.packageName, "NotInstalled"));
            }
        }
        return list;
    }

    /**
     * 字节转为兆字节文本，如 1572864 -> "1.50M"
     */
    public static String byte2ToMSize(long size) {
        // Locale.US keeps the decimal point a dot; 0 gives "0.00M".
        return String.format(Locale.US, "%.2fM", size / 1024f / 1024f);
    }
}
