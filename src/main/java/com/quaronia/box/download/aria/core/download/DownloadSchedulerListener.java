/*
 * Four task callbacks, each given the DownloadTask whose state changed; MySchedulerListener
 * implements them.
 */
package com.quaronia.box.download.aria.core.download;

/**
 * 作用： 下载任务状态回调，都在主线程调用
 */
public interface DownloadSchedulerListener {

    void onTaskRunning(DownloadTask task);

    void onTaskStop(DownloadTask task);

    void onTaskFail(DownloadTask task);

    void onTaskComplete(DownloadTask task);
}
