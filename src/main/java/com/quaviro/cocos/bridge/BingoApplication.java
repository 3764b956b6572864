/*
 * Application subclass that runs startup wiring and tracks whether the app is in the background.
 * onCreate lets the parent initialize and registers the lifecycle callbacks. It then installs the
 * platform bridge and the message bridge into PluginHelper, so both are set by the time
 * SDKInit.init runs. Any exception during that setup is printed and swallowed, so startup goes on
 * without it.
 */
package com.quaviro.cocos.bridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quaviro.sdk.pluginloader.SDKInit;
import com.quaviro.sdklibs.utils.PluginHelper;
import com.pelvibex.sdk.channel.egsdk.EgsdkApplication;

/**
 * Application 代理类, 实现感知App前后台切换，以及启动时SDK初始化
 */
public class BingoApplication extends EgsdkApplication {
    private static final String TAG = "Bingo.BingoApplication";
    /**
     * Set to true when the last visible activity stops, and cleared when any activity starts
     * again.
     */
    boolean isRunInBackground = false;
    /**
     * Number of activities that have started and not yet stopped; it starts at zero.
     */
    Integer appCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        initBackgroundCallBack();
        try {
            System.out.println("------------------onCreate 初始化-------------------");
            // 设置平台桥接对象
            PluginHelper.setPlatformBridge(new CocosPlatformBridge());
            // 设置插件与游戏交互桥接对象
            PluginHelper.setMsgBridgeHandler(CocosBridgeAPI.getInstance());

            // 初始化SDK
            SDKInit.init(this);
            System.out.println("------------------onCreate 初始化end-------------------");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取app前后台应用状态
     */
    private void initBackgroundCallBack() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                //记录已启动的Activity数量
                appCount++;
                if (isRunInBackground) {
                    back2App(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                //计数器归零时说明所有Activity都已不可见，app进入后台
                appCount--;
                if (appCount == 0) {
                    leaveApp(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void back2App(Activity activity) {
        isRunInBackground = false;
    }

    private void leaveApp(Activity activity) {
        isRunInBackground = true;
    }
}
