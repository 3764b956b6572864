/*
 * Declares the steps of one HTTP exchange: connect a Call, open for a Request, set method and
 * headers, and read a Response.
 */
package com.zennetra.core.http;

import java.io.IOException;

/**
 * Build http connection
 */
public interface Connection {

    void connect(final Call call) throws IOException ;

    void openConnection(Request request) throws IOException ;

    void setupMethod() throws IOException;

    void setupHeaders();

    Response readResponse()throws IOException;

}
