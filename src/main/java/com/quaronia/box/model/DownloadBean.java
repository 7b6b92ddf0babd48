/*
 * A download task of the download library that also carries the game's package name, icon and
 * name; the URL is handed to the library through setUrl.
 */
package com.quaronia.box.model;

import com.download.library.DownloadTask;

/**
 * 作用： 页面创建的游戏下载任务
 */
public class DownloadBean extends DownloadTask {

    private final String packageName;
    private final String icon;
    private final String name;

    public DownloadBean(String url, String packageName, String icon, String name) {
        setUrl(url);
        this.packageName = packageName;
        this.icon = icon;
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }
}
