/*
 * Each overridden lifecycle callback first runs the base activity's own handling and then hands
 * the same arguments to the PelviBexSdk singleton, so the channel SDK always sees an event after
 * the base class. onCreate also gives this activity to ApiManager and to the CallbackManager
 * singleton before the SDK gets its create event. Back presses are the only exception: they go to
 * the SDK alone.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quaviro.cocos.bridge.BingoActivity;
import com.quaviro.sdk.plugins.bingosdk.callback.CallbackManager;

import org.cocos2dx.javascript.sdk.PelviBexSdk;

/**
 * The game's main activity: the engine's bridge and the SDKs start here, deep links go to
 * {@link DeepLinkHelper}, and every lifecycle event goes on to the channel SDK.
 */
public class AppActivity extends BingoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiManager.initContent(this, this);
        CallbackManager.getInstance().init(this);
        // The saved state is passed on unchanged, and Android gives null here on a fresh start.
        PelviBexSdk.getInstance().forwardOnCreate(savedInstanceState);
    }

    @Override
    protected void handleDeepLinkIntent(Intent intent) {
        // Overrides the base activity's deep-link hook, so these intents go to DeepLinkHelper and
        // not to the channel SDK.
        DeepLinkHelper.handleIntent(this, intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PelviBexSdk.getInstance().forwardOnStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PelviBexSdk.getInstance().forwardOnRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PelviBexSdk.getInstance().forwardOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PelviBexSdk.getInstance().forwardOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PelviBexSdk.getInstance().forwardOnStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PelviBexSdk.getInstance().forwardOnDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on whatever its request code, so the receiver has to pick out its
        // own requests.
        PelviBexSdk.getInstance().forwardOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded with their arrays as they are, after the base class has
        // handled them.
        PelviBexSdk.getInstance().forwardOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reaches the channel SDK here; deep links are also routed separately through
        // handleDeepLinkIntent.
        PelviBexSdk.getInstance().forwardOnNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PelviBexSdk.getInstance().forwardOnConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PelviBexSdk.getInstance().forwardOnSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        PelviBexSdk.getInstance().forwardOnRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PelviBexSdk.getInstance().forwardOnWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does only what the channel SDK's
        // onBackPressed does.
        PelviBexSdk.getInstance().onBackPressed();
    }
}
