package com.zennetra.core.persistence.io;

import com.zennetra.core.basics.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for InputStreams and OutputStreams; none of them closes a stream.
 *
 * @see CharStreams
 */
public final class ByteStreams {

    private static final int BUFFER_SIZE = 0x2000;

    private ByteStreams() {
    }

    static byte[] createBuffer() {
        return new byte[BUFFER_SIZE];
    }

    /**
     * Copies all bytes and returns how many there were.
     */
    public static long copy(InputStream from, OutputStream to) throws IOException {
        Preconditions.checkNotNull(from);
        Preconditions.checkNotNull(to);
        byte[] buf = createBuffer();
        long total = 0;
        int r;
        while ((r = from.read(buf)) != -1) {
            to.write(buf, 0, r);
            total += r;
        }
        return total;
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /**
     * Reads and drops all bytes; returns how many there were.
     */
    public static long exhaust(InputStream in) throws IOException {
        long total = 0;
        long read;
        byte[] buf = createBuffer();
        while ((read = in.read(buf)) != -1) {
            total += read;
        }
        return total;
    }

    /**
     * Reads until len bytes are read or the stream ends; returns how many were read.
     */
    public static int read(InputStream in, byte[] b, int off, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int result = in.read(b, off + total, len - total);
            if (result == -1) {
                break;
            }
            total += result;
        }
        return total;
    }
}
