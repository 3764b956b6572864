/*
 * Process-wide registry of EGSdkCallback listeners that sends each SDK event to every registered
 * listener. Registering, removing and clearing lock the instance. Each dispatch copies the set
 * under that lock, then posts one task per listener through EGSdkCore.runOnMainThread. Because of
 * the copy, listeners can be added or removed while a dispatch is running.
 */
package com.eg.sdk.callback;

import android.util.ArraySet;

import com.eg.sdk.internal.EGSdkCore;

import org.json.JSONObject;

public class CallbackManager {

    /**
     * ArraySet ignores duplicates, so a callback registered twice still gets each event once.
     */
    private final ArraySet<EGSdkCallback> mCallbacks = new ArraySet<>();

    private CallbackManager() {}

    private static class SingletonHolder {
        private static final CallbackManager INSTANCE = new CallbackManager();
    }

    public static CallbackManager get() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized void registerCallback(EGSdkCallback callback) {
        mCallbacks.add(callback);
    }

    /**
     * A listener added after the snapshot misses this event, and one removed after it can still
     * receive the event.
     */
    public void dispatchInitCallback(int result, JSONObject extras) {
        for (EGSdkCallback callback : snapshotCallbacks()) {
            EGSdkCore.runOnMainThread(() -> callback.onInitCallback(result, extras));
        }
    }

    public void dispatchLoginCallback(int result, JSONObject extras) {
        for (EGSdkCallback callback : snapshotCallbacks()) {
            EGSdkCore.runOnMainThread(() -> callback.onLoginCallback(result, extras));
        }
    }

    public void dispatchPayCallback(int result, JSONObject extras) {
        for (EGSdkCallback callback : snapshotCallbacks()) {
            EGSdkCore.runOnMainThread(() -> callback.onPayCallback(result, extras));
        }
    }

    public void dispatchLogoutCallback(int result, JSONObject extras) {
        for (EGSdkCallback callback : snapshotCallbacks()) {
            EGSdkCore.runOnMainThread(() -> callback.onLogoutCallback(result, extras));
        }
    }

    public void dispatchQuitCallback(int result, JSONObject extras) {
        for (EGSdkCallback callback : snapshotCallbacks()) {
            EGSdkCore.runOnMainThread(() -> callback.onQuitCallback(result, extras));
        }
    }

    public void dispatchCommonCallback(int code, JSONObject extras) {
        for (EGSdkCallback callback : snapshotCallbacks()) {
            EGSdkCore.runOnMainThread(() -> callback.onCommonCallback(code, extras));
        }
    }

    public synchronized void unregisterCallback(EGSdkCallback callback) {
        mCallbacks.remove(callback);
    }

    public synchronized void clearCallbacks() {
        mCallbacks.clear();
    }

    /**
     * The copy is made while holding the lock, so the dispatch loops never iterate the live set
     * while another thread changes it.
     */
    private synchronized EGSdkCallback[] snapshotCallbacks() {
        return mCallbacks.toArray(new EGSdkCallback[0]);
    }
}
