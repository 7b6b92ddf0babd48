/*
 * Returns the app's private files directory with a trailing separator, ready for a file name to be
 * appended; this needs AppApplication.onCreate to have run.
 */
package com.quaronia.box.download;

import com.quaronia.box.base.AppApplication;

import java.io.File;

/**
 * 作用： 下载文件目录
 */
public class FileHelper {

    /**
     * 应用的 files 目录，末尾带分隔符
     */
    public static String getFileDefaultPath() {
        return AppApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator;
    }
}
