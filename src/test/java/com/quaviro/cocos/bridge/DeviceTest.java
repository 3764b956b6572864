/*
 * Each test runs bridge calls through the BridgeTestBase helpers. It then checks their effects on
 * the Robolectric application and activity, or reads the text of the callback the bridge sent back
 * into the script. Calls that end the process are run under a temporary SecurityManager that
 * records the exit status and throws, so the test JVM keeps running.
 */
package com.quaviro.cocos.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quaviro.androidlibs.webview.activity.WebViewActivity;

import org.cocos2dx.javascript.BridgeTestBase;
import org.json.JSONObject;
import org.junit.Test;

import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

/** What the engine's script asks of the device and the app: ids, clipboard, pages, vibration, exit. */
public class DeviceTest extends BridgeTestBase {

    @Test
    public void infoGettersAgreeOnTheDeviceAndTheApp() throws Exception {
        // The device id must be the same 32 characters in every getter, and the game device id
        // must begin with it.
        JSONObject system = new JSONObject(engine(CocosBridgeAPI::getSystemInfo));
        JSONObject appInfo = new JSONObject(engine(CocosBridgeAPI::makeAppInfo));
        String deviceId = engine(CocosBridgeAPI::getDeviceId);
        assertEquals(32, deviceId.length());
        assertEquals(deviceId, system.getString("deviceId"));
        assertEquals(deviceId, appInfo.getString("deviceId"));
        assertTrue(engine(CocosBridgeAPI::getGameDeviceId).startsWith(deviceId));
        assertEquals(engine(CocosBridgeAPI::getGameDeviceId), system.getString("gameDeviceId"));
        assertEquals("android", system.getString("platform"));
        assertEquals("org.cocos2dx.javascript", engine(CocosBridgeAPI::getPackageName));
        assertEquals(Build.MODEL, appInfo.getString("model"));
    }

    @Test
    public void clipboardGivesBackWhatWasSet() throws Exception {
        engineRuns(() -> CocosBridgeAPI.setClipboardData("invite-7"));
        engineRuns(() -> CocosBridgeAPI.getClipboardData("clip"));
        // The getter answers by calling back into the script with the key and the text, so the
        // result is read from that call and is not returned.
        assertEquals("clipboardCallback(clip, invite-7)", awaitEngine("clipboardCallback"));
    }

    @Test
    public void pagesOpenInTheAppsWebViewOrOverTheGame() throws Exception {
        String url = "https://" + server.uploadHost + "/notice.html";
        // openURL returns true and starts WebViewActivity through the application, with the URL
        // passed as an extra.
        assertTrue(engine(() -> CocosBridgeAPI.openURL(url)));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra(WebViewActivity.EXTRA_URL));

        // With a duration of 5, the page is laid over the game's content; the loop keeps the last
        // WebView child it finds.
        engineRuns(() -> CocosBridgeAPI.showHackWeb(url, 5));
        settle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView web = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            web = content.getChildAt(i) instanceof WebView ? (WebView) content.getChildAt(i) : web;
        }
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // After five seconds of looper time the overlay is hidden but stays attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.INVISIBLE, web.getVisibility());
        // A duration of 0 removes the overlay from its parent.
        engineRuns(() -> CocosBridgeAPI.showHackWeb(url, 0));
        settle();
        assertEquals(null, web.getParent());
    }

    @Test
    public void localStringsComeFromTheAppsResources() throws Exception {
        assertEquals("确定", engine(() -> CocosBridgeAPI.localString("bingo_ok")));
        // An unknown key gives an empty string instead of an error.
        assertEquals("", engine(() -> CocosBridgeAPI.localString("no_such_string")));
    }

    @Test
    public void vibrateShortVibratesForTheGivenDuration() throws Exception {
        // The duration arrives as JSON text and is checked in milliseconds on the shadow vibrator.
        engineRuns(() -> CocosBridgeAPI.vibrateShort("{\"duration\":15}"));
        assertEquals(15, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void phoneStatePermissionIsAskedOnlyOnce() throws Exception {
        // The first call returns true and asks the system for READ_PHONE_STATE; a second call
        // returns false.
        assertTrue(engine(CocosBridgeAPI::checkSelfPermission));
        settle();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(engine(CocosBridgeAPI::checkSelfPermission));
    }

    @Test
    public void actionsReachDisplayCutoutAndNoMissingPlugin() throws Exception {
        // A DisplayCutout action answers through invokeAction with the given key, a JSON body and
        // onSuccess; the body's top inset is 0 under Robolectric.
        engineRuns(() -> CocosBridgeAPI.callAction("DisplayCutout:getSafeArea", "", "area"));
        String call = awaitEngine("invokeAction");
        assertTrue(call, call.startsWith("invokeAction(area, ") && call.endsWith(", onSuccess)"));
        assertEquals(0, json(call).getInt("top"));

        // An action addressed to adjust:AdvertBuss leads to no invokeAction call, and getAction
        // returns an empty string, with or without a prefix.
        engineRuns(() -> CocosBridgeAPI.callAction("adjust:AdvertBuss:init", "{}", "advert"));
        assertEquals(0, reached("invokeAction").size());
        assertEquals("", engine(() -> CocosBridgeAPI.getAction("adjust:AdvertBuss:getId", "")));
        assertEquals("", engine(() -> CocosBridgeAPI.getAction("getId", "")));
    }

    /** Runs the job with the process's end stopped where it would happen; the exit status asked for. */
    private Integer exitAskedFor(Script job) throws Exception {
        // The installed manager allows every permission check but turns an exit into a
        // SecurityException after storing its code. If the job fails with an ExecutionException
        // caused by that exception, it is swallowed; any other failure is rethrown.
        AtomicReference<Integer> status = new AtomicReference<>();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status.set(code);
                throw new SecurityException("the process ends here");
            }
        });
        try {
            job.run();
        } catch (ExecutionException e) {
            if (!(e.getCause() instanceof SecurityException)) {
                throw e;
            }
        } finally {
            // Restoring the previous manager in finally keeps later tests free of the exit trap.
            System.setSecurityManager(previous);
        }
        // Null means the job never tried to exit.
        return status.get();
    }

    @Test
    public void restartStartsTheLauncherInAFreshTaskAndEndsTheProcess() throws Exception {
        assertEquals(Integer.valueOf(0), exitAskedFor(() -> engineRuns(CocosBridgeAPI::restartApp)));
        Intent restart = shadowOf(app).getNextStartedActivity();
        // The restart targets the launcher splash activity by its class name.
        assertEquals("com.pelvibex.sdk.channel.egsdk.SplashActivity", restart.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK replaces the old task; masking the flags ignores any
        // others that are set.
        int fresh = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(fresh, restart.getFlags() & fresh);
    }

    @Test
    public void exitFinishesTheGameAndEndsTheProcess() throws Exception {
        // settle is inside the job, so an exit tried by posted UI work is caught as well.
        assertEquals(Integer.valueOf(0), exitAskedFor(() -> {
            engineRuns(CocosBridgeAPI::exitProgram);
            settle();
        }));
        assertTrue(activity.isFinishing());
    }
}
