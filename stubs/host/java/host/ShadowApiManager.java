/*
 * The engine's side of ApiManager's native methods (the engine's script is not in this tree): each
 * call is recorded; getStringFromFile reads the file from the app's assets, as the engine does.
 */
package host;

import com.zennetra.core.persistence.io.ByteStreams;

import org.cocos2dx.javascript.ApiManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Each callback here only records its name and arguments in Engine, in place of the native call
 * into the engine, so no script runs and tests read the record instead.
 */
@Implements(ApiManager.class)
public class ShadowApiManager {

    @Implementation
    protected static void commonCallback(String callbackId, String info) {
        Engine.record("commonCallback", callbackId, info);
    }

    @Implementation
    protected static void registerCallback(String callbackId, String info) {
        Engine.record("registerCallback", callbackId, info);
    }

    @Implementation
    protected static String getStringFromFile(String fileName) {
        Engine.record("getStringFromFile", fileName);
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(fileName)) {
            return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    @Implementation
    protected static void shareAppCallback(String callbackId, String info) {
        Engine.record("shareAppCallback", callbackId, info);
    }

    @Implementation
    protected static void rewardedVideoAdCallback(String callbackId, String info) {
        Engine.record("rewardedVideoAdCallback", callbackId, info);
    }

    @Implementation
    protected static void gmeOperateCallback(String callbackId, String info) {
        Engine.record("gmeOperateCallback", callbackId, info);
    }

    @Implementation
    protected static void payCallback(String callbackId, String info) {
        Engine.record("payCallback", callbackId, info);
    }

    @Implementation
    protected static void loginCallback(String callbackId, String info) {
        Engine.record("loginCallback", callbackId, info);
    }

    @Implementation
    protected static void gravityEngineInitializeCallback(String callbackId, String info) {
        Engine.record("gravityEngineInitializeCallback", callbackId, info);
    }

    @Implementation
    protected static void privacyConfirmCallback(String callbackId, boolean results) {
        Engine.record("privacyConfirmCallback", callbackId, results);
    }
}
