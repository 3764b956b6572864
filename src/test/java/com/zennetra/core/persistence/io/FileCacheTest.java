/*
 * Covers storing, overwriting and deleting bytes under any string key, and named caches with a
 * size cap that drop the least recently used files or old files. It also covers downloading a URL
 * into the cache once, through a loopback server. Caps are set per cache name through a static
 * setter, so tearDown puts both caps back to 0 and stops the server if a test started one.
 */
package com.zennetra.core.persistence.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void tearDown() {
        // The caps are static, so without this they would stay set for later tests.
        FileCache.setMaxSizeBytes("lru", 0);
        FileCache.setMaxSizeBytes("stale", 0);
        if (server != null) server.stop(0);
    }

    @Test
    public void putGetOverwriteAndDelete() {
        // A URL containing a space and a query works as a key.
        String key = "https://cdn.example/a b.png?x=1";

        FileCache.putBytes(context, null, key, bytes("one"));
        FileCache.putBytes(context, null, key, bytes("two"));

        // The second put replaces the first.
        assertArrayEquals(bytes("two"), FileCache.getBytes(context, key));
        assertTrue(FileCache.delete(context, key));
        assertFalse(FileCache.exists(context, key));
        assertNull(FileCache.getBytes(context, key));
        // Deleting a missing key returns false.
        assertFalse(FileCache.delete(context, key));
    }

    @Test
    public void overTheCapTheLeastRecentlyUsedFileGoes() {
        FileCache.setMaxSizeBytes("lru", 10);
        long now = System.currentTimeMillis();
        FileCache.putBytes(context, "lru", "a", bytes("aaaa")).setLastModified(now - 3000);
        FileCache.putBytes(context, "lru", "b", bytes("bbbb")).setLastModified(now - 2000);
        // Reading a counts as using it now, which leaves b as the least recently used file.
        FileCache.getBytes(context, "lru", "a");

        // Adding c makes 12 bytes against a cap of 10, so b is dropped and 8 bytes remain.
        FileCache.putBytes(context, "lru", "c", bytes("cccc"));

        assertTrue(FileCache.exists(context, "lru", "a"));
        assertFalse(FileCache.exists(context, "lru", "b"));
        assertTrue(FileCache.exists(context, "lru", "c"));
        assertEquals(8, FileCache.size(context, "lru"));
    }

    @Test
    public void staleFilesGoOnceNinetyPercentOfTheCapIsUsed() {
        FileCache.setMaxSizeBytes("stale", 100);
        // The old file is dated eight days back.
        FileCache.putBytes(context, "stale", "old", new byte[50])
                .setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));

        // 50 + 45 = 95 bytes reaches 90 percent of the cap of 100. The stale file is removed even
        // though the total stays under the cap, leaving 45.
        FileCache.putBytes(context, "stale", "new", new byte[45]);

        assertFalse(FileCache.exists(context, "stale", "old"));
        assertEquals(45, FileCache.size(context, "stale"));
    }

    @Test
    public void cacheFromUrlDownloadsOnceThenServesTheFile() throws Exception {
        AtomicInteger hits = startServer();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img";

        assertEquals("image", cacheFromUrl(url));
        assertEquals("image", cacheFromUrl(url));

        // The second call is served from the cached file, so the server is hit only once.
        assertEquals(1, hits.get());
    }

    @Test
    public void cacheFromUrlReportsAnErrorStatus() throws Exception {
        startServer();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gone";

        assertEquals("error: download failed, code=404", cacheFromUrl(url));
        // After a failed download, no file is left at the cache path for that URL.
        assertFalse(FileCache.getFile(context, null, url).exists());
    }

    private AtomicInteger startServer() throws IOException {
        AtomicInteger hits = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // Only /img is found and counted; every other path gets a 404 with a short body.
            boolean found = ex.getRequestURI().getPath().equals("/img");
            if (found) hits.incrementAndGet();
            byte[] body = bytes(found ? "image" : "none");
            ex.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return hits;
    }

    /** The cached file's text, or "error: " and the message; waits at most 10 s. */
    private String cacheFromUrl(String url) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        FileCache.cacheFromUrl(context, null, url, new FileCache.OnCachedListener() {
            @Override
            public void onCached(File file) {
                // Reads the text back through the cache by URL rather than from the file passed
                // in.
                result.set(new String(FileCache.getBytes(context, url), StandardCharsets.UTF_8));
                done.countDown();
            }

            @Override
            public void onError(String error) {
                result.set("error: " + error);
                done.countDown();
            }
        });
        assertTrue("no callback within 10 s", done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
