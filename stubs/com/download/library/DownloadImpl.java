package com.download.library;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Downloader library (not served by the registries here). enqueue downloads the
 * task's url into its file on a background thread, retrying as the task says; pause stops it after
 * the current block; resume continues from the bytes on disk with a Range request.
 */
public final class DownloadImpl {

    private static DownloadImpl instance;
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    private DownloadImpl() {
    }

    public static synchronized DownloadImpl getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadImpl();
        }
        return instance;
    }

    public void enqueue(DownloadTask task) {
        if (task.isForceDownload()) {
            task.getFile().delete();
        }
        start(task);
    }

    public boolean pause(String url) {
        DownloadTask task = tasks.get(url);
        if (task == null) {
            return false;
        }
        synchronized (task) {
            if (task.status != DownloadTask.STATUS_NEW && task.status != DownloadTask.STATUS_DOWNLOADING) {
                return false;
            }
            task.status = DownloadTask.STATUS_PAUSING;
            return true;
        }
    }

    public boolean resume(String url) {
        DownloadTask task = tasks.get(url);
        if (task == null || task.status != DownloadTask.STATUS_PAUSED) {
            return false;
        }
        start(task);
        return true;
    }

    private void start(final DownloadTask task) {
        tasks.put(task.getUrl(), task);
        task.status = DownloadTask.STATUS_NEW;
        new Thread(() -> {
            for (int attempt = 0; ; attempt++) {
                try {
                    download(task);
                    return;
                } catch (IOException e) {
                    Log.e("DownloadImpl", "attempt " + attempt + " failed: " + task.getUrl(), e);
                    if (attempt >= task.getRetry()) {
                        task.status = DownloadTask.STATUS_ERROR;
                        return;
                    }
                }
            }
        }, "Downloader").start();
    }

    private void download(DownloadTask task) throws IOException {
        File file = task.getFile();
        long done = file.exists() ? file.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code);
                }
                done = 0;
            }
            task.totalsLength = done + conn.getContentLengthLong();
            task.loaded = done;
            if (pausedAt(task, DownloadTask.STATUS_DOWNLOADING)) {
                return;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    task.loaded += n;
                    if (pausedAt(task, DownloadTask.STATUS_DOWNLOADING)) {
                        return;
                    }
                }
            }
            task.status = DownloadTask.STATUS_SUCCESSFUL;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * A pause asked for becomes paused (true); otherwise the task goes on in the given status.
     */
    private static boolean pausedAt(DownloadTask task, int status) {
        synchronized (task) {
            if (task.status == DownloadTask.STATUS_PAUSING) {
                task.status = DownloadTask.STATUS_PAUSED;
                return true;
            }
            task.status = status;
            return false;
        }
    }
}
