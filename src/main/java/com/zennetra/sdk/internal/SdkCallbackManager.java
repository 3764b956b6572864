/*
 * Keeps a list of JoyoSdkCallback listeners and fans each result out to all of them in
 * registration order. Both public methods lock on the singleton, so a registration and a dispatch
 * never run at the same time on different threads.
 */
package com.zennetra.sdk.internal;

import com.zennetra.core.basics.Preconditions;
import com.zennetra.sdk.callback.JoyoSdkCallback;

import java.util.ArrayList;
import java.util.List;

public class SdkCallbackManager {
    private static class Holder {
        private static final SdkCallbackManager INSTANCE = new SdkCallbackManager();
    }

    /**
     * Created on first registration and null until then.
     */
    private volatile List<JoyoSdkCallback> mCallbacks;

    public static SdkCallbackManager get() {
        return Holder.INSTANCE;
    }

    /**
     * 注册回调监听
     * @param callback
     */
    public synchronized void registerCallback(JoyoSdkCallback callback) {
        checkCallbacks();
        // Null callbacks and ones already in the list are skipped, so each listener is called once
        // per dispatch.
        if (Preconditions.nonNull(callback) && !Preconditions.contains(mCallbacks, callback)) {
            mCallbacks.add(callback);
        }
    }

    /**
     * 分发给注册的回调
     */
    public synchronized void dispatchCallback(int requestCode, int resultCode, String message) {
        // Before any registration there is nothing to notify.
        if (Preconditions.isNull(mCallbacks)) {
            return;
        }
        for (JoyoSdkCallback callback : mCallbacks) {
            callback.onResult(requestCode, resultCode, message);
        }
    }

    private void checkCallbacks() {
        if (mCallbacks == null) {
            mCallbacks = new ArrayList<>();
        }
    }
}
