/*
 * Passes the game's calls through to one PlatformCore, fixed when the core is made: init, login,
 * logout, pay, exit, role reports, extension calls and lifecycle events all land on it. Its own
 * logic is small. Init stores the key and waits for the platform's beforeInit before calling the
 * platform's doInit. The user centre picks between the SDK's web page and a handle event. The ids
 * come from the stored key or from the properties file.
 */
package com.pelvibex.sdk.m.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelvibex.sdk.m.PelviBexSdk;
import com.pelvibex.sdk.m.PelviBexSdkCallback;
import com.pelvibex.sdk.m.confuse.config.GameInfoStore;
import com.pelvibex.sdk.m.model.MConfigManager;
import com.pelvibex.sdk.m.model.constant.MsdkConstant;
import com.pelvibex.sdk.open.interfaces.PelviBexCallback;
import com.pelvibex.sdk.open.utils.StringTable;
import com.pelvibex.sdk.s.core.activity.SdkWebActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK behind the game's calls: each goes to the platform, which is its own manager.
 */
public class MsdkCore {

    /**
     * Public, so callers can reach the shared ControllerManager through the core; it is the same
     * object that ControllerManager.getInstance returns.
     */
    public final ControllerManager logCoreProvider = ControllerManager.getInstance();

    private final PlatformCore platform;

    protected MsdkCore() {
        platform = PelviBexSdk.getPlatform();
        platform.setPlatform(platform, null);
    }

    /**
     * Keeps the game's key, lets the platform do what comes before init, then inits it.
     */
    public void doInit(final Context context, final String appKey, final PelviBexSdkCallback callback) {
        // Stored first, so getGid has the key even while beforeInit is still pending.
        GameInfoStore.setGameKey(context, appKey);
        // The platform's doInit runs only from this callback, so a beforeInit that never calls
        // back leaves init undone. The result passed to the callback is ignored. The base
        // PlatformCore hands its callback to OUtils.callback with the value 1.
        platform.beforeInit(context, new PelviBexCallback() {
            @Override
            public void callback(JSONObject result) {
                platform.doInit(context, appKey, callback);
            }
        });
    }

    public void userLogin(Context context) {
        platform.userLogin(context);
    }

    /**
     * The SDK's own account centre is its web page; a channel shows its own through handle.
     */
    public void showUserCenter(Context context) {
        // Checked first, so the SDK's own systems never reach handle. The page address is SDK_HOST
        // joined with a path from the string table, passed under an extra key that also comes from
        // the table.
        if (platform.isOldSdk() || platform.isNewSdk()) {
            Intent intent = new Intent(context, SdkWebActivity.class);
            intent.putExtra(StringTable.get(""), MsdkConstant.SDK_HOST + StringTable.get(""));
            context.startActivity(intent);
            return;
        }
        JSONObject param = new JSONObject();
        // put throws only for a bad name or a non-finite number, so the catch is not expected to
        // run; if it did, handle would get only the fields put so far.
        try {
            param.put(PelviBexCallback.MODULE_NAME, StringTable.get(""));
            param.put(PelviBexCallback.EVENT_NAME, StringTable.get(""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The cast needs an Activity here; any other context throws ClassCastException. No
        // callback is given, so nothing reports back through this call.
        platform.handle((Activity) context, param, null);
    }

    public void userLogout(Context context) {
        platform.userLogout(context);
    }

    public void doExitGame(Context context) {
        platform.doExitGame(context);
    }

    public void userPay(Context context, HashMap<String, String> payParams) {
        platform.userPay(context, payParams);
    }

    public void handle(Activity activity, JSONObject config, PelviBexCallback callback) {
        platform.handle(activity, config, callback);
    }

    public void roleEnterGame(HashMap<String, String> roleInfos) {
        platform.roleEnterGame(roleInfos);
    }

    public void roleCreate(HashMap<String, String> roleInfos) {
        platform.roleCreate(roleInfos);
    }

    public void roleLevelUp(HashMap<String, String> roleInfos) {
        platform.roleLevelUp(roleInfos);
    }

    public void roleOffline(HashMap<String, String> roleInfos) {
        platform.roleOffline(roleInfos);
    }

    public void roleChangeName(HashMap<String, String> roleInfos) {
        platform.roleChangeName(roleInfos);
    }

    /**
     * The game's id: the key given at init.
     */
    public String getGid(Context context) {
        // Returns whatever GameInfoStore holds for this context; it is the game's key only once
        // doInit has stored it.
        return GameInfoStore.getGameKey(context);
    }

    /**
     * Read from the properties file through MConfigManager, whose single instance is built on the
     * first call with whichever context comes first.
     */
    public String getPid(Context context) {
        return MConfigManager.getInstance(context).getPropOrigialValue(StringTable.get(""));
    }

    /**
     * getMid and getPMid read two more settings the same way as getPid, each named through the
     * string table.
     */
    public String getMid(Context context) {
        return MConfigManager.getInstance(context).getPropOrigialValue(StringTable.get(""));
    }

    public String getPMid(Context context) {
        return MConfigManager.getInstance(context).getPropOrigialValue(StringTable.get(""));
    }

    /**
     * A constant compiled into the SDK, so the result is the same for every context.
     */
    public String getSdkVer(Context context) {
        return MsdkConstant.SDK_VERSION_NAME;
    }

    /**
     * Each lifecycle call passes one to one, so the platform sees only the events the game
     * forwards here from its activity.
     */
    public void onCreate(Context context, Bundle bundle) {
        platform.onCreate(context, bundle);
    }

    public void onStart() {
        platform.onStart();
    }

    public void onRestart() {
        platform.onRestart();
    }

    public void onResume() {
        platform.onResume();
    }

    public void onPause() {
        platform.onPause();
    }

    public void onStop() {
        platform.onStop();
    }

    public void onDestroy() {
        platform.onDestroy();
    }

    public void onBackPressed() {
        platform.onBackPressed();
    }

    public void onNewIntent(Intent intent) {
        platform.onNewIntent(intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        platform.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        platform.onRestoreInstanceState(savedInstanceState);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        platform.onWindowFocusChanged(hasFocus);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platform.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        platform.onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
