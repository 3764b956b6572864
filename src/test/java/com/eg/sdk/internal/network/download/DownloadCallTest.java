/*
 * Checks FileDownloader's resume and failure path against the local server. A 1000-byte partial
 * file at the target path plus ".download" makes the request ask for bytes from 1000 on, and a 404
 * answer must produce only a failure followed by complete, leaving the partial file as it was.
 */
package com.eg.sdk.internal.network.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.eg.sdk.EGTestBase;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class DownloadCallTest extends EGTestBase {

    /** An HTTP error keeps the partial file for a later resume and reports failure, never start. */
    @Test
    public void httpErrorKeepsThePartialFile() throws Exception {
        File target = new File(app.getCacheDir(), "missing.apk");
        File temp = new File(target.getPath() + ".download");
        // The existing 1000 bytes make the next request resume at byte 1000.
        Files.write(temp.toPath(), new byte[1000]);
        List<String> events = new CopyOnWriteArrayList<>();
        FileDownloader.download(server.baseUrl + "files/missing.apk", target, new DownloadListener() {
            public void onStart(File f, long done, long total, boolean resume) { events.add("start"); }
            public void onProgress(File f, long done, long total) { events.add("progress"); }
            public void onSuccess(File f) { events.add("success"); }
            public void onFailure(int code, String message) { events.add("failure " + code); }
            public void onError(Throwable throwable) { events.add("error"); }
            public void onComplete() { events.add("complete"); }
        });
        waitFor("complete", () -> events.contains("complete"));
        // No start or progress event comes before the failure, and complete still follows it.
        assertEquals(List.of("failure 404", "complete"), events);
        assertEquals("bytes=1000-", server.callsTo("files/missing.apk").get(0).params.get("Range"));
        // The partial file keeps its 1000 bytes and the target file is never created.
        assertEquals(1000, temp.length());
        assertFalse(target.exists());
    }
}
