/*
 * Handle for one url that keeps no task of its own: every action looks up the task through
 * DownloadTask.obtain with the url, image, package and current path.
 */
package com.quaronia.box.download.aria.core.download;

/**
 * 作用： 一个下载地址的操作：开始、暂停、继续、取消
 */
public class DownloadTarget {

    private final String url;
    private final String apkImg;
    private final String apkPackage;
    /**
     * null until setDownloadPath is called, so the path must be set before start for it to take
     * effect.
     */
    private String downloadPath;

    DownloadTarget(String url, String apkImg, String apkPackage) {
        this.url = url;
        this.apkImg = apkImg;
        this.apkPackage = apkPackage;
    }

    public DownloadTarget setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public void start() {
        task().start();
    }

    public void pause() {
        task().stop();
    }

    /**
     * 从已下载的字节处继续
     */
    public void resume() {
        // Makes exactly the same call as start.
        start();
    }

    /**
     * 停止任务并删除文件和记录
     */
    public void cancel() {
        task().cancel();
    }

    private DownloadTask task() {
        return DownloadTask.obtain(url, apkImg, apkPackage, downloadPath);
    }
}
