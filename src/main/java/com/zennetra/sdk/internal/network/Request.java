/*
 * Turns a built request into one HttpURLConnection exchange. request() runs fixed steps: for GET
 * it first folds the parameters into the URL, then it opens and configures the connection, sets
 * headers, sets the method and writes any POST body, and finally checks the status and wraps the
 * connection in a Response. The connection lives in mURLConnection, so every later step relies on
 * setupConnection having run first. Timeouts, cache use and the fallback User-Agent come from
 * EGNetwork's settings at connect time.
 */
package com.zennetra.sdk.internal.network;

import android.text.TextUtils;

import com.zennetra.sdk.internal.EGLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

final class Request {
    private static final String NETWORK_VERSION = "1.0.0";
    /**
     * Resolves to eg-http/1.0.0; sent only when neither the request nor
     * EGNetwork.setDefaultUserAgent supplies a User-Agent.
     */
    private static final String DEFAULT_USER_AGENT = "eg-http" + '/' + NETWORK_VERSION;
    /**
     * The constructor copies headers and parameters out of the builder, so later edits to the
     * builder's maps do not change this request.
     */
    final Map<String, String> mHeaders = new HashMap<>();
    final Map<String, String> mParameters = new HashMap<>();
    final String mMethod;
    final EGNetwork.OnRequestListener<Response> mRequestListener;
    final RequestBuilder mBuilder;
    final byte[] mBody;
    /**
     * Not final: request() replaces it with the URL including the query for GET, and tag() reports
     * whatever it holds at that moment.
     */
    String mUrl;
    HttpURLConnection mURLConnection;

    Request(RequestBuilder builder) {
        mBuilder = builder;
        mUrl = builder.mUrl;
        mMethod = builder.mMethod;
        mHeaders.putAll(builder.mHeaders);
        mParameters.putAll(builder.mParameters);
        mRequestListener = builder.mRequestListener;
        mBody = builder.mBody;
    }

    Response request() throws Throwable {
        if (EGNetwork.HttpMethod.GET.equals(mMethod)) {
            mUrl = getUrl();
        }
        setupConnection(mUrl);
        setupHeader();
        connect();
        return readResponse();
    }

    private void setupHeader() {
        for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
            mURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }
        // Defaults are added only for headers the caller left empty: User-Agent, Connection:
        // Keep-Alive and Accept-Encoding: gzip.
        if (TextUtils.isEmpty(mHeaders.get(EGNetwork.Header.USER_AGENT))) {
            String defaultUserAgent = EGNetwork.defaultUserAgent();
            mURLConnection.setRequestProperty(EGNetwork.Header.USER_AGENT, TextUtils.isEmpty(defaultUserAgent) ?
                    DEFAULT_USER_AGENT : defaultUserAgent);
        }
        if (TextUtils.isEmpty(mHeaders.get(EGNetwork.Header.CONNECTION))) {
            mURLConnection.setRequestProperty(EGNetwork.Header.CONNECTION, "Keep-Alive");
        }
        String encoding = mHeaders.get(EGNetwork.Header.ACCEPT_ENCODING);
        String range = mHeaders.get(EGNetwork.Header.RANGE);
        // gzip is requested only when the request sets neither Accept-Encoding nor Range, so a
        // ranged request gets no added Accept-Encoding.
        if (TextUtils.isEmpty(encoding) && TextUtils.isEmpty(range)) {
            mURLConnection.setRequestProperty(EGNetwork.Header.ACCEPT_ENCODING, "gzip");
        }
    }

    private void connect() throws IOException {
        if (!EGNetwork.HttpMethod.POST.equals(mMethod)) {
            mURLConnection.setRequestMethod(mMethod);
        } else {
            mURLConnection.setRequestMethod(mMethod);
            mURLConnection.setDoOutput(true);
            mURLConnection.setRequestMethod("POST");

            byte[] bytes;
            // The body is used only with an exact MediaType.JSON Content-Type and a non-null body;
            // any other POST writes the joined parameters, which may be zero bytes.
            if (TextUtils.equals(EGNetwork.MediaType.JSON, mHeaders.get(EGNetwork.Header.CONTENT_TYPE)) && mBody != null) {
                bytes = mBody;
            } else {
                bytes = encodeParameters();
            }
            if (bytes == null) {
                return;
            }

            // Getting the output stream opens the connection if needed, and closing both streams
            // here ends the body before readResponse asks for the status.
            try (
                    OutputStream os = mURLConnection.getOutputStream();
                    DataOutputStream dos = new DataOutputStream(os)
            ) {
                dos.write(bytes);
                dos.flush();

            }

        }
    }

    private void setupConnection(String strUrl) throws IOException {
        URL url = new URL(strUrl);
        // The scheme test is a plain prefix check on the string: an https URL yields an
        // HttpsURLConnection, and anything else must open as an HttpURLConnection or the cast
        // throws.
        if (strUrl.startsWith("https")) {
            mURLConnection = (HttpsURLConnection) url.openConnection();
        } else {
            mURLConnection = (HttpURLConnection) url.openConnection();
        }
        // Applies the process-wide HttpURLConnection redirect default to this connection.
        mURLConnection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        // A chunk length of 0 selects the default chunk size, so the body is streamed in chunks
        // instead of being buffered to compute Content-Length.
        mURLConnection.setChunkedStreamingMode(0);
        mURLConnection.setConnectTimeout(EGNetwork.connectTimeoutMs());
        mURLConnection.setReadTimeout(EGNetwork.readTimeoutMs());
        mURLConnection.setUseCaches(EGNetwork.useCaches());
    }

    private byte[] encodeParameters() {
        String parameters = joinParameters();
        return parameters.getBytes(StandardCharsets.UTF_8);
    }

    private String getUrl() {
        String parameters = joinParameters();
        if (TextUtils.isEmpty(parameters)) {
            return mUrl;
        }
        return mUrl + (mUrl.contains("?") ? "&" : "?") + parameters;
    }

    String tag() {
        return mUrl;
    }

    private String joinParameters() {
        if (mParameters.isEmpty()) {
            return "";
        }
        int i = 0;
        StringBuilder param = new StringBuilder();
        // Entries are joined as key=value with & between them, in HashMap iteration order and with
        // no encoding here; e.g. {a=1, b=2} may give a=1&b=2 or b=2&a=1.
        for (Map.Entry<String, String> entry : mParameters.entrySet()) {
            param.append(entry.getKey()).append("=").append(entry.getValue());
            if (i != mParameters.size() - 1) {
                param.append("&");
            }
            i++;
        }
        EGLog.d("parameters: %s", param.toString());
        return param.toString();
    }

    Response readResponse() throws Exception {
        EGLog.d("readResponse:parameters=%s", mParameters);
        int responseCode = mURLConnection.getResponseCode();
        int len = mURLConnection.getContentLength();
        // A 204 or 205 response must not carry a body, so a positive Content-Length there is a
        // protocol error; a length of -1, meaning unknown, passes.
        if ((responseCode == HttpURLConnection.HTTP_NO_CONTENT
                || responseCode == HttpURLConnection.HTTP_RESET)
                && len > 0) {

            String message = "HTTP " + responseCode + " had non-zero Content-Length:" + len;
            throw new ProtocolException(message);
        }

        // Any status of 400 or more throws an IOException holding the error-stream text, decoded
        // with the platform default charset, which NetworkCall reports through onError; lower
        // codes, including unfollowed redirects, become a Response.
        if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
            InputStream es = mURLConnection.getErrorStream();
            String errorMsg = (es == null ? null : new String(readStream(es)));
            throw new IOException("HTTP " + responseCode + " error: " + errorMsg);
        }
        return new Response(mURLConnection);
    }

    @Override
    public String toString() {
        // A body is shown as UTF-8 text, otherwise the parameter map is shown.
        Object parameters = (mBody == null ? mParameters.toString() : bytesToString(mBody));
        return "Request{" +
                "mUrl='" + mUrl + '\'' +
                ", mMethod='" + mMethod + '\'' +
                ", mRequestListener=" + mRequestListener +
                ", mHeaders=" + mHeaders +
                ", mParameters=" + parameters +
                '}';
    }


    /**
     * Reads stream data.
     */
    private static byte[] readStream(InputStream is) throws IOException {
        // Reads in 4 KB chunks until the end of the stream; the given stream is closed in finally
        // whether or not reading succeeds.
        try (
                ByteArrayOutputStream result = new ByteArrayOutputStream()
        ) {
            byte[] buffer = new byte[1024 * 4];
            int length;
            while ((length = is.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
            return result.toByteArray();
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    private static String bytesToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }


}
