/*
 * Each test gets a started server, the Robolectric Application and a newly registered callback.
 * The SDK core is bound to the new Application again whenever it still holds an earlier one, by
 * clearing its private initialized flag through reflection. The helpers drive the main looper:
 * waitFor polls a condition, startedActivity builds the activity the code last started, and view
 * and id find views by resource-id name. After each test, shown dialogs are dismissed and the
 * server's update, delay and banned-channel settings are reset.
 */
package com.eg.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.eg.sdk.callback.CallbackManager;
import com.eg.sdk.callback.EGSdkCallback;
import com.eg.sdk.internal.EGSdkCore;
import com.eg.sdk.internal.widget.PrivacyDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import host.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared set-up of the EG SDK tests: the stand-in server, the SDK core on this test's Application
 * (its static state outlives the one of the previous test), and an EGSdkCallback that records
 * "kind code" for each result.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EGTestBase {

    protected StandInServer server;
    protected Application app;
    /**
     * Concurrent collections let callbacks add entries on any thread while waitFor reads them on
     * the test thread.
     */
    protected final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Keeps only the latest extras for each kind, because a later callback of the same kind
     * replaces them.
     */
    protected final Map<String, JSONObject> extras = new ConcurrentHashMap<>();

    @Before
    public void setUpEG() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // The reset runs only when the core's context differs from this test's Application;
        // otherwise the core already set up is kept.
        if (EGSdkCore.get().getAppContext() != app) {
            Field initialized = EGSdkCore.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            ((AtomicBoolean) initialized.get(EGSdkCore.get())).set(false);
            EGSdkCore.get().sdkInitialize(app, null);
        }
        // Removing earlier callbacks stops a previous test's recorder from receiving this test's
        // results.
        CallbackManager.get().clearCallbacks();
        EGSdk.get().registerCallback(new EGSdkCallback() {
            public void onInitCallback(int r, JSONObject e) { record("init", r, e); }
            public void onLoginCallback(int r, JSONObject e) { record("login", r, e); }
            public void onPayCallback(int r, JSONObject e) { record("pay", r, e); }
            public void onLogoutCallback(int r, JSONObject e) { record("logout", r, e); }
            public void onQuitCallback(int r, JSONObject e) { record("quit", r, e); }
            public void onCommonCallback(int r, JSONObject e) { record("common", r, e); }
        });
    }

    @After
    public void tearDownEG() {
        // The SDK's dialogs keep static references; a dialog left open would be dismissed later
        // from another test's looper.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // The server settings that a test may change are put back for the next test.
        server.updateFile = null;
        server.fileChunkDelayMillis = 0;
        server.bannedPayChannels.clear();
    }

    private void record(String kind, int code, JSONObject json) {
        extras.put(kind, json);
        // Entries read as kind then code; for example, a login callback with code 1000 adds "login
        // 1000".
        results.add(kind + " " + code);
    }

    protected static Activity hostActivity() {
        // setup() takes the activity through create, start, resume and visible, so it becomes the
        // latest screen shown.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time. Each round runs the pending main-looper
        // tasks and then sleeps 20 ms so that background threads can make progress.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more, so a condition met on the last round still passes.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Builds the activity the code started last (through its intent). */
    protected Activity startedActivity() throws ClassNotFoundException {
        // getNextStartedActivity takes the intent out of Robolectric's queue, so each call returns
        // the next start not yet read.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> clazz =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The activity is built with the started intent so that its extras reach it.
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    protected static <T extends View> T view(Dialog dialog, String idName) {
        return dialog.findViewById(id(idName));
    }

    protected static <T extends View> T view(Activity activity, String idName) {
        return activity.findViewById(id(idName));
    }

    protected static int id(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        // Looks up the id by name in the app's package; getIdentifier returns 0 for a name it does
        // not know.
        return app.getResources().getIdentifier(idName, "id", app.getPackageName());
    }

    /** EGSdk.init with both keys, agreeing to the privacy dialog when it shows, until init 1000. */
    protected void initEG() throws Exception {
        hostActivity();
        EGSdk.get().init(new JSONObject().put("app_id", "eg-test-app").put("event_app_id", "eg-test-event"));
        // The agree button is clicked only when privacy has not already been agreed.
        if (!PrivacyDialog.isAgreed()) {
            view(ShadowDialog.getLatestDialog(), "joyo_union_privacy_agree").performClick();
        }
        waitFor("init 1000", () -> results.contains("init 1000"));
    }
}
