/*
 * Checks the launching view shown while the engine loads. The check-update state gives way to a
 * progress panel once progress arrives, and the version text is filled in from the script. The fix
 * button sends a rollback request back to the script, and a hide action removes the view. A second
 * test drives the activity through pause, stop, restart and resume and watches the application's
 * background flag.
 */
package com.quaviro.cocos.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.cocos2dx.javascript.BridgeTestBase;
import org.junit.Test;

import java.time.Duration;

/** The launching view over the game while the engine loads, and the app's foreground tracking. */
public class LaunchingViewTest extends BridgeTestBase {

    private View view(String idName) {
        return activity.findViewById(id(idName));
    }

    private String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    @Test
    public void loadingShowsProgressAndVersionThenHides() throws Exception {
        assertEquals(View.VISIBLE, view("check_update").getVisibility());
        assertEquals(View.GONE, view("loadingUpdate").getVisibility());

        // Progress 45 of 120 is 37.5 percent, shown truncated as 37 on both the bar and the text.
        // A remainTime of 3725 seconds reads as 1 hour, 2 minutes and 5 seconds.
        engineRuns(() -> BingoActivity.onLoadingProgressCallback("{\"status\":0,\"total\":120,\"progress\":45,"
                + "\"remainTime\":3725,\"downSpeed\":\"1.2MB\",\"fileName\":\"res.zip\"}"));
        settle();
        assertEquals(View.GONE, view("check_update").getVisibility());
        assertEquals(View.VISIBLE, view("loadingUpdate").getVisibility());
        assertEquals(37, ((ProgressBar) view("progressBar")).getProgress());
        assertEquals("37%", text("tv_progress"));
        assertEquals("正在为您下载更新资源包", text("progress_brief"));
        assertTrue(text("progress_details"), text("progress_details").endsWith("(res.zip),预计剩余时间1小时2分钟5秒"));
        assertEquals(View.GONE, view("btn_fix").getVisibility());

        // Status 3 switches the brief text from the download message to the resource-loading
        // message.
        engineRuns(() -> BingoActivity.onLoadingProgressCallback("{\"status\":3,\"total\":1,\"progress\":1}"));
        engineRuns(() -> BingoActivity.onSetVersionCallback("{\"app_version\":\"1.0.3\",\"localResVsersion\":\"27\"}"));
        settle();
        assertEquals("正在为您加载游戏资源", text("progress_brief"));
        assertEquals("App:v1.0.3 Res:v27", text("tv_version"));

        // the fix button asks the script to roll its resources back
        engineRuns(() -> CocosBridgeAPI.setRollback("rollback"));
        // The click answers with the callback name that setRollback registered.
        view("btn_fix").performClick();
        assertEquals("showRollbackCallback(rollback)", awaitEngine("showRollbackCallback"));

        View launching = (View) view("tv_version").getParent();
        engineRuns(() -> CocosBridgeAPI.callAction("hideLaunchingView", "", ""));
        settle();
        // Moves the main looper's clock 300 ms ahead so that delayed work from the hide has run
        // before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, launching.getVisibility());
    }

    @Test
    public void theAppKnowsWhenItGoesToTheBackgroundAndComesBack() {
        BingoApplication application = (BingoApplication) app;
        assertFalse(application.isRunInBackground);
        // Stopping the activity marks the app as in the background, and restarting and resuming
        // clears the flag.
        game.pause().stop();
        assertTrue(application.isRunInBackground);
        game.restart().resume();
        assertFalse(application.isRunInBackground);
    }
}
