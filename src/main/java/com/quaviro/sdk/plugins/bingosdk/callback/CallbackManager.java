/*
 * Keeps two registries of callbacks keyed by int type, one for BaseGameSDKCallback and one for
 * NativeCallback, behind a lazily built singleton. For each type the first registered callback is
 * kept, and lookups fall back to an empty callback that does nothing, so callers can invoke the
 * result without checking for null. callbackOnUiThread hands a native result to the Activity
 * stored by init, so init must run first.
 */
package com.quaviro.sdk.plugins.bingosdk.callback;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 回调管理类
 */
public class CallbackManager {
    private static volatile CallbackManager instance;
    private static Map<Integer, BaseGameSDKCallback> mCallbackMap;
    private static Map<Integer, NativeCallback> mNaviteCallbackMap;
    protected Activity mAct;

    /**
     * Double-checked locking: the maps are created inside the lock before instance is assigned,
     * and instance is volatile, so a thread that sees it non-null also sees the maps.
     */
    public static CallbackManager getInstance() {
        if (instance == null) {
            synchronized (CallbackManager.class) {
                if (instance == null) {
                    mCallbackMap = new HashMap<>();
                    mNaviteCallbackMap = new HashMap<>();
                    instance = new CallbackManager();
                }
            }
        }
        return instance;
    }

    public void init(Activity act) {
        mAct = act;
    }

    public synchronized void setCallback(int type, BaseGameSDKCallback callback) {
        if (callback == null) {
            throw new RuntimeException("callback is null!");
        }
        // A second callback for the same type is ignored, not swapped in.
        if (mCallbackMap.containsKey(type)) {
            return;
        }
        mCallbackMap.put(type, callback);
    }

    public synchronized BaseGameSDKCallback getCallback(int type) {
        if (mCallbackMap.containsKey(type) && mCallbackMap.get(type) != null) {
            return mCallbackMap.get(type);
        }
        return new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        };
    }

    public synchronized void setNativeCallback(int type, NativeCallback callback) {
        if (callback == null) {
            throw new RuntimeException("nativeCallback is null!");
        }
        if (mNaviteCallbackMap.containsKey(type)) {
            return;
        }
        mNaviteCallbackMap.put(type, callback);
    }

    public synchronized NativeCallback getNativeCallback(int type) {
        if (mNaviteCallbackMap.containsKey(type) && mNaviteCallbackMap.get(type) != null) {
            return mNaviteCallbackMap.get(type);
        }
        return new NativeCallback() {
            @Override
            public void onResult(ResultInfo resultInfo) {

            }
        };
    }

    public void callbackOnUiThread(int type,NativeCallback.ResultInfo resultInfo){
        NativeCallback nativeCallback = getNativeCallback(type);
        // The callback is looked up on the calling thread and only run on the UI thread; if init
        // was never called, mAct is null and this line throws.
        mAct.runOnUiThread(()->{
            if(nativeCallback!=null){
                nativeCallback.onResult(resultInfo);
            }
        });
    }

}
