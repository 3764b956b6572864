/*
 * SDK-level API over EGNetwork that attaches app and device "common parameters" to every request
 * and decodes the server's JSON envelope. requestByBody merges those parameters into a JSON body
 * sent through trackPostBody, while request merges them into form fields sent through post. Both
 * wrap the caller's listener in an EGNetwork listener that forwards start, error and complete, and
 * passes the body text to parseResponse. parseResponse turns err_code 0 into onSuccess with the
 * "data" object, and any other code into onFailure with a message. commonParameters rebuilds the
 * map on each call, caches a few values in static fields, and lets an optional
 * CommonParamsProvider add or replace entries.
 */
package com.eg.sdk.internal.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.eg.sdk.internal.EGDevice;
import com.eg.sdk.internal.EGLog;
import com.eg.sdk.internal.EGSdkCore;
import com.eg.sdk.internal.pluginconfig.EGSdkPluginConfig;
import com.eg.sdk.util.AppUtil;
import com.eg.sdk.util.Util;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * EG sdk 网络
 */
public final class EGSdkNetwork {

    /**
     * Volatile so that a provider set on one thread is seen by request threads; commonParameters
     * copies it to a local once before using it.
     */
    private static volatile CommonParamsProvider sCommonParamsProvider;

    /**
     * Lazily filled caches; each one is read again only while it is null or empty.
     */
    private static String apkSha256;
    private static String androidId;
    private static String deviceId;

    private EGSdkNetwork() {
    }

    /**
     * <p>
     * 设置公共参数提供者：
     * <ul>
     *   <li>在构建公共参数时调用，将返回的键值对合并到请求中</li>
     *   <li>传入 null 表示不再使用自定义公共参数</li>
     * </ul>
     *
     */
    public static void setCommonParamsProvider(CommonParamsProvider provider) {
        // Applies to requests built after this call; null turns the provider off.
        sCommonParamsProvider = provider;
    }

    public interface OnRequestListener<T> {
        void onStart();

        void onSuccess(T t);

        /**
         * Called when the server answers with a non-zero err_code; transport failures and
         * unparseable replies go to onError instead.
         */
        void onFailure(int code, String errorMessage);

        void onError(Throwable error);

        void onComplete();
    }

    /**
     * <p>
     * 公共参数提供者
     */
    public interface CommonParamsProvider {
        /**
         * <p>
         * 返回需要附加到请求中的公共参数集合（键值对）
         *
         */
        Map<String, String> provide(Context context);
    }

    public static void requestByBody(final String url,
                                     JSONObject requestJsonObj,
                                     final OnRequestListener<JSONObject> requestListener) {

        // null becomes an empty object, but a non-null object is modified in place, so the
        // caller's object gains the common keys.
        if (requestJsonObj == null) {
            requestJsonObj = new JSONObject();
        }
        try {
            Map<String, String> commonParams = commonParameters();
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                // Common keys overwrite keys of the same name already in the caller's body.
                requestJsonObj.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            // A failure while merging is only logged; the body is still sent with whatever keys
            // were added before it.
            EGLog.e(e, "EGSdkNetwork requestByBody");
        }
        // trackPostBody turns off main-thread delivery, so this adapter and the caller's listener
        // run on the network pool thread.
        EGNetwork.trackPostBody(url, requestJsonObj.toString().getBytes(StandardCharsets.UTF_8),
                new EGNetwork.OnRequestListener<Response>() {
                    @Override
                    public void onStart() {
                        if (requestListener != null) {
                            requestListener.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(Response response) {
                        try {
                            // Any exception from reading or parsing the body, or thrown by the
                            // caller's onSuccess or onFailure, is caught below and reported as
                            // onError, so onError can follow onSuccess.
                            parseResponse(url, response == null ? null : response.string(),
                                    requestListener);
                        } catch (Exception error) {
                            // 解析错误
                            if (requestListener != null) {
                                requestListener.onError(error);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (requestListener != null) {
                            requestListener.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (requestListener != null) {
                            requestListener.onComplete();
                        }
                    }
                });
    }

    /**
     * <p>
     * 向指定 URL 发送 POST 请求，并返回 JSONObject 类型的响应
     * <p>
     * <ul>
     *   <li>自动附加公共参数</li>
     *   <li>内部统一解析 err_code、err_msg 等字段，成功时回调 {@link OnRequestListener#onSuccess(Object)}</li>
     * </ul>
     *
     */
    public static void request(final String url,
                               Map<String, String> headers,
                               Map<String, String> extraParam,
                               final OnRequestListener<JSONObject> requestListener) {

        Map<String, String> requestParams = new HashMap<>();
        if (extraParam != null) {
            requestParams.putAll(extraParam);
        }
        //公共参数
        Map<String, String> commonParams = commonParameters();
        // Common parameters are added after the caller's, so they win on a clash; e.g. an
        // extraParam appId of "x" is replaced when an appId is configured. commonParameters has no
        // try around it here, so an exception while building the map reaches the caller before
        // anything is sent.
        requestParams.putAll(commonParams);
        // null headers become an empty map. Since setCallbackOnMainThread is never called on this
        // path, callbacks run on the builder's default thread.
        EGNetwork.post(url, headers == null ? new HashMap<>() : headers, requestParams,
                new EGNetwork.OnRequestListener<Response>() {
                    @Override
                    public void onStart() {
                        if (requestListener != null) {
                            requestListener.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(Response response) {
                        try {
                            parseResponse(url, response == null ? null : response.string(),
                                    requestListener);
                        } catch (Exception error) {
                            // 解析错误
                            if (requestListener != null) {
                                requestListener.onError(error);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (requestListener != null) {
                            requestListener.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (requestListener != null) {
                            requestListener.onComplete();
                        }
                    }
                });
    }

    public static void request(String url,
                               Map<String, String> paramMap,
                               OnRequestListener<JSONObject> requestListener) {
        // Convenience overload that sends no extra headers.
        request(url, null, paramMap, requestListener);
    }

    /**
     * <p>
     * 构建并返回本次请求的公共参数集合
     *
     */
    private static Map<String, String> commonParameters() {
        Map<String, String> paramMap = new HashMap<>();
        Context context = EGSdkCore.get().getAppContext();
        // Without an app context the map stays empty, and the request carries only the caller's
        // parameters.
        if (context == null) {
            return paramMap;
        }
        String appId = EGSdkPluginConfig.get().getSdkAppId();
        // appId is the only built-in value skipped when empty; the others are put without any
        // emptiness check.
        if (!TextUtils.isEmpty(appId)) {
            paramMap.put("appId", appId);
        }
        String appName = AppUtil.getAppName(context);
        paramMap.put("appName", appName);
        paramMap.put("languageCode", Util.languageCode());
        String appVersionCode = String.valueOf(AppUtil.getAppVersionCode(context));
        paramMap.put("appVersionCode", appVersionCode);
        String appVersionName = AppUtil.getAppVersionName(context);
        paramMap.put("appVersion", appVersionName);
        String sdkVersionName = "1.1.0.3";
        paramMap.put("sdkVersion", sdkVersionName);
        int sdkVersionCode = EGSdkCore.SDK_VERSION_CODE;
        paramMap.put("sdkVersionCode", String.valueOf(sdkVersionCode));
        String sdkName = "eg-sdk";
        paramMap.put("sdkName", sdkName);
        String deviceModel = Build.MODEL;
        paramMap.put("deviceModel", deviceModel);
        String manufacturer = Build.MANUFACTURER;
        paramMap.put("manufacturer", manufacturer);
        paramMap.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        paramMap.put("osType", String.valueOf(EGSdkCore.ANDROID_OS_TYPE));
        paramMap.put("brand", Build.BRAND);
        paramMap.put("cpuABIs", AppUtil.supportAbis());
        // Taken when the map is built, in milliseconds since the epoch, so it differs on every
        // call.
        paramMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        paramMap.put("packageName", context.getPackageName());
        // Computed on the first call and reused afterwards; an empty result is recomputed on the
        // next call.
        if (TextUtils.isEmpty(apkSha256)) {
            apkSha256 = AppUtil.getApkSHA256(context);
        }
        paramMap.put("signatureSha256", apkSha256);
        if (TextUtils.isEmpty(androidId)) {
            androidId = EGDevice.readAndroidId();
        }
        paramMap.put("androidId", androidId);
        // Filled by the same read as androidId but cached in its own field.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = EGDevice.readAndroidId();
        }
        paramMap.put("deviceId", deviceId);
        CommonParamsProvider provider = sCommonParamsProvider;
        if (provider != null) {
            // A provider that throws is ignored, and the built-in map is still returned.
            try {
                Map<String, String> provided = provider.provide(context);
                if (provided != null && !provided.isEmpty()) {
                    // Provider entries go in last, so they replace built-ins with the same key,
                    // e.g. a returned languageCode of "en" overrides Util.languageCode().
                    paramMap.putAll(provided);
                }
            } catch (Exception ignored) {
            }
        }
        return paramMap;
    }

    private static void parseResponse(String url, String response,
                                      OnRequestListener<JSONObject> requestListener) throws Exception {
        EGLog.d("url=%s response=%s", url, response);
        // A null body is parsed as "{}", which has no err_code, so optInt gives 0 and onSuccess
        // receives null data. Non-JSON text throws JSONException to the adapter's catch.
        JSONObject result = new JSONObject(response == null ? "{}" : response);
        int errCode = result.optInt("err_code");
        if (errCode == 0) {
            // optJSONObject gives null when "data" is absent or is not an object, so onSuccess may
            // receive null.
            JSONObject data = result.optJSONObject("data");
            if (requestListener != null) {
                requestListener.onSuccess(data);
            }
        } else {
            // 接口请求失败
            String errMsg = result.optString("err_msg");
            // optString gives "" for a missing err_msg, so the code table is used instead; e.g.
            // err_code 10002 with no message yields "Server system error".
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = serverErrorByCode(errCode);
            }
            if (requestListener != null) {
                requestListener.onFailure(errCode, errMsg);
            }
        }
    }

    private static String serverErrorByCode(int errCode) {
        // Only 10001 and 10002 have texts; any other code returns null, so onFailure can receive a
        // null message.
        switch (errCode) {
            case 10001:
                return "Request parameter is invalid or error";
            case 10002:
                return "Server system error";
            default:
                break;
        }
        return null;
    }
}
