/*
 * Tells from an HTTP method name, compared case-sensitively, whether a request must carry a body
 * or may carry one.
 */
package com.zennetra.core.http.internal.http;

public final class HttpMethod {

    private HttpMethod() {
    }

    public static boolean requiresRequestBody(String method) {
        return method.equals("POST") || method.equals("PUT") || method.equals("PATCH");
    }

    public static boolean permitsRequestBody(String method) {
        return !(method.equals("GET") || method.equals("HEAD"));
    }
}
