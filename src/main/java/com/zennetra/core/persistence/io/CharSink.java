package com.zennetra.core.persistence.io;

import com.zennetra.core.basics.Preconditions;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * A destination to which characters can be written, such as a text file. Unlike a {@link
 * Writer}, a {@code CharSink} is not an open, stateful stream that can be
 * written to and closed. Instead, it is a <i>supplier</i> of
 * {@code Writer} instances.
 *
 * <p>{@code CharSink} provides two kinds of methods:
 *
 * <ul>
 *   <li><b>Methods that return a writer:</b> These methods should be used with care. The
 *       caller is responsible for flushing and closing the returned {@code Writer}.
 *   <li><b>Convenience methods:</b> These are implementations of common operations that
 *       are typically implemented by opening a writer using one of the methods
 *       in the first category, doing something and finally closing the writer
 *       that was opened.
 * </ul>
 */
public abstract class CharSink {

    /**
     * Constructor for use by subclasses.
     */
    protected CharSink() {
    }

    /**
     * Opens a new {@link Writer} for writing to this sink. This method should
     * return a new, independent writer each time it is called.
     *
     * <p>The caller should close the writer when it is finished writing.
     *
     * @throws IOException if an I/O error occurs while opening the writer
     */
    public abstract Writer openStream() throws IOException;

    /**
     * Opens a new buffered {@link Writer} for writing to this sink. If the writer
     * returned by {@link #openStream()} is already a {@link BufferedWriter}, it is
     * returned as is.
     *
     * <p>The caller should close the writer when it is finished writing.
     *
     * @throws IOException if an I/O error occurs while opening the writer
     */
    public Writer openBufferedStream() throws IOException {
        // Each call opens a new writer, which the caller must close. Until it is closed or
        // flushed, buffered characters may not reach the sink.
        Writer writer = openStream();
        // An existing BufferedWriter is reused so the data is not buffered twice.
        return (writer instanceof BufferedWriter) ? (BufferedWriter) writer : new BufferedWriter(writer);
    }

    /**
     * Writes the given character sequence to this sink.
     *
     * @throws IOException if an I/O occurs in the process of reading from
     *                     {@code charSequence} or writing to this sink
     */
    public void write(CharSequence charSequence) throws IOException {
        // The argument is checked before a writer is opened, so a null sequence opens nothing.
        Preconditions.checkNotNull(charSequence);

        try (Writer out = openStream()) {
            out.append(charSequence);
            // Flushing inside the try lets a write failure propagate from this call while the
            // writer is still open. The writer is closed afterwards.
            out.flush();
        }
    }

    /**
     * Copies all characters from the given {@link Reader} to this sink. Does
     * not
     * close {@code reader}.
     *
     * @throws IOException if an I/O error occurs in the process of reading from
     *                     {@code reader} or writing to this sink
     */
    public long writeFrom(Reader reader) throws IOException {
        Preconditions.checkNotNull(reader);

        // Only the writer is closed here. As documented, the reader stays open for the caller.
        try (Writer out = openStream()) {
            long count = CharStreams.copy(reader, out);
            // The count is returned only after a successful flush, so a flush failure throws
            // instead of reporting characters as written.
            out.flush();
            return count;
        }
    }
}
