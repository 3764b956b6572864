/*
 * Wraps the crash-report library behind a lazily created singleton. initContent must be called
 * first to store the Context, because initSDK reads it. initSDK builds the reporting strategy from
 * the package name, the app id held by CCAppInfo, and the device id and model from NativeInfo.
 * postException then forwards caught errors to the library, with or without extra key-value data.
 */
package com.quaviro.bugly;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.quaviro.androidlibs.NativeInfo;
import com.quaviro.cocos.bridge.CCAppInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

/**
 * 崩溃日志上报
 */
public class BuglySdk {
    private static final String TAG = "Bingo.BuglySdk";
    private static volatile BuglySdk instance;
    private Activity activity;
    private Context context;

    private BuglySdk() {

    }

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static BuglySdk getInstance() {
        if (instance == null) {
            synchronized (BuglySdk.class) {
                if (instance == null) {
                    instance = new BuglySdk();
                }
            }
        }
        return instance;
    }

    public void initContent(Activity _act, Context _context) {
        this.activity = _act;
        this.context = _context;
    }

    /**
     * 初始化SDK
     *
     * @param appId         bugly的appId
     * @param appVersion    应用版本号
     */
    public void initSDK(String appId, String appVersion) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppPackageName(context.getPackageName());
        // getBingoAppId falls back to the configured appId parameter when no channel id has been
        // stored, so ChannelSdk must run first for the channel id to be reported here.
        strategy.setAppChannel(CCAppInfo.getBingoAppId());
        strategy.setAppVersion(appVersion);
        strategy.setDeviceID(NativeInfo.getInstance().getDeviceId());
        strategy.setDeviceModel(NativeInfo.getInstance().getModel());
        CrashReport.initCrashReport(context.getApplicationContext(), appId, false, strategy);
    }

    /**
     * 上报exception给bugly
     *
     * @param category 上报类型
     * @param name     错误名称String
     * @param reason   错误reason
     * @param stack    错误堆栈
     */
    public void postException(int category, String name, String reason, String stack) {
        // Delegates with a null extra-info map.
        postException(category, name, reason, stack, null);
    }

    /**
     * 上报exception给bugly
     *
     * @param category  上报类型
     * @param name      错误名称String
     * @param reason    错误reason
     * @param stack     错误堆栈
     * @param extraInfo 额外信息Map
     */
    public void postException(int category, String name, String reason, String stack, Map<String, String> extraInfo) {
        Log.d("BuglyAgent", "reason: " + reason);
        CrashReport.postException(category, name, reason, stack, extraInfo);
    }

}
