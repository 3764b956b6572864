package com.zennetra.core.persistence.io;

import com.zennetra.core.basics.Preconditions;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.CharBuffer;

/**
 * Utility class for helper methods to deal with Readers and Writers and their
 * implementations.
 *
 * @see ByteStreams
 */
public class CharStreams {

    /**
     * This is a heap buffer of DEFAULT_BUF_SIZE chars, 0x800 = 2048.
     */
    static CharBuffer createBuffer() {
        return CharBuffer.allocate(DEFAULT_BUF_SIZE);
    }

    private CharStreams() {
    } // Non-instantiable

    /**
     * Copies all characters from the {@link Reader} to the {@link Appendable}.
     * Does not close or flush either object.
     *
     * @param from the object to read from
     * @param to   the object to write to
     * @return the number of characters copied
     * @throws IOException if an I/O error occurs
     */
    public static long copy(Reader from, Appendable to) throws IOException {
        Preconditions.checkNotNull(from);
        Preconditions.checkNotNull(to);
        // A StringBuilder receives chunks through append(char[], int, int) and takes a dedicated
        // path.
        if (to instanceof StringBuilder) {
            return copyReaderToBuilder(from, (StringBuilder) to);
        } else if (to instanceof Writer) {
            return copyReaderToWriter(from, (Writer) to);
        } else {
            CharBuffer buf = createBuffer();
            long total = 0;
            while (from.read(buf) != EOF) {
                buf.flip();
                total += buf.remaining();
                to.append(buf);
                buf.clear();
            }
            return total;
        }
    }

    private static long copyReaderToBuilder(Reader from, StringBuilder to) throws IOException {
        Preconditions.checkNotNull(from);
        Preconditions.checkNotNull(to);
        char[] buf = new char[DEFAULT_BUF_SIZE];
        int nRead;
        long total = 0;
        // A read may return fewer chars than buf.length, so only nRead chars are passed on. -1
        // ends the loop.
        while ((nRead = from.read(buf)) != -1) {
            to.append(buf, 0, nRead);
            // The total is a long so that counts past Integer.MAX_VALUE characters do not wrap.
            total += nRead;
        }
        return total;
    }

    private static long copyReaderToWriter(Reader from, Writer to) throws IOException {
        Preconditions.checkNotNull(from);
        Preconditions.checkNotNull(to);
        char[] buf = new char[DEFAULT_BUF_SIZE];
        int nRead;
        long total = 0;
        // Same loop as the builder copy, but it writes to a Writer. Nothing is flushed.
        while ((nRead = from.read(buf)) != -1) {
            to.write(buf, 0, nRead);
            total += nRead;
        }
        return total;
    }

    /**
     * Reads all characters from a {@link Reader} into a {@link String}.
     * Does
     * not close the {@code Reader}.
     *
     * @param reader the object to read from
     * @return a string containing all the characters
     * @throws IOException if an I/O error occurs
     */
    public static String toString(Reader reader) throws IOException {
        // The reader is left open. The whole content is held in memory.
        return toStringBuilder(reader).toString();
    }

    private static StringBuilder toStringBuilder(Reader reader) throws IOException {
        StringBuilder to = new StringBuilder();
        copyReaderToBuilder(reader, to);
        return to;
    }

    /**
     * Size of the character buffers used for copying.
     */
    private static final int DEFAULT_BUF_SIZE = 0x800;

    /**
     * End-of-file.
     */
    private static final int EOF = -1;
}
