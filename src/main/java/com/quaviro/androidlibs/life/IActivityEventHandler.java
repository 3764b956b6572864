/*
 * Each method mirrors the Activity callback of the same name and adds the activity as its first
 * argument. The two Unity player methods carry the player being unloaded or quitting. The boolean
 * methods return the handler's answer for the key, touch or motion event.
 */
package com.quaviro.androidlibs.life;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Events of the host activity that Application.ActivityLifecycleCallbacks does not carry.
 */
public interface IActivityEventHandler {

    void onUnityPlayerUnloaded(Activity act);

    void onUnityPlayerQuitted(Activity act);

    void onNewIntent(Activity activity, Intent intent);

    void onLowMemory(Activity activity);

    void onTrimMemory(Activity act, int level);

    void onConfigurationChanged(Activity act, Configuration newConfig);

    void onWindowFocusChanged(Activity act, boolean hasFocus);

    boolean dispatchKeyEvent(Activity act, KeyEvent event);

    boolean onKeyUp(Activity act, int keyCode, KeyEvent event);

    boolean onKeyDown(Activity act, int keyCode, KeyEvent event);

    boolean onTouchEvent(Activity act, MotionEvent event);

    boolean onGenericMotionEvent(Activity act, MotionEvent event);

    /**
     * grantResults lines up index by index with permissions, as in
     * Activity.onRequestPermissionsResult.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
