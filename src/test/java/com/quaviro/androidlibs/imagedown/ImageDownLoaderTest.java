/*
 * Checks the image loader end to end against a local HTTP server. The first load of a URL returns
 * null at once. Later it hands a decoded bitmap and the path of the saved file to its callback,
 * which the test collects by idling the main looper. A second load of the same URL then returns
 * that same bitmap object directly.
 */
package com.quaviro.androidlibs.imagedown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageDownLoaderTest {

    private Bitmap loaded;
    private String loadedPath;

    @Test
    public void downloadsSavesAndThenServesFromTheCache() throws Exception {
        // A 12x8 PNG is encoded once in memory, so the server sends known bytes and the decoded
        // width and height can be checked against them.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the OS pick a free port, which is read back from the server address when the
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/avatar.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/avatar.png";
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ImageDownLoader loader = ImageDownLoader.getInstance(activity);

            assertNull(loader.load(url, (bitmap, path) -> {
                loaded = bitmap;
                loadedPath = path;
            }));
            // The callback runs only when the main looper is idled, so each round sleeps briefly
            // for the download thread and then drains the looper; 500 rounds of 20 ms set the
            // limit.
            for (int i = 0; i < 500 && loaded == null; i++) { // at most 10 s
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(12, loaded.getWidth());
            assertEquals(8, loaded.getHeight());
            File saved = new File(loadedPath);
            assertTrue(saved.getName().endsWith(".png"));
            assertTrue(saved.length() > 0);
            // the second load is answered from memory, at once
            assertSame(loaded, loader.load(url));
        } finally {
            // The server is stopped in finally with no delay, so the port is freed even when an
            // assertion fails.
            server.stop(0);
        }
    }
}
