/*
 * Downloads a URL to a local file over HttpURLConnection, following redirects by hand so the hop
 * count can be capped. downloadImageToFile loops over three outcomes per response: turn a redirect
 * (as judged by isRedirect) into the next URL, stream a 200 body to disk through writeToFile, or
 * stop. Bad statuses and redirect problems are logged and end the call without throwing, while I/O
 * errors from connecting or copying are thrown to the caller.
 */
package com.eg.sdk.internal.network;

import android.text.TextUtils;

import com.eg.sdk.internal.EGLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>
 * 资源下载
 */
public final class EGDownloader {

    private static final int CONNECT_TIMEOUT = 30_000;
    private static final int READ_TIMEOUT = 30_000;
    private static final int MAX_REDIRECTS = 5;

    private EGDownloader() {
    }

    /**
     * <p>
     * 下载远程资源到本地文件
     *
     */
    public static void downloadImageToFile(String url, File destFile) throws IOException {
        // An empty URL or a null file is a silent no-op with nothing logged.
        if (TextUtils.isEmpty(url) || destFile == null) {
            return;
        }
        String currentUrl = url;
        int redirectCount = 0;
        while (true) {
            HttpURLConnection connection = null;
            try {
                URL u = new URL(currentUrl);
                connection = (HttpURLConnection) u.openConnection();
                // Automatic following is off so that the loop itself sees each redirect and can
                // enforce MAX_REDIRECTS.
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);

                int responseCode = connection.getResponseCode();
                if (isRedirect(responseCode)) {
                    String location = connection.getHeaderField("Location");
                    // The post-increment lets counts 0 to 4 pass, so five redirects are followed
                    // and a sixth ends the call. A redirect with no Location header also ends here
                    // under the same log message.
                    if (TextUtils.isEmpty(location) || redirectCount++ >= MAX_REDIRECTS) {
                        EGLog.e("Download redirect exceeded, url=%s", currentUrl);
                        return;
                    }
                    currentUrl = new URL(u, location).toString();
                    // continue still runs the finally block, so each hop's connection is
                    // disconnected before the next one opens.
                    continue;
                }
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    EGLog.e("Download file failed, code=%s, message=%s",
                            responseCode, connection.getResponseMessage());
                    return;
                }
                writeToFile(connection.getInputStream(), destFile);
                return;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * <p>
     * 写入文件
     *
     */
    private static void writeToFile(InputStream is, File destFile) throws IOException {
        File parent = destFile.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if the directory is still missing, opening the
            // output stream throws FileNotFoundException.
            parent.mkdirs();
        }
        // Both streams are closed on exit, including the connection stream passed in;
        // FileOutputStream replaces any existing content of the file.
        try (InputStream input = is;
             FileOutputStream fos = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        }
    }

    /**
     * <p>
     * 是否为重定向
     *
     */
    private static boolean isRedirect(int code) {
        // 301, 302, 303, 307 and 308 count as redirects; other 3xx codes such as 304 fall through
        // to the non-200 failure branch.
        return code == HttpURLConnection.HTTP_MOVED_PERM
                || code == HttpURLConnection.HTTP_MOVED_TEMP
                || code == HttpURLConnection.HTTP_SEE_OTHER
                || code == 307
                || code == 308;
    }
}
