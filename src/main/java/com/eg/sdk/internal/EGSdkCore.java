/*
 * Holds the SDK's process-wide state in one eagerly created singleton. sdkInitialize captures the
 * application context, opens three preference stores, installs the activity tracker and then marks
 * itself initialized. The context, application and preference getters return null until that call
 * has run, so callers such as EGPrefers and EGTrackReportStore depend on it happening first. The
 * environment and official-SDK flags are plain fields set from outside. runOnMainThread lets any
 * thread hand work to the UI thread.
 */
package com.eg.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eg.sdk.EGEnvironment;
import com.eg.sdk.internal.widget.PrivacyDialog;
import com.eg.sdk.util.Preferences;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK核心类，管理SDK生命周期
 */
public class EGSdkCore {
    public static final String SDK_NAME = "eg-sdk";
    public static final String SDK_VERSION = "1.1.0.3";
    public static final int SDK_VERSION_CODE = 14;

    public static String SDK_CONFIG_FILE_NAME = "eg-sdk-config.json";

    public static final int JOYO_CHANNEL = 1;
    public static final int JOYO_PLATFORM = 12;

    public static final int ANDROID_OS_TYPE = 2;

    private static final int DEFAULT_BATCH_SIZE = 10;
    private static final long DEFAULT_PERIOD_MS = 15000L;

    private static final String SDK_PREFERENCES_NAME = "com.eg.sdk.preferences";
    private static final String SDK_DEVICE_PREFERENCES_NAME = "com.eg.sdk.device.preferences";
    private static final String SDK_UPDATE_PREFERENCES_NAME = "com.eg.sdk.update.preferences";

    private static final EGSdkCore INSTANCE = new EGSdkCore();
    /**
     * Bound to the main looper when the class loads, so anything posted from any thread runs on
     * the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Set only by sdkInitialize and never cleared; once it is true, later calls only notify their
     * callback.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private Context applicationContext;

    private Application application;

    private Preferences mSdkPrefers;

    private Preferences mDevicePrefers;

    private Preferences mUpdatePrefers;

    private EGEnvironment mEnvironment;

    private boolean isOfficialSdk = false;

    private EGSdkCore() {}

    public static EGSdkCore get() {
        return INSTANCE;
    }

    public void sdkInitialize(Context context, EGSdkInitializeCallback callback) {
        // Once initialized, a repeat call skips all setup and only notifies the callback, so
        // stores and tracker are not rebuilt.
        if (initialized.get()) {
            if (callback != null) callback.onInitialized();
            return;
        }
        applicationContext = context.getApplicationContext();
        mSdkPrefers = Preferences.with(SDK_PREFERENCES_NAME);
        mDevicePrefers = Preferences.with(SDK_DEVICE_PREFERENCES_NAME);
        mUpdatePrefers = Preferences.with(SDK_UPDATE_PREFERENCES_NAME);

        // The cast assumes the application context is an Application; any other Context type
        // throws ClassCastException here.
        application = (Application) applicationContext;

        EGActivityTracker.get().install(application);

        // The flag is raised only after the stores and tracker exist, so code that checks
        // isInitialized first finds them set.
        initialized.set(true);
        if (callback != null) {
            callback.onInitialized();
        }
    }

    /**
     * Does nothing while PrivacyDialog reports no consent, so it must be called again after the
     * user agrees for registration to happen.
     */
    public void doAfterAgreedPolicy()  {
        // 注册oaid，同意隐私政策后才能注册
        if (PrivacyDialog.isAgreed()) {
            EGDevice.registerOAID();
        }
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    /**
     * Null until setEnvironment is called; sdkInitialize does not set it.
     */
    public EGEnvironment getEnvironment() {
        return mEnvironment;
    }

    public void setEnvironment(EGEnvironment environment) {
        mEnvironment = environment;
    }

    public Context getAppContext() {
        return applicationContext;
    }

    public Activity getTopActivity() {
        return EGActivityTracker.get().getTopActivity();
    }

    public Application getApplication() {
        return application;
    }

    public Preferences getSdkPrefers() {
        return mSdkPrefers;
    }

    public Preferences getDevicePrefers() {
        return mDevicePrefers;
    }

    public Preferences getUpdatePrefers() {
        return mUpdatePrefers;
    }

    /**
     * One-way switch: nothing in this class sets it back to false.
     */
    public void setOfficialSdk() {
        this.isOfficialSdk = true;
    }

    public boolean isOfficialSdk() {
        return isOfficialSdk;
    }

    public interface EGSdkInitializeCallback {
        void onInitialized();
    }

    /**
     * Runs the task inline when already on the main thread and otherwise queues it, so it may
     * finish before or after this method returns depending on the caller's thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
