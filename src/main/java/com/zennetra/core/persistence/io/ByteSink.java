package com.zennetra.core.persistence.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A destination of bytes, such as a file, that opens a new OutputStream on each call.
 *
 * @see CharSink
 */
public abstract class ByteSink {

    protected ByteSink() {
    }

    public abstract OutputStream openStream() throws IOException;
}
