/*
 * Sends one request over HttpURLConnection and turns the reply into a Response.
 * CallServerInterceptor calls the methods in a fixed order: openConnection stores the request and
 * creates the URL connection, setupHeaders and setupMethod configure it, connect writes any body,
 * and readResponse reads the status, headers and body stream. Every step after openConnection
 * reads mRequest and mURLConnection, so calling one of them first fails with a
 * NullPointerException.
 */
package com.zennetra.core.http.connection;

import com.zennetra.core.http.Call;
import com.zennetra.core.http.Connection;
import com.zennetra.core.http.MediaType;
import com.zennetra.core.http.Request;
import com.zennetra.core.http.RequestBody;
import com.zennetra.core.http.Response;
import com.zennetra.core.http.ResponseBody;
import com.zennetra.core.http.internal.Util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class Http1Connection implements Connection {

    private Request mRequest;

    private HttpURLConnection mURLConnection;

    @Override
    public void openConnection(Request request) throws IOException {
        mRequest = request;
        URL url = mRequest.url();
        if(mRequest.isHttps())
        {
            // Both branches store into the same HttpURLConnection field; the HTTPS cast only makes
            // a mismatched connection fail early with ClassCastException.
            mURLConnection = (HttpsURLConnection) url.openConnection();
        }else
        {
            mURLConnection = (HttpURLConnection) url.openConnection();
        }
        // Copies the JVM-wide redirect default onto this instance, so redirects follow whatever
        // that static setting is when the connection opens.
        mURLConnection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        // A chunk length of 0 lets HttpURLConnection pick its default chunk size, so any body is
        // streamed without a Content-Length. Only a request with a body streams: a streaming GET
        // fails on the JDK's HttpURLConnection ("cannot write ... if doOutput=false").
        if (mRequest.body() != null)
            mURLConnection.setChunkedStreamingMode(0);
        mURLConnection.setConnectTimeout(mRequest.connectTimeout());
        mURLConnection.setReadTimeout(mRequest.readTimeout());
        mURLConnection.setUseCaches(mRequest.useCaches());
    }

    @Override
    public void setupHeaders() {
        // The map holds one value per header name, and setRequestProperty replaces any value set
        // earlier for the same key.
        Map<String,String> headers = mRequest.headers().mapHeaders();
        for(Map.Entry<String,String> items : headers.entrySet())
        {
            mURLConnection.setRequestProperty(items.getKey(),items.getValue());
        }
    }

    @Override
    public void setupMethod() throws IOException {
        String method = mRequest.method();
        // Methods other than GET and POST are set as given; output is enabled when the request
        // has a body.
        switch (method)
        {
            case "GET":
                mURLConnection.setRequestMethod("GET");
                break;
            case "POST":
                // POST enables output even when the body is null, so connect can still open the
                // output stream.
                mURLConnection.setDoOutput(true);
                mURLConnection.setRequestMethod("POST");
                break;
            default:
                if (mRequest.body() != null)
                    mURLConnection.setDoOutput(true);
                mURLConnection.setRequestMethod(method);
                break;
        }
    }

    @Override
    public void connect(Call call) throws IOException {
        String method = mRequest.method();
        // When there is a body, the default case falls through into the POST case. For example, a
        // PUT with a body is written just like a POST, while a DELETE without one sends nothing
        // here.
        switch (method)
        {
            case "GET":
                break;
            default:
                if (mRequest.body() == null)
                    break;
            case "POST":
                RequestBody body = mRequest.body();
                // Opening the output stream starts the connection; for POST this happens even when
                // there is nothing to write.
                DataOutputStream stream = new DataOutputStream(mURLConnection.getOutputStream());
                if(body != null && body.writeTo() != null)
                {
                    stream.write(body.writeTo());
                    stream.flush();
                    stream.close();
                }
                break;
        }
    }

    @Override
    public Response readResponse() throws IOException {
        // getResponseCode sends the request if needed and waits for the status line;
        // getContentLength is -1 when the length is unknown.
        int responseCode = mURLConnection.getResponseCode();
        int contentLength = mURLConnection.getContentLength();
        // 空响应处理
        if( (responseCode == 204 || responseCode == 205) && contentLength > 0)
            throw new ProtocolException("HTTP " + responseCode + " had non-zero Content-Length:" + contentLength);
        // 客户端出错处理
        if(responseCode >= 400 && responseCode < 500) {
            // Both 4xx and 5xx replies become an IOException. Its message is the error body text
            // whenever an error stream exists, so a 404 with body "not found" throws with the
            // message "not found".
            String errorMsg = "HTTP " + responseCode + " occur server error";
            throw exception(mURLConnection.getErrorStream(), errorMsg);
        }
        // 服务器端出错处理
        if(responseCode >= 500){
            String errorMsg = "HTTP " + responseCode + " occur server error";
            throw exception(mURLConnection.getErrorStream(),errorMsg);
        }

        Response.Builder builder = new Response.Builder();
        builder.code(responseCode);

        for(Map.Entry<String,List<String>> item :mURLConnection.getHeaderFields().entrySet())
        {
            // HttpURLConnection stores the status line under a null key, so it becomes the
            // response line, and every other key is copied as a header with all its values.
            if(item.getKey() == null)
                builder.responseLine(item.getValue().get(0));
            else
                builder.header(item.getKey(),item.getValue());
        }
        builder.message(mURLConnection.getResponseMessage());
        String contentType = mURLConnection.getContentType();
        String encoding = mURLConnection.getContentEncoding();
        // The input stream is wrapped, not read here, so it stays open until whoever reads the
        // body consumes it.
        ResponseBody body = ResponseBody.create(MediaType.get(contentType), contentLength,encoding, mURLConnection.getInputStream());
        builder.body(body);

        return builder.build();
    }

    /**
     * Reads the whole error stream, which readStream also closes, and decodes it with the platform
     * default charset; a null stream keeps the given message.
     */
    private IOException exception(InputStream stream,String error) throws IOException {
        byte[] result = Util.readStream(stream);
        if(result != null)
            error = new String(result);

        return new IOException(error);
    }
}
