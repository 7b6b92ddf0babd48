package com.quaronia.box;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quaronia.box.constants.HttpUrl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import boxserver.BoxServer;

/**
 * The stand-in box server from stubs/ on a free port, with HttpUrl pointed at it; and the wait
 * that lets background work and the main looper run.
 */
public final class TestServer {

    public BoxServer server;
    public final File filesDir;

    public TestServer() throws IOException {
        filesDir = Files.createTempDirectory("boxfiles").toFile();
        server = new BoxServer(0, new File("stubs/boxserver"), filesDir);
        server.start();
        HttpUrl.BASE_URL = HttpUrl.BOX_URL = HttpUrl.VIP_URL = HttpUrl.SHARE_URL = server.url();
    }

    /** A file of the given size (bytes 0, 1, 2, ...) served at the returned URL; kbps 0 is full speed. */
    public String file(String name, int size, int kbps) throws IOException {
        Files.write(new File(filesDir, name).toPath(), content(size));
        return server.url() + "files/" + name + (kbps > 0 ? "?kbps=" + kbps : "");
    }

    public static byte[] content(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) i;
        }
        return bytes;
    }

    /** The server goes away (open downloads break) and comes back on the same port. */
    public void restart() throws IOException {
        int port = server.getPort();
        server.stop();
        server = new BoxServer(port, new File("stubs/boxserver"), filesDir);
        server.start();
    }

    public void stop() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
