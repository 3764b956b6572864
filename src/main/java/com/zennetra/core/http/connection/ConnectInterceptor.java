/*
 * Creates a new Http1Connection for each intercepted call and passes it down the chain with the
 * unchanged request, so later interceptors such as CallServerInterceptor get it from connection().
 */
package com.zennetra.core.http.connection;

import com.zennetra.core.http.HttpClient;
import com.zennetra.core.http.Interceptor;
import com.zennetra.core.http.Response;
import com.zennetra.core.http.internal.http.RealInterceptorChain;

import java.io.IOException;

public class ConnectInterceptor implements Interceptor {
    private static final String TAG = "ConnectInterceptor";
    private HttpClient mClient;

    public ConnectInterceptor(HttpClient client) {
        this.mClient = client;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The cast throws ClassCastException for any chain other than RealInterceptorChain, whose
        // two-argument proceed is needed to hand over the connection.
        RealInterceptorChain interceptorChain = (RealInterceptorChain) chain;
        Http1Connection http1Connection = new Http1Connection();

        return interceptorChain.proceed(chain.request(),http1Connection);
    }
}
