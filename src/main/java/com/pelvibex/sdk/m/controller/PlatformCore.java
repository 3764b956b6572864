package com.pelvibex.sdk.m.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelvibex.sdk.m.PelviBexSdkCallback;
import com.pelvibex.sdk.m.confuse.sdk.NewSdkManager;
import com.pelvibex.sdk.m.model.MConfigManager;
import com.pelvibex.sdk.open.interfaces.PelviBexCallback;
import com.pelvibex.sdk.open.utils.OUtils;
import com.pelvibex.sdk.open.utils.StringTable;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A platform the SDK runs on: the channel's SDK (a subclass) or the SDK's own account system. The
 * m* hooks are where a channel does its part; here the lifecycle and role hooks tell the event
 * logger, the account hooks are left to the channels.
 */
public class PlatformCore extends PlatformManager {

    // the account system, which follows the game's pages
    protected final NewSdkManager accountManager = NewSdkManager.getInstance();
    // the game's page the platform was created with
    protected Context hostContext;

    public PelviBexSdkCallback getPlatformCallBack() {
        return sdkCallback;
    }

    public MConfigManager getPlatformConfig() {
        return MConfigManager.getInstance(appContext);
    }

    /**
     * Runs before init; the callback lets init go on. Nothing to wait for here.
     */
    public void beforeInit(Context context, PelviBexCallback callback) {
        OUtils.callback(callback, 1);
    }

    /**
     * An extension call from the game; the channels handle theirs.
     */
    public void handle(Activity activity, JSONObject param, PelviBexCallback callback) {
        sendLog(StringTable.get("") + param);
    }

    public void mInit(Context context) {
        getPlatformLogCore().LogInit(context);
    }

    public void mUserLogin(Context context) {
    }

    public void mUserSwitch(Context context) {
    }

    public void mUserLogout(Context context) {
    }

    public void mUserPay(Context context, HashMap<String, String> payData) {
    }

    public void mExitGame(Context context) {
    }

    public void mOpenUserNameAuth(Context context, boolean onlyCheck) {
    }

    public void mRoleCreate(HashMap<String, String> roleData) {
        getPlatformLogCore().LogRoleCreate(roleData);
    }

    public void mRoleEnterGame(HashMap<String, String> roleData) {
        getPlatformLogCore().LogRoleEnterGame(roleData);
    }

    public void mRoleUpgrade(HashMap<String, String> roleData) {
        getPlatformLogCore().LogRoleLevelUp(roleData);
    }

    public void mRoleUpdate(HashMap<String, String> roleData) {
    }

    public void mRoleOffline(HashMap<String, String> roleData) {
    }

    public void mOnCreate(Context context, Bundle savedInstanceState) {
        hostContext = context;
    }

    public void mOnStart() {
        getPlatformLogCore().LogStart();
    }

    public void mOnRestart() {
        getPlatformLogCore().LogRestart();
    }

    public void mOnResume() {
        getPlatformLogCore().LogResume();
    }

    public void mOnPause() {
        getPlatformLogCore().LogPause();
    }

    public void mOnStop() {
        getPlatformLogCore().LogStop();
    }

    public void mOnDestroy() {
        getPlatformLogCore().LogDestroy();
    }

    public void mOnNewIntent(Intent intent) {
        getPlatformLogCore().LogNewIntent(intent);
    }

    public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
        getPlatformLogCore().LogActivityResult(requestCode, resultCode, data);
    }

    public void mOnConfigurationChanged(Configuration newConfig) {
        getPlatformLogCore().LogConfigurationChanged(newConfig);
    }

    public void mOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void mOnBackPressed() {
    }

    public void mOnSaveInstanceState(Bundle outState) {
    }

    public void mOnRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void mOnWindowFocusChanged(boolean hasFocus) {
    }
}
