/*
 * Tracks whether the app is in the foreground and which activity was seen most recently, as a
 * lazily created singleton that hears every activity lifecycle event once initialize registers it
 * with the Application. Created, started and resumed events each record the activity as the top
 * one, and started and stopped events keep a count of started activities. When the count drops to
 * zero the app is marked as in background, and the next resume with a nonzero count clears that
 * mark; both transitions only log.
 */
package com.zennetra.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.zennetra.core.logger.JoyoLogger;

public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {

    /**
     * Holder idiom: INSTANCE is built when get() first touches Holder, and class initialization
     * makes that happen once.
     */
    private static class Holder {
        private static final ActivityMonitor INSTANCE = new ActivityMonitor();
    }

    /**
     * Started minus stopped activities; zero means no activity is started.
     */
    private int mActivityCount = 0;
    private Application mApplication;
    private Activity mTopActivity;

    private boolean inBackground = false;

    private ActivityMonitor() {
    }

    public static ActivityMonitor get() {
        return Holder.INSTANCE;
    }

    /**
     * 初始化
     */
    public void initialize(Application application) {
        // Until this runs, getApplication and getAppContext return null and no lifecycle events
        // arrive.
        mApplication = application;
        mApplication.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return mApplication;
    }

    public Context getAppContext() {
        return mApplication == null ? null : mApplication.getApplicationContext();
    }

    /**
     * 获取最上层的activity
     */
    public Activity getTopActivity() {
        return mTopActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mTopActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mTopActivity = activity;
        mActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mTopActivity = activity;

        // The flag makes the foreground log fire once per return, not on every resume; e.g. a stop
        // takes the count 1→0 and sets the flag, then a start (0→1) and a resume clear it.
        if (mActivityCount != 0 && inBackground) {
            inBackground = false;
            backToFront();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        mActivityCount--;

        if (mActivityCount == 0) {
            inBackground = true;
            backToBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * 回到前台
     */
    private void backToFront() {
        JoyoLogger.i("回到前台");
    }

    /**
     * 回到后台
     */
    private void backToBackground() {
        JoyoLogger.i("回到后台");
    }

}
