/*
 * Base of request bodies: subclasses supply the type, length and encoded bytes, and toUtfBytes
 * encodes text as UTF-8 through Strings.
 */
package com.zennetra.core.http;

import com.zennetra.core.basics.Strings;

import java.nio.charset.Charset;

/**
 * The body of a request, encoded once into bytes.
 */
public abstract class RequestBody {

    public abstract MediaType contentType();

    public abstract long contentLength();

    public abstract byte[] writeTo();

    public static Charset utf8() {
        return Strings.utf8();
    }

    protected static byte[] toUtfBytes(String text) {
        return Strings.utf8Bytes(text);
    }
}
