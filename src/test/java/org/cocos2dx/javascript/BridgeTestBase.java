package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.eg.sdk.internal.widget.PrivacyDialog;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import host.Engine;
import host.StandInServer;

/**
 * The game as the player starts it (launcher, privacy agreed in the EG dialog, AppActivity) with
 * the stand-in server; the engine's calls made on its GL thread, and what reached the engine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected StandInServer server;
    protected ActivityController<AppActivity> game;
    protected AppActivity activity;
    private final List<String> reached = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        server = StandInServer.start();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        boolean agreed = PrivacyDialog.isAgreed(); // the EG SDK keeps it for the rest of the run
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        if (!agreed) {
            ShadowDialog.getLatestDialog().findViewById(id("joyo_union_privacy_agree")).performClick();
        }
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        game = Robolectric.buildActivity(AppActivity.class, started).setup();
        activity = game.get();
        settle();
        reached.clear();
    }

    @After
    public void closeDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    protected int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The engine's script calls into Java on its GL thread: runs the call there (10 s at most). */
    protected <T> T engine(Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Cocos2dxHelper.runOnGLThread(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    protected interface Script {
        void run() throws Exception;
    }

    protected void engineRuns(Script call) throws Exception {
        engine(() -> {
            call.run();
            return null;
        });
    }

    /** Runs the main looper and the GL thread until both are idle, a few rounds. */
    protected void settle() throws Exception {
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            engine(() -> null);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        reached.addAll(Engine.drain());
    }

    /** The calls to the engine's native {@code name} since they were last taken (after settling), oldest first. */
    protected List<String> reached(String name) throws Exception {
        settle();
        List<String> calls = reached.stream().filter(c -> c.startsWith(name + "(")).collect(Collectors.toList());
        reached.removeAll(calls);
        return calls;
    }

    /** The next call to the engine's native {@code name}, waiting for it 10 s at most. */
    protected String awaitEngine(String name) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            settle();
            for (String call : reached) {
                if (call.startsWith(name + "(")) {
                    reached.remove(call);
                    return call;
                }
            }
        }
        fail("nothing reached the engine's " + name + " in 10 s: " + reached);
        return null;
    }

    /** The JSON argument of a call that reached the engine: "payCallback(cb, {...})". */
    protected static JSONObject json(String call) throws Exception {
        return new JSONObject(call.substring(call.indexOf('{'), call.lastIndexOf('}') + 1));
    }
}
