/*
 * Download listener that turns each task callback into an EventBus event carrying the task itself.
 * Subscribers tell the four states apart only by the event code, so they must match these exact
 * numbers.
 */
package com.quaronia.box.download;

import android.content.Context;

import com.quaronia.box.download.aria.core.download.DownloadSchedulerListener;
import com.quaronia.box.download.aria.core.download.DownloadTask;
import com.quaronia.box.event.EventBusEvent;
import com.quaronia.box.event.EventBusUtils;

/**
 * 作用： 下载监听，通过 EventBus 发出：7 下载中，8 停止，9 失败，18 完成
 */
public class MySchedulerListener implements DownloadSchedulerListener {

    /**
     * 事件经 EventBus 发出，不持有 context，监听不拖住页面
     */
    public MySchedulerListener(Context context) {
    }

    @Override
    public void onTaskRunning(DownloadTask task) {
        EventBusUtils.post(new EventBusEvent<>(7, task));
    }

    @Override
    public void onTaskStop(DownloadTask task) {
        EventBusUtils.post(new EventBusEvent<>(8, task));
    }

    @Override
    public void onTaskFail(DownloadTask task) {
        EventBusUtils.post(new EventBusEvent<>(9, task));
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        // Completion uses 18, not the next number after 9.
        EventBusUtils.post(new EventBusEvent<>(18, task));
    }
}
