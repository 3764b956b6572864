/*
 * An HTTP request run blocking via execute or in the background via enqueue, and cancelable;
 * Factory creates calls.
 */
package com.zennetra.core.http;

import java.io.IOException;

/**
 * http call
 */
public interface Call {

    Request request();

    Response execute() throws IOException;

    void enqueue(Callback responseCallback);

    boolean isCanceled();

    void cancel();

    interface Factory {
        Call newCall(Request request);
    }
}
