package com.download.library;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Downloader library (not served by the registries here): one download, from url
 * into file. Status: 1000 added, 1002 downloading, 1003 pausing, 1004 paused, 1005 complete,
 * 1006 cancelled, 1007 failed.
 */
public class DownloadTask {

    public static final int STATUS_NEW = 1000;
    public static final int STATUS_DOWNLOADING = 1002;
    public static final int STATUS_PAUSING = 1003;
    public static final int STATUS_PAUSED = 1004;
    public static final int STATUS_SUCCESSFUL = 1005;
    public static final int STATUS_CANCELED = 1006;
    public static final int STATUS_ERROR = 1007;

    private String url;
    private File file;
    private Context context;
    private int retry;
    private boolean quickProgress;
    private boolean parallelDownload;
    private boolean enableIndicator;
    private boolean forceDownload;
    volatile int status = STATUS_NEW;
    volatile long totalsLength;
    volatile long loaded;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Extra attempts after a failed one, each continuing from the bytes on disk.
     */
    public void setRetry(int retry) {
        this.retry = retry;
    }

    int getRetry() {
        return retry;
    }

    /** Progress is reported as it comes (this stand-in always does). */
    public void setQuickProgress(boolean quickProgress) {
        this.quickProgress = quickProgress;
    }

    /** One connection per task (this stand-in always uses one). */
    public void setParallelDownload(boolean parallelDownload) {
        this.parallelDownload = parallelDownload;
    }

    /** Notification-bar progress (this stand-in shows none). */
    public void setEnableIndicator(boolean enableIndicator) {
        this.enableIndicator = enableIndicator;
    }

    /** Download again even when the file is already there. */
    public void setForceDownload(boolean forceDownload) {
        this.forceDownload = forceDownload;
    }

    boolean isForceDownload() {
        return forceDownload;
    }

    public int getStatus() {
        return status;
    }

    public long getTotalsLength() {
        return totalsLength;
    }

    public long getLoaded() {
        return loaded;
    }
}
