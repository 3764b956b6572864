/*
 * Runs real requests through the client against a JDK HttpServer on the loopback interface,
 * created on a free port before each test and stopped after it. The server's handlers check the
 * method, headers and body that arrive and answer with fixed bodies or statuses. Each test
 * therefore shows one behaviour: interceptors changing the request, body content types, gzip
 * decoding, error statuses becoming exceptions, asynchronous delivery, and request-builder checks.
 */
package com.zennetra.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;

/** HttpClient → RealCall → interceptors → Http1Connection against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which the request helper reads back. Backlog 0
        // uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/form", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String sdk = ex.getRequestHeaders().getFirst("X-Sdk");
            // Only accepts a POST with the interceptor's X-Sdk header, the form content type and
            // this exact body, where the space became + and & became %26.
            boolean ok = "POST".equals(ex.getRequestMethod()) && "joyo".equals(sdk)
                    && "application/x-www-form-urlencoded".equals(type)
                    && "name=joyo&note=a+b%26c".equals(body);
            // On failure the 400 body repeats what arrived. Because an error status becomes an
            // IOException carrying the body, a failing test shows that text.
            respond(ex, ok ? 200 : 400, ok ? "saved" : "bad: " + sdk + " " + type + " " + body);
        });
        server.createContext("/json", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            // The null pwd value is expected to arrive as an empty string.
            boolean ok = "application/json".equals(type) && "{\"user\":\"joyo\",\"pwd\":\"\"}".equals(body);
            respond(ex, ok ? 200 : 400, ok ? "ok" : "bad: " + type + " " + body);
        });
        server.createContext("/gzip", ex -> {
            String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
            // Without gzip in Accept-Encoding the answer is plain text. Getting hello gzip back
            // therefore shows the client both asked for gzip and unzipped the body.
            if (accept == null || !accept.contains("gzip")) {
                respond(ex, 200, "not asked for gzip");
                return;
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            // The stream is closed before the bytes are taken, so the gzip trailer is already
            // written.
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write("hello gzip".getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            send(ex, 200, zipped.toByteArray());
        });
        server.createContext("/missing", ex -> respond(ex, 404, "no such user"));
        server.createContext("/broken", ex -> respond(ex, 503, "try later"));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void formPostGoesThroughInterceptorsAndReturnsTheResponse() throws IOException {
        // The application interceptor adds the header and both timeouts before passing the request
        // on, and the /form handler rejects any call without that header.
        HttpClient client = new HttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("X-Sdk", "joyo").connectTimeout(5000).readTimeout(5000).build()))
                .build();
        FormBody body = new FormBody.Builder().add("name", "joyo").addEncoded("note", "a b&c").build();

        Response response = client.newCall(request("/form").post(body).build()).execute();

        assertEquals(200, response.code());
        assertEquals("saved", response.body().string());
    }

    @Test
    public void jsonBodyKeepsTheCallersContentType() throws IOException {
        JsonBody body = new JsonBody.Builder().add("user", "joyo").add("pwd", null).build();
        Request request = request("/json").header("Content-Type", "application/json").post(body).build();

        // The Content-Type set on the request is kept as given.
        assertEquals("ok", new HttpClient().newCall(request).execute().body().string());
        // without one the body says it is JSON
        assertEquals("ok", new HttpClient().newCall(request("/json").post(body).build()).execute().body().string());
    }

    @Test
    public void gzipResponseBodyIsUnzipped() throws IOException {
        Response response = new HttpClient().newCall(request("/gzip").build()).execute();

        // The Content-Encoding header stays on the response even though the body comes back
        // decoded. header returns a list of values.
        assertEquals(Collections.singletonList("gzip"), response.header("Content-Encoding"));
        assertEquals("hello gzip", response.body().string());
    }

    @Test
    public void errorStatusThrowsTheServersErrorBody() {
        HttpClient client = new HttpClient();

        IOException clientError = assertThrows(IOException.class,
                () -> client.newCall(request("/missing").build()).execute());
        IOException serverError = assertThrows(IOException.class,
                () -> client.newCall(request("/broken").build()).execute());

        assertEquals("no such user", clientError.getMessage());
        assertEquals("try later", serverError.getMessage());
        // Calls that ended with an exception are no longer counted as running by the dispatcher.
        assertEquals(0, client.dispatcher().runningCallsCount());
    }

    @Test
    public void enqueueDeliversTheResponseOnTheCallback() throws InterruptedException {
        AtomicReference<Object> result = enqueue(new HttpClient(), "/gzip");

        assertEquals("hello gzip", result.get());
    }

    @Test
    public void enqueueDeliversAnErrorStatusToOnFailure() throws InterruptedException {
        AtomicReference<Object> result = enqueue(new HttpClient(), "/missing");

        // On the asynchronous path a 404 goes to onFailure, with the error body as the message.
        assertTrue(result.get() instanceof IOException);
        assertEquals("no such user", ((IOException) result.get()).getMessage());
    }

    @Test
    public void networkInterceptorThatProceedsTwiceIsRejected() {
        // Calling proceed twice in one network interceptor makes execute throw
        // IllegalStateException.
        HttpClient client = new HttpClient.Builder().addNetworkInterceptor(chain -> {
            chain.proceed(chain.request());
            return chain.proceed(chain.request());
        }).build();

        assertThrows(IllegalStateException.class, () -> client.newCall(request("/gzip").build()).execute());
    }

    @Test
    public void requestBuilderChecksBodyAgainstMethod() {
        FormBody body = new FormBody.Builder().add("a", "1").build();

        // The builder refuses a POST without a body and a GET with one.
        assertThrows(IllegalArgumentException.class, () -> new Request.Builder().post(null));
        assertThrows(IllegalArgumentException.class, () -> new Request.Builder().method("GET", body));
    }

    private Request.Builder request(String path) {
        // The port is only known once the server has started, so each URL is built from it. Both
        // timeouts are 5000 ms.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        return new Request.Builder().url(url).connectTimeout(5000).readTimeout(5000);
    }

    /** Enqueues a GET and waits (at most 10 s) for the body string or the IOException. */
    private AtomicReference<Object> enqueue(HttpClient client, String path) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // Both callbacks store their outcome and release the latch, so the waiting test thread
        // sees whichever one ran.
        client.newCall(request(path).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                result.set(e);
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) {
                result.set(response.body().string());
                done.countDown();
            }
        });
        assertTrue("no callback within 10 s", done.await(10, TimeUnit.SECONDS));
        // A null here would mean a callback released the latch without storing anything.
        assertNotNull(result.get());
        return result;
    }

    private static void respond(HttpExchange ex, int code, String text) throws IOException {
        send(ex, code, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        // Passes the exact body size, so the response has a fixed length. Closing the body stream
        // ends the exchange.
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
