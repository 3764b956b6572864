/*
 * Tests the update flow built on UpdateManager, SQUpdateDialog and the system DownloadManager
 * under Robolectric. In the in-app test, storage permission is granted and a connected Wi-Fi
 * network is set up. The package is then enqueued through DownloadManager with its id kept in
 * DBUtil. When the download-complete broadcast arrives, the dialog shows its finished view and one
 * install intent is launched through a FileProvider URI. Other tests cover closing mid-download,
 * optional and forced updates and whether checkUpdateState lets the game go on, the browser way,
 * and the per-update don't-remind flag.
 */
package com.quaviro.androidlibs.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.quaviro.androidlibs.R;
import com.quaviro.androidlibs.SimpleWidgets;
import com.quaviro.androidlibs.download.model.UpdateConfig;
import com.quaviro.androidlibs.view.BingoUpdateDialog;
import com.quaviro.sdklibs.utils.PluginHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private static final String URL = "http://127.0.0.1/warrior-2.0.apk";

    /**
     * The application serves permissions, system services, broadcasts and started activities,
     * while the dialogs sit on the host activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test sets PluginHelper up with a fresh host activity.
        PluginHelper.initWithMainActivity(host);
    }

    /**
     * Builds an update with id 2 whose only varying parts are whether it is forced and which
     * download way it uses.
     */
    private UpdateConfig config(boolean force, int downloadWay) {
        UpdateConfig config = new UpdateConfig();
        config.setUpdateId("2");
        config.setUpdateMsg("new levels");
        config.setUpdateUrl(URL);
        config.setUpdateVersion("2.0");
        config.setisForce(force);
        config.setDownloadWay(downloadWay);
        return config;
    }

    /**
     * Idles the main looper so the dialog is up, then casts the latest dialog to SQUpdateDialog;
     * the cast fails if another kind of dialog is newest.
     */
    private SQUpdateDialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        SQUpdateDialog dialog = (SQUpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static View view(SQUpdateDialog dialog, int id) {
        return dialog.getRootView().findViewById(id);
    }

    /**
     * Gives the in-app download write permission and an active, connected Wi-Fi network, and
     * returns the download manager so the download can be finished later.
     */
    private DownloadManager wifiWithStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // the system's download ids start at 1; the stand-in's at 0
        dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other")));
        return dm;
    }

    /** The system DownloadManager finishes the file the update asked for and says so. */
    private File finishDownload(DownloadManager dm) throws Exception {
        // The id the update stored under sdk_sq_key_downloadId leads to the request it made, which
        // must be for the update's URL.
        long id = DBUtil.getLong(app, "sdk_sq_db_download", "sdk_sq_key_downloadId");
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertEquals(URL, shadowOf(request).getUri().toString());
        // Two bytes are written at the request's destination, so a file exists there when the
        // install is triggered.
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K'});
        }
        // The request is marked successful before the download-complete broadcast carrying its id
        // is sent and the looper idled, so the app's handling runs with that status in place.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        return apk;
    }

    @Test
    public void inAppUpdateDownloadsThroughDownloadManagerAndInstallsThroughFileProvider() throws Exception {
        DownloadManager dm = wifiWithStorage();
        UpdateManager.showUpdateDialog(host, config(false, UpdateConfig.DOWNLOAD_WAY_INNER));
        SQUpdateDialog dialog = shownDialog();

        // OK starts the download, and the dialog switches to its downloading view.
        view(dialog, R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(dialog, R.id.sq_sdk_update_view_downloading).getVisibility());

        File apk = finishDownload(dm);

        // After the broadcast the dialog shows its finished view and an install intent has been
        // started.
        assertEquals(View.VISIBLE, view(dialog, R.id.sq_sdk_update_view_download_finish).getVisibility());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is shared through the FileProvider authority under its downloads path with
        // read permission granted, not as a file URI.
        assertEquals("content://org.cocos2dx.javascript.fileprovider/downloads/" + apk.getName(), install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // No second started activity means the install was launched once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anUpdateClosedWhileDownloadingLeavesTheInstallToTheNextPrompt() throws Exception {
        DownloadManager dm = wifiWithStorage();
        UpdateManager.showUpdateDialog(host, config(false, UpdateConfig.DOWNLOAD_WAY_INNER));
        SQUpdateDialog closed = shownDialog();
        view(closed, R.id.btn_ok).performClick();
        // Close is pressed while the download runs, then a new dialog for the same update is
        // shown.
        view(closed, R.id.img_dialog_close).performClick();
        UpdateManager.showUpdateDialog(host, config(false, UpdateConfig.DOWNLOAD_WAY_INNER));
        shownDialog();

        // The download finishes after the first dialog is gone, yet one install is still started.
        finishDownload(dm);

        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void optionalUpdateCanBeClosedAndThenLetsTheGameGoOn() {
        // Counts how often the game is told to go on.
        AtomicInteger goOn = new AtomicInteger();
        SimpleWidgets.getInstance().showUpdate(
                new BingoUpdateDialog.showUpdateDialogParams("new levels", "2.0", URL, false), goOn::incrementAndGet);
        SQUpdateDialog dialog = shownDialog();
        // Showing an optional update does not yet let the game go on.
        assertEquals(0, goOn.get());
        // The browser option is gone for this optional update shown through SimpleWidgets.
        assertEquals(View.GONE, view(dialog, R.id.sq_sdk_dialog_text_update_browser).getVisibility());

        view(dialog, R.id.img_dialog_close).performClick();

        assertFalse(dialog.isShowing());
        // Closing an optional update dismisses it and lets the game go on exactly once.
        assertEquals(1, goOn.get());
        // with no update on screen the game goes on at once
        UpdateManager.checkUpdateState(goOn::incrementAndGet);
        assertEquals(2, goOn.get());
    }

    @Test
    public void forcedUpdateHasNoCloseButOffersTheBrowser() {
        UpdateManager.showUpdateDialog(host, config(true, UpdateConfig.DOWNLOAD_WAY_EXTERNAL));
        SQUpdateDialog dialog = shownDialog();
        // A forced update has no close button, and the browser option is shown.
        assertEquals(View.GONE, view(dialog, R.id.img_dialog_close).getVisibility());
        assertEquals(View.VISIBLE, view(dialog, R.id.sq_sdk_dialog_text_update_browser).getVisibility());
        AtomicInteger goOn = new AtomicInteger();
        // While a forced update is on screen, checkUpdateState holds the callback back.
        UpdateManager.checkUpdateState(goOn::incrementAndGet);
        assertEquals(0, goOn.get());

        // the browser way opens the package URL instead of downloading it
        view(dialog, R.id.btn_ok).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(URL, browser.getDataString());
        // The forced dialog stays up after the browser opens, and the test then dismisses it
        // directly.
        assertTrue(dialog.isShowing());
        dialog.dismiss();
    }

    @Test
    public void dontRemindAgainHoldsForThatUpdateOnly() {
        // Each update id has its own flag, so marking 3 leaves 4 unset.
        assertFalse(UpdateManager.isDontRemindAgain(app, "3"));
        UpdateManager.setDontRemindAgain(app, "3");
        assertTrue(UpdateManager.isDontRemindAgain(app, "3"));
        assertFalse(UpdateManager.isDontRemindAgain(app, "4"));
    }
}
