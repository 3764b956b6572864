/*
 * Reads a whole HTTP reply from an HttpURLConnection in the constructor: the status code, the
 * headers, the metadata and the full body. The body is run through a GZIPInputStream when
 * Content-Encoding mentions gzip. Everything is captured eagerly, so after construction the object
 * no longer needs the connection, and the public fields can be read directly. isSuccessful() and
 * string() then interpret the stored code and bytes.
 */
package com.zennetra.sdk.internal.network;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class Response {
    /**
     * 返回码
     */
    public int mCode;
    /**
     * 返回类型 如 application/json
     */
    public String mContentType;
    /**
     * 返回编码 如 gzip
     */
    public String mContentEncoding;
    /**
     * 内容长度
     */
    public long mContentLength;
    /**
     * 信息
     */
    public String mMessage;
    /**
     * 响应行
     */
    public String mResponseLine;
    /**
     * 头部
     */
    public Map<String, String> mHeaders;
    /**
     * 数据体
     */
    public byte[] mBody;

    public Response(HttpURLConnection httpURLConnection) throws IOException {
        mCode = httpURLConnection.getResponseCode();
        final Map<String, List<String>> headers = httpURLConnection.getHeaderFields();
        mHeaders = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // HttpURLConnection lists the status line under a null key. That line is kept as
            // mResponseLine rather than as a header.
            if (entry.getKey() == null) {
                List<String> value = entry.getValue();
                mResponseLine = value == null || value.isEmpty() ? null : value.get(0);
            } else {
                // A header with several values is joined with commas, e.g. ["a","b"] becomes
                // "a,b".
                mHeaders.put(entry.getKey(), listToCommaSplitString(entry.getValue()));
            }
        }
        // getContentLength returns -1 when the server sends no length.
        mContentLength = httpURLConnection.getContentLength();
        mMessage = httpURLConnection.getResponseMessage();
        mContentType = httpURLConnection.getContentType();
        mContentEncoding = httpURLConnection.getContentEncoding();

        InputStream in;
        // Only containment is tested, so a value such as "x-gzip" also selects decompression.
        if (gzip(mContentEncoding)) {
            in = new GZIPInputStream(httpURLConnection.getInputStream());
        } else {
            in = httpURLConnection.getInputStream();
        }
        // The finally block closes the stream even if reading fails. Closing a GZIPInputStream
        // also closes the connection stream it wraps.
        try {
            mBody = readStream(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    public boolean isSuccessful() {
        // Only 2xx codes count, e.g. 204 is success and 304 is not.
        return mCode >= 200 && mCode < 300;
    }

    public String string() {
        // Decodes with the platform default charset. The charset named in mContentType is not
        // consulted.
        return mBody == null ? null : new String(mBody);
    }

    boolean gzip(String encoding) {
        // A null or empty encoding means the body is read as is.
        return !TextUtils.isEmpty(encoding) && encoding.contains("gzip");
    }

    private static String listToCommaSplitString(List<String> list) {
        // A null or empty list yields "", so every header key maps to a non-null string.
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            result.append(list.get(i));
            if (i != list.size() - 1) {
                result.append(",");
            }
        }
        return result.toString();
    }

    private static byte[] readStream(InputStream in) throws IOException {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // Copies in 4096-byte chunks until read returns -1, so the whole body ends up in
            // memory.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }

    @Override
    public String toString() {
        // Includes the full body decoded through string(), so a large reply gives long output.
        return "Response{" +
                "mCode=" + mCode +
                ", mContentType='" + mContentType + '\'' +
                ", mContentEncoding='" + mContentEncoding + '\'' +
                ", mContentLength=" + mContentLength +
                ", mMessage='" + mMessage + '\'' +
                ", mResponseLine='" + mResponseLine + '\'' +
                ", mHeaders=" + mHeaders +
                ", mBody=" + string() +
                '}';
    }
}
