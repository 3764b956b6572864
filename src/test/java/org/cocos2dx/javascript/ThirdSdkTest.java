/*
 * Checks the outside SDKs the game starts, through ApiManager and the bridge. Bugly's
 * configuration, its uncaught-exception handler and its stored report count are checked. The test
 * also covers how the app id falls back when no channel is read, which cached OAID is answered,
 * and whether TT game support follows its configured id. Each test restores the static state it
 * changes in finally, so later tests in the same run start from the same values.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.quaviro.androidlibs.NativeInfo;
import com.quaviro.androidlibs.oaid.OaidCache;
import com.quaviro.channel.ChannelSdk;
import com.quaviro.cocos.bridge.CCAppInfo;
import com.quaviro.cocos.bridge.CocosBridgeAPI;
import com.quaviro.sdk.plugins.bingoui.model.ThirdPartyInfo;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;

/** The outside SDKs the game starts: Bugly (real, offline), OAID and channel readers (stand-ins). */
public class ThirdSdkTest extends BridgeTestBase {

    /** Reports Bugly keeps to send (its upload fails offline); it makes its store on its own thread. */
    private long buglyReports() {
        // Opens the database file Bugly writes. Until Bugly has created the file or its t_cr
        // table, opening or counting throws SQLiteException, and the count is 0.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("bugly_db_").getPath(), null, 0)) {
            return DatabaseUtils.queryNumEntries(db, "t_cr");
        } catch (SQLiteException notYet) {
            return 0;
        }
    }

    @Test
    public void buglyStartsWhenConfiguredAndTakesTheScriptsExceptions() throws Exception {
        // initThirdSdk installs Bugly's handler as the default one. The earlier handler is put
        // back in finally so later tests do not run with Bugly's.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // The version string passed here is the app version Bugly reports.
            engineRuns(() -> ApiManager.initThirdSdk("1.0.3"));
            assertEquals("standin-bugly", CrashReport.getAppID());
            assertEquals("1.0.3", CrashReport.getAppVer());
            // no channel is written into this APK: the configured app id stands for it
            assertEquals("standin-app", CrashReport.getAppChannel());
            assertNotSame(previous, Thread.getDefaultUncaughtExceptionHandler());

            // The posted script exception is stored for upload on Bugly's own thread, so the test
            // polls for up to 10 s and settles between reads.
            engineRuns(() -> ApiManager.postException("TypeError", "x is undefined", "at main.js:1"));
            long deadline = System.currentTimeMillis() + 10_000;
            while (buglyReports() == 0 && System.currentTimeMillis() < deadline) {
                settle();
            }
            // Exactly one stored report for the one posted exception.
            assertEquals(1, buglyReports());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void theChannelReadFromTheApkOrElseTheConfiguredAppIdIsTheGamesAppId() throws Exception {
        try {
            // An empty Bingo app id means no channel was read, so makeAppInfo must fall back to
            // the configured app id.
            CCAppInfo.setBingoAppId("");
            ChannelSdk.getInstance().initContent(activity, activity);
            assertEquals("standin-app", new JSONObject(engine(CocosBridgeAPI::makeAppInfo)).getString("appId"));
            // a channel read before stays when the readers find none
            CCAppInfo.setBingoAppId("channel-9");
            ChannelSdk.getInstance().initContent(activity, activity);
            assertEquals("channel-9", new JSONObject(engine(CocosBridgeAPI::makeAppInfo)).getString("appId"));
        } finally {
            // The id is set through a static method, so it is cleared here to keep it from
            // carrying into other tests.
            CCAppInfo.setBingoAppId("");
        }
    }

    private String oaid(String callbackId) throws Exception {
        // Operation 2 answers with data, a JSON string whose oaid field is read.
        engineRuns(() -> ApiManager.onComOperate(2, "{}", callbackId));
        String call = awaitEngine("commonCallback");
        assertTrue(call, call.startsWith("commonCallback(" + callbackId + ", "));
        return new JSONObject(json(call).getString("data")).getString("oaid");
    }

    /**
     * Empties OaidCache's two static fields by reflection so that no OAID cached by an earlier
     * test is picked.
     */
    private static void clearOaids() throws Exception {
        for (String name : new String[]{"bingoOaid", "gravityOaid"}) {
            Field field = OaidCache.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, "");
        }
    }

    @Test
    public void oaidIsTheBestCachedOneOrWhatTheDeviceGives() throws Exception {
        clearOaids();
        try {
            // this device has no OAID service
            assertEquals("", oaid("oaid1"));
            OaidCache.updateGravity("g-0001");
            OaidCache.updateBingo("0000-0000");
            // The answer is Gravity's g-0001 while Bingo holds 0000-0000.
            assertEquals("g-0001", oaid("oaid2"));
            OaidCache.updateBingo("b-0002");
            // Once Bingo holds b-0002, Bingo's value is answered over Gravity's.
            assertEquals("b-0002", oaid("oaid3"));
        } finally {
            clearOaids();
        }
    }

    @Test
    public void ttGamePlacementFollowsItsConfiguredId() throws Exception {
        // isSupportTTGame reads the TT game app id in the shared ThirdPartyInfo: it is true with
        // the configured id and false once that id is empty.
        ThirdPartyInfo third = NativeInfo.getInstance().thirdPartyInfo;
        assertTrue(engine(ApiManager::isSupportTTGame));
        third.setTtGameAppId("");
        try {
            assertFalse(engine(ApiManager::isSupportTTGame));
        } finally {
            // Put back so that later tests in the same run again find a non-empty id.
            third.setTtGameAppId("standin-tt");
        }
    }
}
