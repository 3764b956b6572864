package com.zennetra.core.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * One step of a call: it may change the request, hands it on with {@link Chain#proceed} and may
 * change the response that comes back.
 */
public interface Interceptor {

    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;

        Connection connection();

        Call call();

        int connectTimeoutMillis();

        int readTimeoutMillis();

        int writeTimeoutMillis();

        Chain withConnectTimeout(int timeout, TimeUnit unit);

        Chain withReadTimeout(int timeout, TimeUnit unit);

        Chain withWriteTimeout(int timeout, TimeUnit unit);
    }
}
