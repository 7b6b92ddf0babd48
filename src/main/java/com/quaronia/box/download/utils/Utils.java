/*
 * Opens the system installer for an APK, first sending the user to the unknown-sources setting on
 * Android O and later when this app may not yet install packages.
 */
package com.quaronia.box.download.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 作用： 安装包安装
 */
public class Utils {

    /**
     * 打开安装界面
     */
    public static void installAPK(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Lets the installer start from an application context, not only from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N a file URI may not leave the app, so the file is shared through a
            // FileProvider whose authority is the package name plus ".fileprovider", with
            // temporary read access granted.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 安装；Android O 起未允许安装未知来源应用时，先打开设置页（结果码 1004，回来后再装）
     */
    public static void openFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
            // The context must be an Activity here, because it is cast to start the settings
            // screen for a result.
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
            ((Activity) context).startActivityForResult(intent, 1004);
            // Nothing is installed on this path; the caller must handle result 1004 and call
            // again.
            return;
        }
        installAPK(file, context);
    }
}
