/*
 * Reads an HTTP response body fully as soon as it is constructed, gunzipping it when the
 * Content-Encoding mentions gzip. It keeps both the raw bytes and a decoded string for repeated
 * reads. Subclasses only supply metadata and the source stream, and create builds such a subclass
 * from given values.
 */
package com.zennetra.core.http;

import com.zennetra.core.http.internal.Util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * HTTP response body.
 */
public abstract class ResponseBody implements Closeable {
    private String mTag;
    private final byte[] content;
    private final String contentString;

    public ResponseBody() throws IOException {
        mTag = getClass().getName();
        // Runs in the superclass constructor, so the subclass's contentEncoding and stream
        // overrides are called before the subclass constructor body runs. They must not depend on
        // fields the subclass assigns there.
        content = Util.readStream(gzip() ? new GZIPInputStream(stream()) : stream());
        // Decoded once here, so string() does no work and returns the same instance each time.
        contentString = new String(content);
    }

    public boolean gzip() {
        // Substring match: "gzip" and "gzip, deflate" both count, and an encoding that
        // Util.isTextEmpty reports empty means no decompression.
        return !Util.isTextEmpty(contentEncoding()) && contentEncoding().contains("gzip");
    }


    /**
     * @return Internet media type, 例如： "application/json;charset=UTF-8;version=1" 。document描述中的"Content-Type"
     */
    public abstract MediaType contentType();

    /**
     * Returns the number of bytes in the response body.
     */
    public abstract long contentLength();

    /**
     * @return document描述中的"Content-Encoding"，可能为空(null).
     */
    public abstract String contentEncoding();

    public abstract InputStream stream();

    /**
     * The array is decompressed content, so its length can differ from contentLength for gzipped
     * bodies.
     */
    public final byte[] bytes() {
        return content;
    }

    public final String string() {
        return contentString;
    }

    /**
     * Returns a new response body that transmits {@code body}.
     */
    public static ResponseBody create(final MediaType contentType, final long contentLength,
            final String contentEncoding, final InputStream stream) throws IOException {
        // The parameters are captured as final locals, so these overrides already return them when
        // the superclass constructor reads the stream.
        return new ResponseBody() {
            @Override public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return contentLength;
            }

            @Override public String contentEncoding() {
                return contentEncoding;
            }

            @Override
            public InputStream stream() {
                return stream;
            }
        };
    }

    @Override public void close() throws IOException {
        // A subclass whose stream() returns null gets nothing closed. The stream is closed even
        // though the constructor has already read it to the end.
        if (stream() != null) {
            stream().close();
        }
    }
}
