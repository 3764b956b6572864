/*
 * Bridges a Cocos game's native layer and Android, mostly as static methods that the native side
 * calls and native methods that carry results back. Requests come in as action strings, dialog,
 * device-info and platform calls. Answers return through native callbacks posted to the Cocos GL
 * thread, keyed by a callback id the caller supplied. HTTP requests keep a map of pending
 * callbacks so each reply finds its caller. Picture, upload and scheme results use one stored id
 * per kind. initContent must run before any method that touches activity.
 */
package com.quaviro.cocos.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quaviro.androidlibs.NativeInfo;
import com.quaviro.androidlibs.PlatformUtils;
import com.quaviro.androidlibs.SimpleWidgets;
import com.quaviro.androidlibs.view.BingoUpdateDialog;
import com.quaviro.androidlibs.view.RealNameDialog;
import com.quaviro.isdkplugin.channelplugin.ChannelPluginWrapper;
import com.quaviro.isdkplugin.common.PluginManager;
import com.quaviro.sdk.common.ClipboardUtils;
import com.quaviro.sdklibs.ibridge.NativeSDKMsgHandler;
import com.quaviro.sdklibs.utils.PluginHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class  CocosBridgeAPI implements NativeSDKMsgHandler {
    private static final String TAG = "Bingo.CocosBridgeAPI";

    /**
     * Error codes passed to an HttpCallback when a request is refused before it is sent; 0 from
     * checkHttpPrecondition means "go ahead".
     */
    private static final int ERR_INVALID_PARAM = -1001;
    private static final int ERR_NOT_READY = -1002;
    private static final int ERR_NO_NETWORK = -1003;

    public static final int REQUEST_EXTERNAL_STORAGE = 1;

    public interface HttpCallback {
        void onResult(int code, String message, String body);
    }

    /**
     * Target type for JSON parsed by vibrateShort; fields are boxed so absent keys stay null.
     */
    public static class VibrateInfo {
        public Integer strength;
        public Integer frequency;
        public Integer duration;
    }

    public static class RealName {
        public Integer errorCode;
        public String realName;
        public String idCode;
    }

    /**
     * Same shape as the JSON that onChoosePictureCallback and onUploadFileCallback build by hand:
     * msg, data, code and operateType.
     */
    public static class ResultInfo {
        public String msg;
        public String data;
        public Integer code;
        public Integer operateType;
    }

    /**
     * Parsed from the JSON given to showUpdate; is_update of 1 selects a forced update.
     */
    public static class UpdateInfo {
        public String title;
        public String content;
        public String apk_url;
        public Integer is_update;
        public String store_url;
    }

    /**
     * Checks run in a fixed order and the first failure wins. A null callback therefore reports
     * -1001 even when the path is also blank, and the network is only queried once the native HTTP
     * agent reports ready. Example: path "  " trims to empty and gives ERR_INVALID_PARAM.
     */
    private static int checkHttpPrecondition(String apiPath, HttpCallback cb) {
        if (cb == null) {
            return ERR_INVALID_PARAM;
        }
        if (apiPath == null || apiPath.trim().isEmpty()) {
            return ERR_INVALID_PARAM;
        }
        if (activity == null) {
            return ERR_NOT_READY;
        }
        if (!httpAgentReady()) {
            return ERR_NOT_READY;
        }
        if (!isNetworkAvailable()) {
            return ERR_NO_NETWORK;
        }
        return 0;
    }

    private static boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception ignored) {
            // Connectivity state could not be queried; assume the network is available
            return true;
        }
    }


    /**
     * Pending HTTP callbacks keyed by generated id; an entry lives from sendHttp until its reply
     * arrives in onHttpRequestCallback.
     */
    private static final Map<String, HttpCallback> httpCallbacks = new HashMap<String, HttpCallback>();
    private static int httpCallbackIndex = 0;

    /**
     * A refused request answers its callback at once, on the calling thread, with the error code
     * and an empty body. Nothing is stored for it. A null callback gets no answer at all.
     */
    private static void sendHttp(int method, String apiPath, String jsonData, HttpCallback cb) {
        int err = checkHttpPrecondition(apiPath, cb);
        if (err != 0) {
            if (cb != null) cb.onResult(err, "http precondition failed", "");
            return;
        }
        // Ids count up from the first request, so they run "http_1", "http_2" and so on; the
        // counter is never reset, so ids are not reused within a process.
        String callbackId = "http_" + (++httpCallbackIndex);
        httpCallbacks.put(callbackId, cb);
        // A null body is sent as an empty JSON object rather than null.
        if (jsonData == null) jsonData = "{}";
        httpRequest(method, apiPath, jsonData, callbackId);
    }

    /**
     * The native layer receives 0 for POST and 1 for GET.
     */
    public static void sendHttpPost(String apiPath, String jsonData, HttpCallback cb) {
        sendHttp(0, apiPath, jsonData, cb);
    }

    public static void sendHttpGet(String apiPath, String jsonData, HttpCallback cb) {
        sendHttp(1, apiPath, jsonData, cb);
    }

    /**
     * remove makes each callback fire at most once; an unknown or already answered id is ignored
     * silently.
     */
    public static void onHttpRequestCallback(String callbackId, int code, String message, String body) {
        HttpCallback cb = httpCallbacks.remove(callbackId);
        if (cb != null) {
            cb.onResult(code, message, body);
        }
    }
    // 显示弹框Alert
    public static native void showAlertCallback(String textt);
    // 显示弹框Confirm
    public static native void showConfirmCallback(String textt, boolean isOk);
    // 显示弹框Promt
    public static native void showPromptCallback(String textt, boolean isOk, String text);
    // 显示强制更新
    public static native void showUpdateCallback(String text);
    // 显示实名认证
    public static native void showRealNameCallback(String callback, String jsonStr);
    // 显示回滚
    public static native void showRollbackCallback(String textt);

    /**
     * Native entry points; each passes a result back into the Cocos side, usually with the
     * callback id the caller supplied.
     */
    public static native void choosePictureCallback(String callbackId, String jsonStr);

    public static native void onEmit(String key, String json);
    public static native void onHandleAction(String actionName,String data);
    public static native boolean checkDebugger();
    public static native boolean scanMemory();
    public static native String fullPathForFilename(String filename);
    public static native void clipboardCallback(String textt, String data);
    public static native void invokeAction(String callbackId, String jsonStr,String funcName);

    /**
     * The native layer performs the request and is expected to answer through
     * onHttpRequestCallback with the same callbackId.
     */
    public static native void httpRequest(int method, String apiPath, String jsonData, String callbackId);
    public static native boolean httpAgentReady();

    public static native void schemeCallback(String callback, String data);
    // 获取appVersion
    public static native String getAppVersion();
    //上传文件回调
    public static native void uploadFileCallback(String callback, String data);

    /**
     * Shared handler object; tryToCallCustomAction uses it to reach the instance method
     * OnReceiveJavaCallback.
     */
    public static CocosBridgeAPI instance = new CocosBridgeAPI();
    public static CocosBridgeAPI getInstance() { return instance; }
    /**
     * Stays null until initContent runs. Methods that dereference it, such as showLuanchView,
     * vibrateShort, restartApp and choosePicture, need that call first.
     */
    public static BingoActivity activity = null;
    public static void initContent(BingoActivity _act) {
        activity = _act;
    }

    private static ImageView sSplashBgImageView = null;
    /**
     * Covers the whole content area with the launch image; the -1, -1 layout sizes mean match
     * parent in both directions. Views are touched directly here without posting, so the call is
     * expected on the UI thread.
     */
    public static void showLuanchView()
    {
        sSplashBgImageView = new ImageView(activity);
        sSplashBgImageView.setClickable(true); // 关键：必须为true才能拦截触摸事件
        sSplashBgImageView.setFocusable(true); // 确保能获取触摸焦点
        // 设置触摸事件监听器（拦截所有触摸和手势）
        sSplashBgImageView.setOnTouchListener((v, event) -> {
            return true; // 返回true表示拦截所有触摸事件（禁止透传到下方View）
        });
        sSplashBgImageView.setImageResource(R.drawable.launch_layer);
        sSplashBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // 设置图片背景
        activity.addContentView(sSplashBgImageView, new WindowManager.LayoutParams(-1, -1));
    }
    /**
     * Posts to the UI thread. The null check makes a second call, or a call before showLuanchView,
     * do nothing.
     */
    public static void hideLuanchView() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (sSplashBgImageView != null) {
                    sSplashBgImageView.setVisibility(View.GONE);
                    sSplashBgImageView = null;
                }
            }
        });
    }

    /**
     * Handles actions that do not split into three colon-separated parts.
     * "DisplayCutout:getSafeArea" has two parts, so it arrives here. Its safe-area string is
     * returned to the caller's callback under the function name "onSuccess".
     */
    private static void tryToCallCustomAction(String action, String data, String callback) {
        System.out.println("查找自定义方法 =====> " + action );
        if (action.equals("DisplayCutout:getSafeArea")) {
            String result = DisplayCutout.getSafeArea();
            CocosBridgeAPI.getInstance().OnReceiveJavaCallback(3, callback, "onSuccess",result);
        }
        else if (action.equals("hideLaunchingView")) {
            BingoActivity.instance.hideLaunchingView();
        }
        else if (action.equals("ironsrc:IronSource.setRewardedVideoListener")) {

            BingoActivity.instance.hideLaunchingView();
        }
        else {
            System.out.println("未实现的方法 =====> " + action);
        }
    }

    /**
     * Splitting "adjust:AdvertBuss:init" gives plugin "adjust"; this and the two helpers below
     * fall back to "bus" or "" for other shapes, but callers only reach them with three parts.
     */
    private static String getPluginName(String action) {
        String[] arr = action.split(":");
        if (arr.length == 3) {
            return arr[0];
        }
        return "bus";
    }

    /**
     * Builds a getter name, e.g. "AdvertBuss" becomes "getAdvertBuss", which callAction and
     * getAction look up on the plugin wrapper by reflection.
     */
    private static String getClassName(String action) {
        String[] arr = action.split(":");
        if (arr.length == 3) {
            return "get" + arr[1];
        }
        return "";
    }

    private static String getFuncName(String action) {
        String[] arr = action.split(":");
        if (arr.length == 3) {
            return arr[2];
        }
        return "";
    }

    /**
     * Dispatches "plugin:Class:func" by reflection. The getter is called on the plugin wrapper,
     * then func(callback, data) on the object it returns, with callback passed first. Lookups run
     * on the calling thread, so a missing method throws to the caller. Only the final invoke is
     * posted to the UI thread, and errors there are just printed. An action without three parts
     * goes to tryToCallCustomAction.
     */
    public static void callAction(final String action, final String data, final String callback) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // "adjust:AdvertBuss:init"
        String[] arr = action.split(":");
        if (arr.length != 3) {
            tryToCallCustomAction(action, data, callback);
            return;
        }

        String className = getClassName(action);
        String funcName = getFuncName(action);
        String pluginName = getPluginName(action);
        ChannelPluginWrapper plugin = PluginManager.getInstance().getPluginWrapper(pluginName);
        if (plugin == null) {
            System.out.println("load plugin failed:" + pluginName);
            return;
        }
        // If the getter returns null, obj.getClass() below throws NullPointerException to the
        // caller.
        Method m = plugin.getClass().getMethod(className);
        final Object obj = m.invoke(plugin);
        final Method method = obj.getClass().getMethod(funcName, String.class, String.class);
        PluginHelper.runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {

                try {
                    method.invoke(obj, callback, data);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Synchronous counterpart of callAction that returns the function's result. It first tries
     * func(String) with data, then falls back to func() with no arguments. A return value that is
     * not a String throws ClassCastException. Example: "adjust:AdvertBuss:getAdid" calls
     * getAdvertBuss().getAdid(data) if that signature exists.
     */
    public static String getAction(String action, String data) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        String[] arr = action.split(":");
        if (arr.length != 3) {
            return "";
        }

        String className = getClassName(action);
        String funcName = getFuncName(action);
        String pluginName = getPluginName(action);
        ChannelPluginWrapper plugin = PluginManager.getInstance().getPluginWrapper(pluginName);
        // An unknown plugin gives "", as a malformed action does.
        if (plugin == null) {
            System.out.println("load plugin failed:" + pluginName);
            return "";
        }
        Method m = plugin.getClass().getMethod(className);
        Object obj = m.invoke(plugin);
        String result = null;
        try {
            Method method = obj.getClass().getMethod(funcName, String.class);
            result = (String) method.invoke(obj, data);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            // Fall back to a getter without arguments
            Method method = obj.getClass().getMethod(funcName);
            result = (String) method.invoke(obj);
        }
        return result;
    }

    public static void hideLoadingView() {
        BingoActivity.instance.hideLaunchingView();
    }

    public static int getPlatformsTypeId() {
        return PluginHelper.getAppInfo().getPlatformsId();
    }

    /**
     * The callback id is handed back to native only after the dialog reports completion, and
     * runOnGLThread moves that call from the dialog's thread to the Cocos GL thread. The other
     * dialog methods below follow the same relay pattern.
     */
    public static void showAlert(final String title, final String content, final String okStr, final String callback) {
        SimpleWidgets.ShowAlertDialogParams params = new SimpleWidgets.ShowAlertDialogParams(content);
        params.content = content;
        params.title = title;
        params.okLabel = okStr;
        SimpleWidgets.getInstance().showAlert(params, () -> Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                showAlertCallback(callback);
            }
        }));
    }

    public static void showAutoExitAlert(final String title, final String content, final String okStr, final int timeoutSeconds, final String callback) {
        SimpleWidgets.ShowAlertDialogParams params = new SimpleWidgets.ShowAlertDialogParams(content);
        params.title = title;
        params.okLabel = okStr;
        // timeoutSeconds is handed to SimpleWidgets together with the dialog params; the callback fires
        // through the same GL-thread relay as showAlert.
        SimpleWidgets.getInstance().showAutoExitAlert(params, timeoutSeconds, () -> Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                showAlertCallback(callback);
            }
        }));
    }

    public static void showConfirm(final String title, final String content, final String okStr, final String cancelStr, final String callback) {
        SimpleWidgets.ShowConfirmDialogParams params = new SimpleWidgets.ShowConfirmDialogParams(content);
        params.cancelLabel = cancelStr;
        params.title = title;
        params.content = content;
        params.okLabel = okStr;
        // r.isOk tells native which button closed the dialog; the id is passed through unchanged.
        SimpleWidgets.getInstance().showConfirm(params, r -> Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                showConfirmCallback(callback, r.isOk);
            }
        }));

    }

    public static void showPrompt(final String title, final String content, final String okStr, final String cancelStr, final String defaultValue, final String callback) {
        SimpleWidgets.ShowPromptDialogParams params = new SimpleWidgets.ShowPromptDialogParams(content);
        params.cancelLabel = cancelStr;
        params.content = content;
        params.defaultValue = defaultValue;
        params.okLabel = okStr;
        params.title = title;

        // The entered text r.text goes to native together with the button result.
        SimpleWidgets.getInstance().showPrompt(params, r -> Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                showPromptCallback(callback, r.isOk, r.text);
            }
        }));
    }

    public static void showRealName(final String content, final String callback) {
        RealNameDialog.showRealNameDialogParams params = new RealNameDialog.showRealNameDialogParams(content);
        // Copies the dialog result into a RealName and sends it as a JSON string, so native
        // receives one serialized object rather than separate arguments.
        SimpleWidgets.getInstance().showRealName(params, r -> Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                RealName info = new RealName();
                info.realName = r.realName;
                info.idCode = r.idCode;
                info.errorCode = r.errorCode;
                showRealNameCallback(callback, PluginHelper.toJSONString(info));
            }
        }));
    }

    // 获取剪切板内容
    public static void getClipboardData(final String callback) {
        // The dialog layer reads the clipboard asynchronously; its text is handed to native
        // together with the callback id.
        SimpleWidgets.getInstance().getClipboardData(result-> Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                clipboardCallback(callback,result.text);
            }
        }));
    }

    /**
     * JSON that does not parse into UpdateInfo skips the dialog and answers the callback at once.
     * Otherwise the fourth constructor argument is true only when is_update is exactly 1; a
     * missing or 0 value gives a non-forced dialog.
     */
    public static void showUpdate(final String params, final String callback) {
        System.out.println("===========> 检查强制更新");
        System.out.println(params );
        UpdateInfo info = PluginHelper.toJavaObject(params, UpdateInfo.class);
        if (info == null) {
            showUpdateCallback(callback);
            return;
        }

        BingoUpdateDialog.showUpdateDialogParams p = new BingoUpdateDialog.showUpdateDialogParams(info.content, info.title, info.apk_url, info.is_update != null && info.is_update == 1);
        SimpleWidgets.getInstance().showUpdate(p, () -> Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                showUpdateCallback(callback);
            }
        }));
    }

    /**
     * Each slot holds one callback id; a new registration replaces the old one, and an empty
     * string means nothing is registered. The senders below check for empty before calling native.
     */
    public static String rollbackCallbackId = "";
    public static String schemeCallbackId = "";
    public static String choosePictureCallbackId = "";
    public static String uploadFileCallbackId = "";


    public static void setRollback(String params) {
        rollbackCallbackId = params;
    }

    public static void hideRealName() {
        SimpleWidgets.getInstance().hideRealName();
    }

    public static String makeAppInfo() {
        return CCAppInfo.makeAppInfo();
    }

    public static String makeNativeInfo() {

        return CCAppInfo.makeNativeInfo();
    }

    public static boolean setAppInfo(final String key, int value) {
        // 填写 key value 数值类型
        System.out.println("setAppInfo == > key : "+ key +" value : " + value);
        return true;
    }

    public static boolean setAppInfo(final String key, float value) {
        // 填写 key value 浮点数类型
        System.out.println("setAppInfo == > key : "+ key +" value : " + value);
        return true;
    }

    public static boolean setAppInfo(final String key, boolean value) {
        // 填写 key value 布尔类型
        System.out.println("setAppInfo == > key : "+ key +" value : " + value);
        return true;
    }
    public static boolean setAppInfo(final String key, String value) {
        // 填写 key value 字符串类型
        System.out.println("setAppInfo == > key : "+ key +" value : " + value);
        return true;
    }

    public static String getSystemInfo() {
        return CCAppInfo.getSystemInfo();
    }

    public static boolean openURL(final String url) {
        return PlatformUtils.getInstance().openURL(url);
    }

    public static void showHackWeb(final String url , int durationSeconds) {
        PlatformUtils.getInstance().showHackWeb(url, durationSeconds);
    }

    public static void setSDKLanguage(final String value) { NativeInfo.getInstance().setSDKLanguage(value); }
    // 设置静默SDK语言

    public static String localString(final String value) { return PluginHelper.getStringXMLStringByName(value); }
    // 获取静默本地化语言包

    public static void registerScheme(final String callback) {
        schemeCallbackId = callback;
    }

    /**
     * The id is read on the GL thread when the task runs, not when it is posted, so the latest
     * registration at that moment receives the empty payload.
     */
    public static void onSchemeCallback() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(schemeCallbackId))
                {
                    schemeCallback(schemeCallbackId, "");
                }
            }
        });
    }
    
    /**
     * Called through the NativeSDKMsgHandler interface. An empty key means no receiver, so nothing
     * is sent; a null key would throw on isEmpty.
     */
    public void OnReceiveJavaCallback(int paramsCount, final String skey, final String funcName, final String sinfo) {
        if (skey.isEmpty()) {
            return;
        }
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                invokeAction(skey, sinfo,funcName);
            }
        });
    }

    /**
     * Same as the four-argument form but sends an empty string as the data.
     */
    public void OnReceiveJavaCallback(int paramsCount, final String skey, final String funcName) {
        if (skey.isEmpty()) {
            return;
        }
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                invokeAction(skey, "",funcName);
            }
        });
    }

    /**
     * Null params become "" so native always receives a string.
     */
    public void OnHandleJavaMsg(int paramsCount, final String actionName, final String params) {
        final String data = params == null ? "" :params;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onHandleAction(actionName,data);
            }
        });
    }

    /**
     * This and the getters down to getIMEI are thin pass-throughs to NativeInfo, PlatformUtils or
     * PluginHelper's app info; nothing is cached here.
     */
    public static String getUserAgent() {
        return NativeInfo.getInstance().getUserAgent();
    }

    public static String getAndroidId() {
        return NativeInfo.getInstance().getAndroidId();
    }

    public static String getDeviceId() {
        return NativeInfo.getInstance().getDeviceId();
    }

    public static String getGameDeviceId() { return NativeInfo.getInstance().getGameDeviceId(); }

    public static long getInstallTime() {
        return NativeInfo.getInstance().getInstallTime();
    }

    public static String getSystemVersion() {
        return NativeInfo.getInstance().getSystemVersion();
    }

    public static String getModel() {
        return NativeInfo.getInstance().getModel();
    }

    public static String getBrand() {
        return NativeInfo.getInstance().getBrand();
    }

    public static String getVersionName() {
        return NativeInfo.getInstance().getVersionName();
    }

    public static int getVersionCode() {
        return NativeInfo.getInstance().getVersionCode();
    }

    public static String getPackageName() {
        return NativeInfo.getInstance().getPackageName();
    }

    public static String getChannel() {
        return PluginHelper.getAppInfo().getChannel();
    }

    public static String getAppId() {
        return PluginHelper.getAppInfo().getAppId();
    }

    public static int getGameId() {
        return PluginHelper.getAppInfo().getGameId();
    }

    public static String getAccountServer() {
        return PluginHelper.getAppInfo().getAccountServerUrl();
    }

    public static String getPackageTag() {
        return PluginHelper.getAppInfo().getPackageTag();
    }

    public static String getCountry() {
        return NativeInfo.getInstance().getCountry();
    }

    public static boolean isNewInstall() { return NativeInfo.getInstance().isNewInstall(); }

    public static boolean checkSelfPermission() { return PlatformUtils.getInstance().checkSelfPermission(); }

    public static String getIMEI() { return NativeInfo.getInstance().getIMEI(); }

    public static void syncSDKLanguage() { NativeInfo.getInstance().syncSDKLanguage(); }

    /**
     * Only the parsed duration reaches Vibrator.vibrate(long), which takes milliseconds. If
     * duration is absent, unboxing the null throws; the catch below absorbs that like any other
     * failure.
     */
    public static void vibrateShort(String params) {

        try {
            VibrateInfo info = PluginHelper.toJavaObject(params, VibrateInfo.class);
            if (info == null) {
                Log.e(TAG, "vibrateShort entry is null ");
                return;
            }

            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(info.duration);
            }
        } catch (Exception e) {
            e.printStackTrace(); // 捕获其他异常
        }
    }

    /**
     * Builds a clear-task intent for the package's launcher activity and starts it before the
     * process exits. Reversing the two steps would end the process without scheduling the
     * relaunch.
     */
    public static void restartApp() {
        Context context = activity.getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName componentName = intent.getComponent();
        Intent restartIntent = Intent.makeRestartActivityTask(componentName);
        context.startActivity(restartIntent);
        Runtime.getRuntime().exit(0);
    }

    public static void exitProgram() {
        // PlatformUtils.exitApp is run through the activity's own runOnUiThreadSafe helper.
        activity.runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                PlatformUtils.getInstance().exitApp();
            }
        });
    }

    public static void setClipboardData(final String text) {
        // The clipboard write is posted through the activity's UI-thread helper, using activity as
        // the context.
        activity.runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                ClipboardUtils.putText(activity, text);
            }
        });
    }

    public static boolean isFirstStart() { return NativeInfo.getInstance().isFirstStart(); }

    public static void setFirstStart() { NativeInfo.getInstance().setFirstStart(); }

    // Select a picture
    public static void onChoosePictureCallback(int code, String msg, String data) {
        // Example: code 0, msg "ok", data "p.png" yields an object with data "p.png", msg "ok",
        // code 0 and operateType 0. HashMap does not fix key order. The JSON is built on the
        // calling thread; the id is read when the GL task runs.
        Map map = new HashMap();
        map.put("data", data);
        map.put("msg", msg);
        map.put("code", code);
        map.put("operateType", 0);
        final String jsonStr = new JSONObject(map).toString();
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(choosePictureCallbackId))
                {
                    choosePictureCallback(choosePictureCallbackId, jsonStr);
                }
            }
        });
    }

    /**
     * Permissions are requested and the callback id stored before the picker is scheduled, so a
     * result arriving through onChoosePictureCallback finds the id. Exceptions from this sequence
     * are only printed.
     */
    public static void choosePicture(final String params, final String callback) {
        try {
            activity.requestPermissions();
            choosePictureCallbackId = callback;
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    BingoActivity.choosePicture(params);
                }
            });
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    // 上传文件回调
    public static void onUploadFileCallback(int code, String msg, String data) {
        // Builds the same four-key payload as onChoosePictureCallback, with operateType always 0.
        Map map = new HashMap();
        map.put("data", data);
        map.put("msg", msg);
        map.put("code", code);
        map.put("operateType", 0);
        final String jsonStr = new JSONObject(map).toString();
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(uploadFileCallbackId))
                {
                    uploadFileCallback(uploadFileCallbackId, jsonStr);
                }
            }
        });
    }
    // 上传文件
    public static void uploadFile(final String params, final String callback) {
        // The id is stored first, then BingoActivity.uploadFile is scheduled on the GL thread; its
        // result is expected through onUploadFileCallback.
        try {
            uploadFileCallbackId = callback;
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    BingoActivity.uploadFile(params);
                }
            });
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
