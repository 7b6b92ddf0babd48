/*
 * Computes this app's receive speed from the change in its traffic counter between calls, kept in
 * static state.
 */
package com.quaronia.box.utils;

import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;

/**
 * 作用： 网速
 */
public class NetUtils {

    private static long lastRxBytes = -1;
    private static long lastTime;

    /**
     * 本应用自上次调用以来的接收速度，"N KB/s"
     */
    public static synchronized String speedFormat() {
        long rx = TrafficStats.getUidRxBytes(Process.myUid());
        long now = SystemClock.elapsedRealtime();
        long speed = 0;
        // The first call, or one after the counter went backwards, gives 0; 2048000 bytes over
        // 1000 ms give "2000 KB/s".
        if (lastRxBytes >= 0 && rx >= lastRxBytes && now > lastTime) {
            speed = (rx - lastRxBytes) * 1000 / (now - lastTime) / 1024;
        }
        lastRxBytes = rx;
        lastTime = now;
        return speed + " KB/s";
    }
}
