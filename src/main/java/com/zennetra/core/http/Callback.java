/*
 * Receives an enqueued Call's outcome: an IOException or a Response.
 */
package com.zennetra.core.http;

import java.io.IOException;

public interface Callback {

    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;

}
