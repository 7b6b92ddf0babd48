package com.quaronia.box;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.quaronia.box.constants.HttpUrl;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import boxserver.BoxServer;

/**
 * The stand-in box server from stubs/ on a free port, with HttpUrl pointed at it; and the wait
 * that lets background work and the main looper run.
 */
public final class TestServer {

    public BoxServer server;
    public final File filesDir;
    private final File dataDir;

    public TestServer() throws IOException {
        filesDir = Files.createTempDirectory("boxfiles").toFile();
        dataDir = Files.createTempDirectory("boxdata").toFile();
        for (String name : new String[] {"channels.json", "update.json"}) {
            Files.copy(new File("stubs/boxserver", name).toPath(), new File(dataDir, name).toPath());
        }
        server = new BoxServer(0, dataDir, filesDir);
        server.start();
        try {
            // FileProvider keeps its roots in a static cache, and every Robolectric test has its own files dir
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        HttpUrl.BASE_URL = HttpUrl.BOX_URL = HttpUrl.VIP_URL = HttpUrl.SHARE_URL = server.url();
    }

    /** A file of the given size (bytes 0, 1, 2, ...) served at the returned URL; kbps 0 is full speed. */
    public String file(String name, int size, int kbps) throws IOException {
        Files.write(new File(filesDir, name).toPath(), content(size));
        return server.url() + "files/" + name + (kbps > 0 ? "?kbps=" + kbps : "");
    }

    /** Replaces one of the server's data files. */
    public void data(String name, String json) throws IOException {
        Files.write(new File(dataDir, name).toPath(), json.getBytes("UTF-8"));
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
        server = new BoxServer(port, dataDir, filesDir);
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
