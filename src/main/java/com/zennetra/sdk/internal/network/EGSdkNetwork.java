/*
 * Sends requests whose answers use a JSON envelope and turns that envelope into success or failure
 * callbacks. requestByBody posts a JSON body made from JoyoNetwork's common parameters merged with
 * the caller's data. request posts a form built from the caller's parameters plus the app and
 * device values gathered by commonParameters and an optional CommonParamsProvider. Both pass
 * EGNetwork an adapter listener that forwards start, complete and error, and runs parseResponse on
 * success. parseResponse reads err_code: 0 delivers the data object, and any other code is
 * delivered with err_msg or a built-in message.
 */
package com.zennetra.sdk.internal.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.zennetra.core.basics.JSON;
import com.zennetra.sdk.internal.ActivityMonitor;
import com.zennetra.sdk.internal.EGLog;
import com.zennetra.sdk.internal.net.JoyoNetwork;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * EGSdkNetwork networking framework
 */
public final class EGSdkNetwork {
    /**
     * Volatile so a provider set on one thread is seen by request threads; commonParameters reads
     * it once into a local so a concurrent change cannot null it between the check and the use.
     */
    private static volatile CommonParamsProvider sCommonParamsProvider;

    private EGSdkNetwork() {
    }

    public static void setCommonParamsProvider(CommonParamsProvider provider) {
        sCommonParamsProvider = provider;
    }

    /**
     * post json data
     *
     * @param url      url
     * @param data     data
     * @param listener OnRequestListener
     */
    public static void requestByBody(String url, JSONObject data, OnRequestListener<JSONObject> listener) {
        JSONObject json = new JSONObject();
        try {
            // channel and platform are sent as JSON numbers and every other entry as a string; one
            // try wraps the whole loop, so a value that Integer.parseInt rejects ends the copy and
            // drops the remaining entries, while the request is still sent.
            Map<String, String> parameters = JoyoNetwork.commonParameters();
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.equals("channel", name)) {
                    json.put("channel", Integer.parseInt(value));
                } else if (TextUtils.equals("platform", name)) {
                    json.put("platform", Integer.parseInt(value));
                } else {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception ignored) {
        }
        // The caller's data is merged in after the common fields, and the merged result replaces
        // json.
        json = JSON.mergeToTarget(json, data);
        EGNetwork.postBody(url, json.toString().getBytes(StandardCharsets.UTF_8),
                new EGNetwork.OnRequestListener<Response>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(Response response) {
                        try {
                            // response.string() and parseResponse can throw, e.g. on a body that
                            // is not JSON, and the catch turns that into onError; an exception
                            // from the listener's own onSuccess or onFailure is caught the same
                            // way, so such a listener also gets onError.
                            parseResponse(url, (response == null ? null : response.string()), listener);
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
    }

    public static void request(String url, Map<String, String> parameters, OnRequestListener<JSONObject> listener) {
        request(url, null, parameters, listener);
    }

    public static void request(String url, Map<String, String> header, Map<String, String> parameters, OnRequestListener<JSONObject> listener) {
        // Caller parameters go in first and common ones after, so on a shared key such as
        // requestTime the common value wins.
        Map<String, String> allParameters = new HashMap<>();
        if (parameters != null) {
            allParameters.putAll(parameters);
        }
        allParameters.putAll(commonParameters());
        EGNetwork.post(url, header == null ? new HashMap<>() : header, allParameters, new EGNetwork.OnRequestListener<Response>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    parseResponse(url, (response == null ? null : response.string()), listener);
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    /**
     * Returns an empty map when ActivityMonitor has no app context, so the request then carries
     * only the caller's parameters; helper failures yield empty strings or 0 rather than
     * exceptions.
     */
    private static Map<String, String> commonParameters() {
        HashMap<String, String> parameters = new HashMap<>();
        Context context = ActivityMonitor.get().getAppContext();
        if (context == null) {
            return parameters;
        }
        parameters.put("appName", appName(context));
        parameters.put("languageCode", languageCode());
        parameters.put("appVersionCode", String.valueOf(appVersionCode(context)));
        parameters.put("appVersion", appVersionName(context));

        parameters.put("deviceModel", Build.MODEL);
        parameters.put("manufacturer", Build.MANUFACTURER);
        parameters.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        parameters.put("brand", Build.BRAND);
        parameters.put("cpuABIs", supportAbis());

        // Read on every call, so each request carries its own send time in epoch milliseconds.
        parameters.put("requestTime", String.valueOf(System.currentTimeMillis()));
        parameters.put("packageName", context.getPackageName());

        // Provider entries are added last and overwrite built-in keys; a provider that throws, or
        // returns null or an empty map, leaves the built-in map as it is.
        CommonParamsProvider provider = sCommonParamsProvider;
        if (provider != null) {
            try {
                Map<String, String> provided = provider.provide(context);
                if (provided != null && !provided.isEmpty()) {
                    parameters.putAll(provided);
                }
            } catch (Exception ignored) {
            }
        }
        return parameters;
    }

    private static String languageCode() {
        try {
            // A BCP 47 tag such as en-US.
            return Locale.getDefault().toLanguageTag();
        } catch (Exception igno) {
            return "";
        }
    }

    private static String appName(Context context) {
        String name = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            CharSequence cs = context.getApplicationInfo().loadLabel(packageManager);
            if (cs != null) name = String.valueOf(cs);
        } catch (Exception ignore) {
        }
        return name;
    }

    private static String appVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null && info.versionName != null) {
                versionName = info.versionName;
            }
        } catch (Exception ignore) {
        }
        return versionName;
    }

    /**
     * Uses the long version code on API 28 and later and the int versionCode before that; missing
     * package info or any failure gives 0.
     */
    private static long appVersionCode(Context context) {
        long code = 0L;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info == null) return 0L;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                code = info.getLongVersionCode();
            } else {
                // noinspection deprecation
                code = info.versionCode;
            }
        } catch (Exception ignore) {
        }
        return code;
    }

    private static String supportAbis() {
        // Supported CPU ABIs, e.g.:armeabi-v7a,arm64-v8a,x86,x86_64
        String cpuABIs = "";
        try {
            if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length != 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < Build.SUPPORTED_ABIS.length; i++) {
                    builder.append(Build.SUPPORTED_ABIS[i]);
                    if (i != Build.SUPPORTED_ABIS.length - 1) {
                        builder.append(",");
                    }
                }
                cpuABIs = builder.toString();
            }
        } catch (Exception ignore) {
        }
        return cpuABIs;
    }

    private static void parseResponse(String url, String responseBody, OnRequestListener<JSONObject> listener) throws Exception {
        EGLog.d("url=%s response=%s", url, responseBody);
        // A null body is read as {}: err_code is then absent, optInt gives 0, and the listener
        // gets onSuccess with null data; a body that is not JSON throws here and reaches the
        // caller's onError through the adapter.
        JSONObject responseJson = new JSONObject(responseBody == null ? "{}" : responseBody);
        int status = responseJson.optInt("err_code");
        if (status == 0) {
            JSONObject data = responseJson.optJSONObject("data");
            if (listener != null) {
                listener.onSuccess(data);
            }

        } else {
            String msg = responseJson.optString("err_msg");
            // An empty err_msg is replaced by a text for 10001 or 10002, e.g. {"err_code":10002}
            // gives status 10002 with Server system error; any other code without a message passes
            // a null msg to onFailure.
            msg = TextUtils.isEmpty(msg) ? serverErrorByCode(status) : msg;
            if (listener != null) {
                listener.onFailure(status, msg);
            }
        }
    }

    private static String serverErrorByCode(int code) {
        if (code == 10001) {
            return "Request parameter is invalid or error";
        } else if (code == 10002) {
            return "Server system error";
        }
        return null;
    }

    public interface CommonParamsProvider {
        Map<String, String> provide(Context context);
    }

    /**
     * Unlike EGNetwork's listener, this one adds onFailure, which carries a non-zero err_code from
     * the server rather than a transport or parse error.
     */
    public interface OnRequestListener<T> {

        void onStart();

        void onSuccess(T data);

        void onFailure(int status, String msg);

        /**
         * @param e exception
         */
        void onError(Throwable e);

        void onComplete();
    }
}
