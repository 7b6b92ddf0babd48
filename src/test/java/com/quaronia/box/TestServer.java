package com.quaronia.box;

import com.quaronia.box.constants.HttpUrl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import boxserver.BoxServer;

/**
 * The stand-in box server from stubs/ on a free port, with HttpUrl pointed at it.
 */
public final class TestServer {

    public final BoxServer server;
    public final File filesDir;

    public TestServer() throws IOException {
        filesDir = Files.createTempDirectory("boxfiles").toFile();
        server = new BoxServer(0, new File("stubs/boxserver"), filesDir);
        server.start();
        HttpUrl.BASE_URL = HttpUrl.BOX_URL = HttpUrl.VIP_URL = HttpUrl.SHARE_URL = server.url();
    }

    /** A file of the given size served at the returned URL (kbps 0: full speed). */
    public String file(String name, int size, int kbps) throws IOException {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(new File(filesDir, name).toPath(), bytes);
        return server.url() + "files/" + name + (kbps > 0 ? "?kbps=" + kbps : "");
    }

    public void stop() {
        server.stop();
    }
}
