package com.zennetra.core.persistence.io;

import com.zennetra.core.basics.Preconditions;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * A readable source of bytes, such as a file. Unlike an {@link InputStream}, a byte source is
 * not a stream: it can be opened multiple times, possibly returning a different stream each
 * time.
 */
public abstract class ByteSource {

    /**
     * Constructor for use by subclasses.
     */
    protected ByteSource() {
    }

    /*
     * Abstract methods begin---------------------------------------------
     */

    /**
     * Opens a fresh {@link InputStream} for this source.
     *
     * @return a new stream for the source
     * @throws IOException if the stream cannot be created
     */
    public abstract InputStream openStream() throws IOException;

    /*
     * Abstract methods end---------------------------------------------
     */
    /**
     * Opens a new buffered {@link InputStream} for reading from this source. If the stream
     * returned by {@link #openStream()} is already a {@link BufferedInputStream}, it is
     * returned as is. The caller is responsible for closing the stream.
     *
     * @return a new input stream
     * @throws IOException if an I/O error occurs in the process of opening the stream
     */
    public InputStream openBufferedStream() throws IOException {
        // Every call opens a new stream from the subclass, so the returned stream belongs to the
        // caller alone and must be closed by the caller.
        InputStream inputStream = openStream();
        // An existing BufferedInputStream is reused rather than wrapped again. The cast only
        // narrows the static type and never fails after the instanceof test.
        return inputStream instanceof BufferedInputStream
                ? (BufferedInputStream) inputStream : new BufferedInputStream(inputStream);
    }

    /**
     * Returns whether the source has zero bytes, by opening a stream and checking for EOF.
     *
     * @return true if the opened stream has no content
     * @throws IOException if an I/O error occurs in the process of reading from this source
     */
    public boolean isEmpty() throws IOException {
        // At most one byte is read. A result of -1 means end of stream, so a zero-length source
        // returns true. The stream is closed on every path.
        try (InputStream inputStream = openStream()) {
            return inputStream.read() == -1;
        }
    }

    /**
     * Return the size of the source. Default implementation would open a stream to read the
     * size.
     */
    public long size() throws IOException {
        // The default makes a full pass over the data to count it. Subclasses that know their
        // length more cheaply can override this.
        try (InputStream inputStream = openStream()) {
            return ByteStreams.exhaust(inputStream);
        }
    }

    /**
     * Reads the full contents of this byte source as a byte array.
     *
     * @return the contents of this byte source as a byte array
     * @throws IOException if an I/O error occurs in the process of reading from this source
     */
    public byte[] read() throws IOException {
        try (InputStream inputStream = openStream()) {
            return ByteStreams.toByteArray(inputStream);
        }
    }

    /**
     * Copies the contents of this byte source to the given {@code OutputStream}.
     *
     * @param output the output stream to write to
     * @return the number of bytes written
     * @throws IOException if an I/O error occurs in the process of reading from this source or
     *                     writing to {@code output}
     */
    public long copyTo(OutputStream output) throws IOException {
        // The argument is checked before a stream is opened, so a null output opens nothing.
        Preconditions.checkNotNull(output);

        try (InputStream inputStream = openStream()) {
            return ByteStreams.copy(inputStream, output);
        }
    }

    /**
     * Copies the contents of this byte source to the given {@code ByteSink}.
     *
     * @param sink the byte receiver to write to
     * @return the number of bytes written
     * @throws IOException if an I/O error occurs in the process of reading from this source or
     *                     writing to {@code sink}
     */
    public long copyTo(ByteSink sink) throws IOException {
        // The argument is checked before the source is opened.
        Preconditions.checkNotNull(sink);
        try (InputStream inputStream = openStream();
             OutputStream outputStream = sink.openStream()) {
            return ByteStreams.copy(inputStream, outputStream);
        }
    }

    /**
     * Checks that the contents of this byte source are equal to the contents of the given byte
     * source.
     *
     * @param other the other byte source to compare the contents of this byte source against
     * @return {@code true} if the contents of this byte source are equal to the contents of the
     * given byte source
     * @throws IOException if an I/O error occurs in the process of reading from either source
     */
    public boolean contentEquals(ByteSource other) throws IOException {
        Preconditions.checkNotNull(other);

        // Each source gets its own buffer, and each loop pass reads one chunk from both sources.
        byte[] buf1 = ByteStreams.createBuffer();
        byte[] buf2 = ByteStreams.createBuffer();
        try (InputStream input1 = openStream();
             InputStream input2 = other.openStream()) {
            while (true) {
                int read1 = ByteStreams.read(input1, buf1, 0, buf1.length);
                int read2 = ByteStreams.read(input2, buf2, 0, buf2.length);
                // Different chunk lengths mean the contents differ, whatever the bytes held so far.
                if (read1 != read2 || !Arrays.equals(buf1, buf2)) {
                    return false;
                } else if (read1 != buf1.length) {
                    return true;
                }
            }
        }
    }

    /**
     * Returns a view of the given byte source as a {@link CharSource} using the given {@code
     * charset}.
     *
     * @param charset the charset used to decode the bytes in this byte source into characters
     */
    public CharSource asCharSource(Charset charset) {
        // This returns a view, and no bytes are read here. Each reader opened from it opens a
        // fresh stream from this source.
        return new AsCharSource(charset);
    }

    /**
     * A char source that reads bytes from this source and decodes them as characters using a
     * charset.
     */
    class AsCharSource extends CharSource {

        final Charset charset;

        AsCharSource(Charset charset) {
            // The charset is checked here, so a null fails when asCharSource is called rather than
            // on the first read.
            this.charset = Preconditions.checkNotNull(charset);
        }

        @Override
        public Reader openStream() throws IOException {
            // ByteSource.this is needed because a plain openStream() would call this method again.
            // Closing the returned reader also closes the byte stream under it.
            return new InputStreamReader(ByteSource.this.openStream(), charset);
        }
    }
}
