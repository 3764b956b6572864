package com.zennetra.core.persistence.io;

import com.zennetra.core.basics.Preconditions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A readable source of characters, such as a text file. Unlike a {@link Reader}, a CharSource
 * is not an open, stateful stream of characters that can be read and closed. Instead, it is a
 * read-only <i>supplier</i> of {@code Reader} instances.
 *
 * <p>{@code CharSource} provides two kinds of methods:
 *
 * <ul>
 *   <li><b>Methods that return a reader:</b> These methods should be used with care. The
 *       caller is responsible for closing the returned {@code Reader}.
 *   <li><b>Convenience methods:</b> These are implementations of common operations that
 *       are typically implemented by opening a reader using one of the methods in the
 *       first category, doing something and finally closing the reader that was opened.
 * </ul>
 */
public abstract class CharSource {

    /**
     * Constructor for use by subclasses.
     */
    protected CharSource() {
    }

    /**
     * Opens a new {@link Reader} for reading from this source. This method should
     * return a
     * new, independent reader each time it is called.
     *
     * <p>The caller is responsible for closing the reader.
     *
     * @throws IOException if an I/O error occurs in the process of opening the reader
     */
    public abstract Reader openStream() throws IOException;

    /**
     * This method returns a {@link BufferedReader} for reading from this source.
     * If the reader returned by {@link #openStream()} is already a
     * {@code BufferedReader}, it is returned as is; otherwise it is wrapped in one.
     *
     * <p>The caller is responsible for closing the reader.
     *
     * @throws IOException if an I/O error occurs in the process of opening the
     *                     reader
     * @see #openStream()
     */
    public BufferedReader openBufferedStream() throws IOException {
        // Each call opens a new reader, which the caller must close.
        Reader reader = openStream();
        // An existing BufferedReader is reused. Anything else is wrapped, and closing the wrapper
        // closes the inner reader.
        return (reader instanceof BufferedReader)
                ? (BufferedReader) reader : new BufferedReader(reader);
    }

    /**
     * Reads the contents of this char source as a string.
     *
     * @throws IOException if an I/O error occurs in the process of reading from
     *                     this source
     */
    public String read() throws IOException {
        // CharStreams.toString does not close the reader, so try-with-resources here closes it
        // even when reading fails.
        try (Reader reader = openStream()) {
            return CharStreams.toString(reader);
        }
    }

    /**
     * Reads all the lines of this source as a list of strings. The returned list
     * will be
     * empty if the source is empty. The returned list and its contained strings
     * are
     * both immutable.
     *
     * @throws IOException if an I/O error occurs in the process of reading from
     *                     this source
     */
    public List<String> readLines() throws IOException {
        // A BufferedReader is required for readLine. Closing it closes the reader from openStream.
        try (BufferedReader reader = openBufferedStream()) {
            List<String> result = new ArrayList<>();
            String line;
            // readLine strips the terminator (\n, \r or \r\n). A final terminator adds no empty
            // line, so "a\nb\n" gives ["a", "b"] and an empty source gives an empty list.
            while ((line = reader.readLine()) != null) {
                result.add(line);
            }
            // The backing list is local and no other reference to it escapes, so the unmodifiable
            // wrapper cannot change under the caller.
            return Collections.unmodifiableList(result);
        }
    }

    /**
     * Copies the contents of this source to the given appendable.
     *
     * @return the number of characters copied
     * @throws IOException if an I/O error occurs in the process of reading from
     *                     this source or writing to {@code appendable}
     */
    public long copyTo(Appendable appendable) throws IOException {
        // The argument is checked before a reader is opened. The appendable is neither flushed nor
        // closed.
        Preconditions.checkNotNull(appendable);
        try (Reader reader = openStream()) {
            return CharStreams.copy(reader, appendable);
        }
    }
}
