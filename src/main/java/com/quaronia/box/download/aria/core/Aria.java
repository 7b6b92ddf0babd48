/*
 * Entry point; each download(owner) call returns a new DownloadReceiver for that owner, and
 * nothing is cached here.
 */
package com.quaronia.box.download.aria.core;

import com.quaronia.box.download.aria.core.download.DownloadReceiver;

/**
 * 作用： 下载入口，Aria.download(this).load(...).start()
 */
public class Aria {

    public static DownloadReceiver download(Object owner) {
        return new DownloadReceiver(owner);
    }
}
