/*
 * Sends game data to the SDK's server through MReqPublic.post, each kind of call on its own path
 * from the string table. Events and role reports only log the answer, while orders hand it to the
 * caller's callback. Only role reports and orders can show a loading dialog.
 */
package com.pelvibex.sdk.m.http;

import android.content.Context;

import com.pelvibex.sdk.framework.http.HttpCallBack;
import com.pelvibex.sdk.open.utils.StringTable;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The game's events, role reports and orders, sent to the SDK's server.
 */
public class GameHttpClient {

    private final Context context;

    public GameHttpClient(Context context) {
        this.context = context;
    }

    public void postEvent(String type) {
        MReqPublic.post(context, StringTable.get(""), withType(new HashMap<String, String>(), type), false, MReqPublic.LOG_ONLY);
    }

    public void postRoleEvent(String type, HashMap<String, String> roleInfos, boolean showLoading) {
        MReqPublic.post(context, StringTable.get(""), withType(roleInfos, type), showLoading, MReqPublic.LOG_ONLY);
    }

    public void createOrder(HashMap<String, String> payParams, String payChannel, boolean showLoading, HttpCallBack callback) {
        MReqPublic.post(context, StringTable.get(""), withType(payParams, payChannel), showLoading, callback);
    }

    private static JSONObject withType(HashMap<String, String> params, String type) {
        // Works on a copy, so the caller's map is left unchanged; the type replaces any value
        // already under its key.
        HashMap<String, String> all = new HashMap<>(params);
        all.put(StringTable.get(""), type);
        return new JSONObject(all);
    }
}
