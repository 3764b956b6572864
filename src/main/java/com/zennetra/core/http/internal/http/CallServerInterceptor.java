/*
 * Ends the chain: it never calls proceed, but runs the chain's connection through open, headers,
 * method, body write and response read, in that order, and returns that response.
 */
package com.zennetra.core.http.internal.http;

import com.zennetra.core.http.Connection;
import com.zennetra.core.http.Interceptor;
import com.zennetra.core.http.Request;
import com.zennetra.core.http.Response;

import java.io.IOException;

public class CallServerInterceptor implements Interceptor {
  @Override
  public Response intercept(Chain chain) throws IOException {
    RealInterceptorChain interceptorChain = (RealInterceptorChain) chain;
    Request request = chain.request();
    Connection connection = interceptorChain.connection();
    // A chain carries a connection when an earlier interceptor, such as ConnectInterceptor, passed
    // one through the two-argument proceed.
    if(connection == null)
      throw new RuntimeException(getClass().getSimpleName() + " connection is null");

    connection.openConnection(request);
    connection.setupHeaders();
    connection.setupMethod();
    connection.connect(interceptorChain.call());
    return connection.readResponse();
  }
}
