/*
 * Helpers that check a download URL by its HTTP status, trim a suffix, and launch or install apps
 * through the application context.
 */
package com.quaronia.box.utils;

import com.quaronia.box.base.AppApplication;
import com.quaronia.box.download.utils.Utils;
import com.quaronia.box.jsInterface.JsInterface;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class StringUtil {

    /**
     * 下载地址是否可用：返回 HTTP 200 为 1，否则 0。须在子线程调用
     */
    public static int urlIsValidForApk(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // A redirect the connection follows counts by its final status; any exception, a
            // 5-second timeout included, gives 0.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? 1 : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 去掉末尾的 suffix
     */
    public static String trimStr(String str, String suffix) {
        // A null string comes back as null; ("game.apk", ".apk") gives "game".
        if (str != null && str.endsWith(suffix)) {
            return str.substring(0, str.length() - suffix.length());
        }
        return str;
    }

    /**
     * 启动应用
     */
    public static void GD_Start(String packageName) {
        new JsInterface<>(AppApplication.getInstance(), null).GD_Start(packageName);
    }

    /**
     * 安装应用
     */
    public static void GD_Install(String path) {
        // Goes straight to the installer, without the unknown-sources check that Utils.openFile
        // makes.
        Utils.installAPK(new File(path), AppApplication.getInstance());
    }
}
