/*
 * Every request goes through post. It builds a JSON body of device info plus the caller's
 * parameters, optionally shows a loading dialog and posts to SDK_HOST plus a path. Each outcome
 * goes through answer: a network failure, an HTTP answer, or a request that cannot be built.
 * report2Server first flattens a Bundle into parameters, and LOG_ONLY serves callers that wait for
 * no answer.
 */
package com.pelvibex.sdk.m.http;

import android.content.Context;
import android.os.Bundle;

import com.pelvibex.sdk.framework.http.HttpCallBack;
import com.pelvibex.sdk.framework.utils.CommonUtil;
import com.pelvibex.sdk.framework.view.loading.LoadingDialog2;
import com.pelvibex.sdk.m.model.constant.MsdkConstant;
import com.pelvibex.sdk.m.utils.LogUtil;
import com.pelvibex.sdk.open.utils.StringTable;
import com.zennetra.core.basics.JSON;
import com.zennetra.core.http.Call;
import com.zennetra.core.http.Callback;
import com.zennetra.core.http.HttpClient;
import com.zennetra.core.http.JsonBody;
import com.zennetra.core.http.Request;
import com.zennetra.core.http.Response;
import com.zennetra.core.tasks.MainThread;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Requests to the SDK's own server, over the support library's HTTP client. Each carries the
 * device's ids; the answer (body text, or a code and message) comes on the main thread.
 */
public class MReqPublic {

    /**
     * Joins code and message with no separator, so code -1 with message timeout is logged as
     * -1timeout after the prefix.
     */
    static final HttpCallBack LOG_ONLY = new HttpCallBack() {
        @Override
        public void onSuccess(String responseJSON) {
            LogUtil.debug(StringTable.get("") + responseJSON);
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            LogUtil.e(StringTable.get(""), StringTable.get("") + errCode + errMsg);
        }
    };

    /**
     * Checks the channel's login with the SDK's server.
     */
    public static void mLogin(Context context, String loginData, HttpCallBack callback, boolean showLoading) {
        post(context, StringTable.get(""), JSON.newJSON(loginData), showLoading, callback);
    }

    public static void report2Server(Context context, String type, Bundle bundle) {
        JSONObject params = new JSONObject();
        // Each value goes through String.valueOf before putIfNotEmpty sees it, so a Bundle int 5
        // is sent as the text 5.
        for (String key : bundle.keySet()) {
            JSON.putIfNotEmpty(params, key, String.valueOf(bundle.get(key)));
        }
        JSON.putIfNotEmpty(params, StringTable.get(""), type);
        post(context, StringTable.get(""), params, false, LOG_ONLY);
    }

    static void post(Context context, String path, JSONObject params, boolean showLoading, final HttpCallBack callback) {
        JsonBody.Builder body = new JsonBody.Builder().add(StringTable.get(""), CommonUtil.getDevice(context));
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString sends every parameter as text, so nested objects and numbers go in their
            // string form.
            body.add(key, params.optString(key));
        }
        // The dialog is made and shown on the calling thread, so that thread must be able to show
        // a dialog; answer dismisses it.
        final LoadingDialog2 loading = showLoading ? new LoadingDialog2(context) : null;
        if (loading != null) {
            loading.show();
        }
        try {
            // Plain concatenation: no slash is added between SDK_HOST and path.
            Request request = new Request.Builder().post(body.build()).url(MsdkConstant.SDK_HOST + path).build();
            new HttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure has no HTTP code, so -1 marks it, and the exception's
                    // message becomes the message.
                    answer(loading, callback, -1, e.getMessage(), null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String text = response.body().string();
                    // Only a successful response passes its body on. Any other response reports
                    // its HTTP code and status message, so a 404 reaches onFail with code 404.
                    answer(loading, callback, response.code(), response.message(), response.isSuccessful() ? text : null);
                }
            });
        } catch (RuntimeException e) {
            // the request cannot be made, e.g. the server's address is empty
            answer(loading, callback, -1, e.getMessage(), null);
        }
    }

    private static void answer(final LoadingDialog2 loading, final HttpCallBack callback, final int code,
                               final String message, final String body) {
        // Both the dismissal and the callback run on the main thread, with the dialog closing
        // first.
        MainThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.dismiss();
                }
                // Success is decided by a non-null body, so an empty body from a successful
                // response still goes to onSuccess.
                if (body != null) {
                    callback.onSuccess(body);
                } else {
                    callback.onFail(code, message);
                }
            }
        });
    }
}
