/*
 * Captures an entire HTTP response eagerly in the constructor. It reads the status, then headers,
 * with multiple values joined by commas and the status line taken from the entry with a null key.
 * Next come length, message, type and encoding, and finally the whole body, gunzipped when
 * Content-Encoding mentions gzip. Construction blocks until the body is fully read and its stream
 * closed, after which the object is plain public data. Request builds it only for codes below 400.
 */
package com.eg.sdk.internal.network;

import android.text.TextUtils;

import com.eg.sdk.internal.EGLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class Response {

    public int mCode;

    public String mContentType;

    public String mContentEncoding;

    /**
     * -1 when the server gave no length.
     */
    public long mContentLength;

    public String mMessage;

    /**
     * HttpURLConnection reports the status line under a null header key, so it is kept here
     * instead of in mHeaders.
     */
    public String mResponseLine;

    /**
     * One entry per header name, with multiple values joined as in listToCommaSplitString.
     */
    public Map<String, String> mHeaders;

    public byte[] mBody;

    public Response(HttpURLConnection connection) throws IOException {
        mCode = connection.getResponseCode();
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        mHeaders = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            if (entry.getKey() == null) {
                List<String> value = entry.getValue();
                mResponseLine = value == null || value.isEmpty() ? null : value.get(0);
            } else {
                mHeaders.put(entry.getKey(), listToCommaSplitString(entry.getValue()));
            }
        }
        mContentLength = connection.getContentLength();
        mMessage = connection.getResponseMessage();
        mContentType = connection.getContentType();
        mContentEncoding = connection.getContentEncoding();
        // 服务器返回 gzip 编码时解压
        InputStream inputStream;
        // A substring match, so "x-gzip" also triggers decompression.
        if (gzip(mContentEncoding)) {
            inputStream = new GZIPInputStream(connection.getInputStream());
        } else {
            inputStream = connection.getInputStream();
        }
        this.mBody = readStream(inputStream);
        // Decoded with the platform default charset for the log only.
        EGLog.d("Response body: %s", new String(mBody));
    }

    /**
     * Because Request already throws for 400 and above, a 3xx is the only non-success code that
     * reaches here.
     */
    public boolean isSuccessful() {
        return mCode >= 200 && mCode < 300;
    }

    public String string() {
        if (mBody == null) {
            return null;
        }
        return new String(mBody);
    }

    boolean gzip(String contentEncoding) {
        return !TextUtils.isEmpty(contentEncoding) && contentEncoding.contains("gzip");
    }

    @Override
    public String toString() {
        return "Response{" + "mCode=" + mCode + ", mContentType='" + mContentType + '\''
                + ", mContentEncoding='" + mContentEncoding + '\'' + ", mContentLength=" + mContentLength
                + ", mMessage='" + mMessage + '\'' + ", mResponseLine='" + mResponseLine + '\'' + ", mHeaders="
                + mHeaders + ", mBody=" + string() + '}';
    }

    /**
     * ["a", "b"] becomes "a,b" and ["a"] becomes "a". A null or empty list becomes "".
     */
    private static String listToCommaSplitString(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            stringBuilder.append(list.get(i));
            if (i != list.size() - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    private static byte[] readStream(InputStream inputStream) throws IOException {
        try (InputStream in = inputStream;
             ByteArrayOutputStream infoStream = new ByteArrayOutputStream()) {
            byte[] bytes = new byte[4096];
            int len;
            while ((len = in.read(bytes)) != -1) {
                infoStream.write(bytes, 0, len);
            }
            return infoStream.toByteArray();
        }
    }
}
