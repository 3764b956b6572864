/*
 * The engine's side of CocosBridgeAPI's native methods (the engine and its script are not in this
 * tree): each call is recorded; the queries answer as an engine with no debugger attached, a ready
 * HTTP agent, its files where they are named and the app's own version.
 */
package host;

import com.quaviro.cocos.bridge.CocosBridgeAPI;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CocosBridgeAPI.class)
public class ShadowCocosBridgeAPI {

    @Implementation
    protected static void showAlertCallback(String callback) {
        Engine.record("showAlertCallback", callback);
    }

    @Implementation
    protected static void showConfirmCallback(String callback, boolean isOk) {
        Engine.record("showConfirmCallback", callback, isOk);
    }

    @Implementation
    protected static void showPromptCallback(String callback, boolean isOk, String text) {
        Engine.record("showPromptCallback", callback, isOk, text);
    }

    @Implementation
    protected static void showUpdateCallback(String callback) {
        Engine.record("showUpdateCallback", callback);
    }

    @Implementation
    protected static void showRealNameCallback(String callback, String json) {
        Engine.record("showRealNameCallback", callback, json);
    }

    @Implementation
    protected static void showRollbackCallback(String callback) {
        Engine.record("showRollbackCallback", callback);
    }

    @Implementation
    protected static void choosePictureCallback(String callbackId, String json) {
        Engine.record("choosePictureCallback", callbackId, json);
    }

    @Implementation
    protected static void onEmit(String key, String json) {
        Engine.record("onEmit", key, json);
    }

    @Implementation
    protected static void onHandleAction(String actionName, String data) {
        Engine.record("onHandleAction", actionName, data);
    }

    /**
     * Always false here, whatever the state of the process.
     */
    @Implementation
    protected static boolean checkDebugger() {
        Engine.record("checkDebugger");
        return false;
    }

    @Implementation
    protected static boolean scanMemory() {
        Engine.record("scanMemory");
        return false;
    }

    @Implementation
    protected static String fullPathForFilename(String filename) {
        Engine.record("fullPathForFilename", filename);
        return filename;
    }

    @Implementation
    protected static void clipboardCallback(String callback, String data) {
        Engine.record("clipboardCallback", callback, data);
    }

    @Implementation
    protected static void invokeAction(String callbackId, String json, String funcName) {
        Engine.record("invokeAction", callbackId, json, funcName);
    }

    @Implementation
    protected static void httpRequest(int method, String apiPath, String jsonData, String callbackId) {
        Engine.record("httpRequest", method, apiPath, jsonData, callbackId);
    }

    /**
     * Always true here, with no agent behind it.
     */
    @Implementation
    protected static boolean httpAgentReady() {
        Engine.record("httpAgentReady");
        return true;
    }

    @Implementation
    protected static void schemeCallback(String callback, String data) {
        Engine.record("schemeCallback", callback, data);
    }

    /**
     * A missing versionName gives "" rather than null.
     */
    @Implementation
    protected static String getAppVersion() throws Exception {
        Engine.record("getAppVersion");
        android.content.Context app = RuntimeEnvironment.getApplication();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        return version == null ? "" : version;
    }

    @Implementation
    protected static void uploadFileCallback(String callback, String data) {
        Engine.record("uploadFileCallback", callback, data);
    }
}
