/*
 * Holds an HTTP response: status code, message, headers, an optional eagerly read body and an
 * optional network response. It is built through Response.Builder, which can also start from an
 * existing response to derive a changed copy. A network response attached to another response must
 * carry neither a body nor its own network response.
 */
package com.zennetra.core.http;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public class Response implements Closeable {
    private final Request mRequest;
    private final int mCode;
    private final String mMessage;
    private final Headers mHeaders;
    private final ResponseBody mBody;
    private final Response mNetworkResponse;

    Response(Builder builder) {
        mRequest = builder.mRequest;
        mCode = builder.mCode;
        mMessage = builder.mMessage;
        // Headers are built here, so later changes to the builder do not reach this response.
        mHeaders = builder.mHeaders.build();
        mBody = builder.mBody;
        mNetworkResponse = builder.mNetworkResponse;
    }

    public ResponseBody body() {
        return mBody;
    }

    public int code() {
        return mCode;
    }

    public boolean isSuccessful() {
        // Only codes 200 to 299 count: 204 gives true, while 199 and 304 give false.
        return mCode >= 200 && mCode < 300;
    }

    public String message() {
        return mMessage;
    }

    public Headers headers() {
        return mHeaders;
    }

    public List<String> header(String name) {
        return mHeaders.get(name);
    }

    public String responseLine(){
        // Reads the response line by making a fresh Headers.Builder from the stored headers, the
        // same place Builder.responseLine writes it.
        return mHeaders.newBuilder().responseLine();
    }

    /**
     * Does nothing; the body and its stream are not closed here, and ResponseBody has its own
     * close.
     */
    @Override
    public void close() throws IOException {

    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private Request mRequest;
        private int mCode;
        private String mMessage;
        private Headers.Builder mHeaders;
        private ResponseBody mBody;
        private Response mNetworkResponse;

        public Builder() {
            mHeaders = new Headers.Builder();
        }

        /**
         * Copies every field, including body and network response, so newBuilder().build() gives
         * an equal response with rebuilt headers.
         */
        Builder(Response response) {
            mRequest = response.mRequest;
            mCode = response.mCode;
            mMessage = response.mMessage;
            mHeaders = response.mHeaders.newBuilder();
            mBody = response.mBody;
            mNetworkResponse = response.mNetworkResponse;
        }

        public Builder request(Request request) {
            this.mRequest = request;
            return this;
        }

        public Builder code(int code) {
            this.mCode = code;
            return this;
        }

        public Builder message(String message) {
            this.mMessage = message;
            return this;
        }

        public Builder header(String name, String value) {
            mHeaders.set(name, value);
            return this;
        }

        public Builder header(String name, List<String> values) {
            mHeaders.set(name, values);
            return this;
        }

        public Builder responseLine(String responseLine){
            mHeaders.responseLine(responseLine);
            return this;
        }

        public Builder addHeader(String name, String value) {
            mHeaders.add(name, value);
            return this;
        }

        public Builder removeHeader(String name) {
            mHeaders.remove(name);
            return this;
        }

        public Builder headers(Headers headers) {
            this.mHeaders = headers.newBuilder();
            return this;
        }

        public Builder body(ResponseBody body) {
            this.mBody = body;
            return this;
        }

        /**
         * Passing null is allowed and clears any earlier network response.
         */
        public Builder networkResponse(Response networkResponse) {
            if (networkResponse != null) {
                checkSupportResponse("networkResponse", networkResponse);
            }
            this.mNetworkResponse = networkResponse;
            return this;
        }

        public Response build() {
            return new Response(this);
        }

        /**
         * A response used as a network response must have no body and no nested network response;
         * otherwise this throws IllegalArgumentException.
         */
        private void checkSupportResponse(String name, Response response) {
            if (response.mBody != null) {
                throw new IllegalArgumentException(name + ".body != null");
            }
            if (response.mNetworkResponse != null) {
                throw new IllegalArgumentException(name + ".networkResponse != null");
            }
        }
    }
}
