package com.zennetra.core.http.internal.http;

import com.zennetra.core.http.Interceptor;
import com.zennetra.core.http.Request;
import com.zennetra.core.http.RequestBody;
import com.zennetra.core.http.Response;

import java.io.IOException;

/**
 * Turns the caller's request into what goes on the wire: the body's Content-Type, gzip asked for
 * (ResponseBody unzips it) and a kept-alive connection. The request's timeouts are kept, since
 * Request.Builder(Request) does not copy them.
 */
public class BridgeInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request userRequest = chain.request();
        Request.Builder builder = userRequest.newBuilder()
                .connectTimeout(userRequest.connectTimeout())
                .readTimeout(userRequest.readTimeout())
                .writeTimeout(userRequest.writeTimeout())
                .useCaches(userRequest.useCaches());

        RequestBody body = userRequest.body();
        if (body != null && body.contentType() != null && userRequest.header("Content-Type").isEmpty()) {
            builder.header("Content-Type", body.contentType().toString());
        }
        if (userRequest.header("Accept-Encoding").isEmpty()) {
            builder.header("Accept-Encoding", "gzip");
        }
        if (userRequest.header("Connection").isEmpty()) {
            builder.header("Connection", "Keep-Alive");
        }
        return chain.proceed(builder.build());
    }
}
