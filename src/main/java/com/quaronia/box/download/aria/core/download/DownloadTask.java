/*
 * Downloads one URL per task on its own worker thread into the entity's download path, resuming
 * from the bytes already on disk. Every change to the entity's state and progress is posted to the
 * main looper, saved through DownloadFileUtil and passed to the listeners. obtain keeps one task
 * per URL in a static map, and start, stop and cancel then drive that task. start and cancel raise
 * a generation counter; each posted update carries the generation it was made under, so updates
 * from a superseded worker are dropped when they arrive.
 */
package com.quaronia.box.download.aria.core.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quaronia.box.db.DownloadFileUtil;
import com.quaronia.box.utils.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 作用： 一个下载任务。子线程下载到 downloadPath，已有的字节用 Range 续传；
 * 状态和进度在主线程写入 DownloadEntity、保存到下载数据库并通知监听
 */
public class DownloadTask {

    /**
     * Listeners told on the main thread of progress, stop, completion and failure; keys are held
     * weakly, so an entry vanishes once its key object is no longer strongly reachable.
     */
    static final Map<Object, DownloadSchedulerListener> LISTENERS = new WeakHashMap<>();
    /**
     * One task per download URL, so repeated obtain calls share one entity and worker; entries
     * leave the map on completion and on cancel.
     */
    private static final Map<String, DownloadTask> TASKS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Minimum milliseconds between progress reports, so a fast stream yields at most about five
     * reports per second.
     */
    private static final long PROGRESS_INTERVAL = 200;

    private final DownloadEntity entity;
    /**
     * Last worker started, kept so start can wait for it to exit before launching another.
     */
    private Thread thread;
    /**
     * Written by the calling thread and read by the worker's loop between reads, hence volatile.
     */
    private volatile boolean stopped;
    // 每次开始或取消加一，旧线程发来的状态和进度不再生效
    private int generation;

    private DownloadTask(DownloadEntity entity) {
        this.entity = entity;
    }

    /**
     * 取该地址的任务，没有则按数据库记录（或新记录）创建
     */
    static DownloadTask obtain(String url, String apkImg, String apkPackage, String downloadPath) {
        DownloadTask task = TASKS.get(url);
        if (task == null) {
            // Looks up the saved record for the current user, so a download paused in an earlier
            // run resumes with its stored progress.
            DownloadEntity entity = DownloadFileUtil.query(AppConfig.getUid(), url);
            if (entity == null) {
                entity = new DownloadEntity();
                entity.setUserID(AppConfig.getUid());
                entity.setDownloadUrl(url);
                entity.setState(3);
            }
            task = new DownloadTask(entity);
            TASKS.put(url, task);
        }
        // Image and package are overwritten on every call, even with null; the path is replaced
        // only when one is given, and the file name is its last segment, so a/b/game.apk gives
        // game.apk.
        task.entity.setApkImg(apkImg);
        task.entity.setApkPackage(apkPackage);
        if (downloadPath != null) {
            task.entity.setDownloadPath(downloadPath);
            task.entity.setFileName(new File(downloadPath).getName());
        }
        return task;
    }

    public String getKey() {
        return entity.getDownloadUrl();
    }

    public DownloadEntity getDownloadEntity() {
        return entity;
    }

    void start() {
        // Already downloading and not asked to stop, so a second start is ignored.
        if (isRunning() && !stopped) {
            return;
        }
        // Raising the flag makes an old worker leave its loop; join then waits until it has
        // finished, and the 10-second read timeout bounds its current read.
        stopped = true;
        if (thread != null) {
            try {
                // 暂停中的旧线程写完当前这块才退出
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Cleared only after the old worker is gone, so the new worker does not inherit a stop
        // request.
        stopped = false;
        // The new generation drops any update still queued from the old worker, including its stop
        // report.
        final int gen = ++generation;
        entity.setState(3);
        entity.setIsDownloadComplete(false);
        // Saved before the thread starts, so the record shows state 3 and incomplete even before
        // the first progress report.
        DownloadFileUtil.saveData(entity);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(gen);
            }
        }, "download " + entity.getFileName());
        thread.start();
    }

    void stop() {
        // A running worker sees the flag at its next loop check and posts state 2 itself with the
        // bytes written so far.
        stopped = true;
        if (!isRunning() && !entity.isDownloadComplete()) {
            // 没有在下载的线程（如应用重启后），直接记为停止
            postState(generation, 2, entity.getCurrentProgress());
        }
    }

    void cancel() {
        stopped = true;
        // Anything the worker posts from now on is discarded, so a cancelled task never reports
        // progress or completion.
        generation++;
        // The next obtain for this URL builds a fresh task, and finds no saved record once the
        // delete below has run.
        TASKS.remove(getKey());
        if (entity.getDownloadPath() != null) {
            new File(entity.getDownloadPath()).delete();
        }
        DownloadFileUtil.delete(entity.getUserID(), getKey());
    }

    private boolean isRunning() {
        return thread != null && thread.isAlive();
    }

    private void download(int gen) {
        File file = new File(entity.getDownloadPath());
        HttpURLConnection conn = null;
        try {
            // The length of the file on disk decides where to resume; a missing or empty file
            // requests the whole body.
            long done = file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(getKey()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (done > 0) {
                // Open-ended range from the first missing byte: 1000 bytes on disk gives
                // bytes=1000-.
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            // 206 means the range was honoured, so bytes are appended; 200 means the whole file
            // was sent, so the file is rewritten and done restarts at 0; any other code fails.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code);
                }
                done = 0;
            }
            // Content length counts only this response, so 1000 bytes on disk plus a 206 of length
            // 4000 give a total of 5000.
            final long total = done + conn.getContentLengthLong();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                long lastTime = System.currentTimeMillis();
                long lastDone = done;
                postProgress(gen, done, total, 0);
                int n;
                // The flag is checked before each read, so a stop takes effect after at most one
                // 8192-byte buffer.
                while (!stopped && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= PROGRESS_INTERVAL) {
                        // Bytes per second since the last report: 409600 bytes over 200 ms give
                        // 2048000, shown as 2000KB/s.
                        postProgress(gen, done, total, (done - lastDone) * 1000 / (now - lastTime));
                        lastTime = now;
                        lastDone = done;
                    }
                }
            }
            if (stopped) {
                postState(gen, 2, done);
            } else if (done < total) {
                // A stream that ends short of the total is treated as a failure by the catch
                // below.
                throw new IOException("连接中断 " + done + "/" + total);
            } else {
                postState(gen, 1, done);
            }
        } catch (IOException e) {
            Log.e("DownloadTask", "下载失败 " + getKey(), e);
            // Records the bytes actually on disk, since the next start resumes from the file
            // length.
            postState(gen, 0, file.length());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postProgress(final int gen, final long done, final long total, final long speed) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Dropped when start or cancel has moved the generation on since this update was
                // made.
                if (gen != generation) {
                    return;
                }
                entity.setState(4);
                entity.setCurrentProgress(done);
                entity.setFileSize(total);
                entity.setSpeed(speed);
                entity.setConvertSpeed(speed / 1024 + "KB/s");
                // Every report is persisted, so the stored progress lags by at most about 200 ms.
                DownloadFileUtil.saveData(entity);
                // Iterates over a copy, so a listener may register or unregister during its
                // callback.
                for (DownloadSchedulerListener listener : new ArrayList<>(LISTENERS.values())) {
                    listener.onTaskRunning(DownloadTask.this);
                }
            }
        });
    }

    /**
     * @param state 0 失败，1 完成，2 停止
     */
    private void postState(final int gen, final int state, final long done) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) {
                    return;
                }
                entity.setState(state);
                entity.setCurrentProgress(done);
                entity.setSpeed(0);
                if (state == 0) {
                    entity.setFailNum(entity.getFailNum() + 1);
                }
                // On completion the size becomes the final byte count and the task leaves the map,
                // so a later obtain reloads the finished record.
                if (state == 1) {
                    entity.setFileSize(done);
                    entity.setIsDownloadComplete(true);
                    entity.setCompleteTime(System.currentTimeMillis());
                    TASKS.remove(getKey());
                }
                DownloadFileUtil.saveData(entity);
                for (DownloadSchedulerListener listener : new ArrayList<>(LISTENERS.values())) {
                    // 1 completes, 2 stops, and any other state, which in this class is 0, fails.
                    if (state == 1) {
                        listener.onTaskComplete(DownloadTask.this);
                    } else if (state == 2) {
                        listener.onTaskStop(DownloadTask.this);
                    } else {
                        listener.onTaskFail(DownloadTask.this);
                    }
                }
            }
        });
    }
}
