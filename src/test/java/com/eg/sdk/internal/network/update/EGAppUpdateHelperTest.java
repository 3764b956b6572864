/*
 * Tests the update dialog flow against the local server: an update offered through account/ready
 * shows EGAppUpdateDialog, and confirming it downloads the package. The first test slows the file
 * stream so it can pause mid-download, resumes with a Range header, waits for the install prompt,
 * and then checks the installer intent and the saved bytes. The second test gives the dialog
 * already on screen a newer notice and checks that only the newer package is fetched.
 */
package com.eg.sdk.internal.network.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;


import com.eg.sdk.EGTestBase;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import host.StandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EGAppUpdateHelperTest extends EGTestBase {

    /**
     * Account/ready's APP_UPDATE popup → EGAppUpdateDialog → download with progress,
     * paused and resumed with Range → install prompt → installer intent through the FileProvider.
     */
    @Test
    public void updatePopupDownloadsResumesAndInstalls() throws Exception {
        // 200 KiB of random bytes from a fixed seed give a package large enough to pause
        // mid-transfer and fixed content to compare at the end.
        byte[] bytes = new byte[200 * 1024];
        new Random(5).nextBytes(bytes);
        File apk = File.createTempFile("eg-update", ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), bytes);
        server.offerUpdate(2, "2.0.0", apk, false);
        // A 40 ms delay per chunk slows the transfer so that the cancel click lands before it
        // finishes.
        server.fileChunkDelayMillis = 40;
        initEG();
        EGAppUpdateDialog update = (EGAppUpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("升级到 2.0.0 版本", text(update, "eg_sdk_update_title"));
        update.findViewById(id("eg_sdk_update_confirm")).performClick();
        // Cancel is pressed only once some progress exists, so a partial file is left behind.
        waitFor("progress", () -> update.getProgressPercent() > 0);
        update.findViewById(id("eg_sdk_update_cancel")).performClick();
        // The pause counts as done once the progress text starts with the paused label and confirm
        // is enabled again.
        waitFor("pause", () -> text(update, "eg_sdk_update_progress_text").startsWith("已暂停")
                && update.findViewById(id("eg_sdk_update_confirm")).isEnabled());
        // Removing the delay lets the resumed transfer finish quickly.
        server.fileChunkDelayMillis = 0;
        update.findViewById(id("eg_sdk_update_confirm")).performClick();
        waitFor("install prompt", () -> !update.isShowing());
        assertEquals(100, update.getProgressPercent());
        List<StandInServer.Call> fetches = server.callsTo("files/" + apk.getName());
        // The last fetch asked for bytes from a non-zero offset, which shows it resumed. For
        // example, "bytes=65536-" matches the pattern and "bytes=0-" does not.
        assertTrue(fetches.get(fetches.size() - 1).params.get("Range").matches("bytes=[1-9]\\d*-"));

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("下载完成", text(prompt, "eg_sdk_dialog_tip_title"));
        // With install permission granted, the positive button is expected to start the installer
        // intent read next.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        prompt.findViewById(id("eg_sdk_dialog_tip_positive")).performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI uses the org.cocos2dx.javascript.fileprovider authority and the eg_update path,
        // with the file named after the version.
        assertEquals(Uri.parse("content://org.cocos2dx.javascript.fileprovider/eg_update/update-2.0.0.apk"),
                install.getData());
        File downloaded = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "eg_update/update-2.0.0.apk");
        // The file saved under external Downloads/eg_update holds exactly the bytes that were
        // served.
        assertArrayEquals(bytes, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void aLaterNoticeOnTheShownDialogDownloadsItsOwnPackage() throws Exception {
        File apk2 = File.createTempFile("eg-update", ".apk");
        File apk3 = File.createTempFile("eg-update", ".apk");
        apk2.deleteOnExit();
        apk3.deleteOnExit();
        Files.write(apk3.toPath(), new byte[]{3, 3, 3});
        server.offerUpdate(2, "2.0.0", apk2, false);
        initEG();
        EGAppUpdateDialog update = (EGAppUpdateDialog) ShadowDialog.getLatestDialog();
        // The server now offers version 3 while the dialog for version 2 is still shown.
        server.offerUpdate(3, "3.0.0", apk3, false);

        // Calling showUpdateDialog while the dialog is shown retitles that same dialog for 3.0.0.
        EGAppUpdateHelper.showUpdateDialog("3.0.0", "v3", server.baseUrl + "files/" + apk3.getName(), false);
        assertEquals("升级到 3.0.0 版本", text(update, "eg_sdk_update_title"));
        update.findViewById(id("eg_sdk_update_confirm")).performClick();
        waitFor("install prompt", () -> !update.isShowing());
        // The newer package is fetched exactly once and the older one never.
        assertEquals(1, server.callsTo("files/" + apk3.getName()).size());
        assertEquals(0, server.callsTo("files/" + apk2.getName()).size());
    }

    private static String text(Dialog dialog, String idName) {
        return ((TextView) dialog.findViewById(id(idName))).getText().toString();
    }
}
