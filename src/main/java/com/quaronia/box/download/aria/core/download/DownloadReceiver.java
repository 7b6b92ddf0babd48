/*
 * Download handle for one owner: load builds a target for a url, and addSchedulerListener stores a
 * listener in DownloadTask.LISTENERS under the owner as key.
 */
package com.quaronia.box.download.aria.core.download;

/**
 * 作用： 某个调用者的下载入口，每个调用者只保留一个监听
 */
public class DownloadReceiver {

    private final Object owner;

    public DownloadReceiver(Object owner) {
        this.owner = owner;
    }

    public DownloadTarget load(String url, String apkImg, String apkPackage) {
        // The owner is not passed on; a target knows only its url, image and package.
        return new DownloadTarget(url, apkImg, apkPackage);
    }

    public void addSchedulerListener(DownloadSchedulerListener listener) {
        DownloadTask.LISTENERS.put(owner, listener);
    }
}
