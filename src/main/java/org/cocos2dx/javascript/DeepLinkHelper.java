/*
 * Captures the query parameters of an incoming VIEW deep link and saves them as one JSON string
 * under a fixed key in the "db_bingo_sdk_game" store through DBUtil, so callers can read them with
 * getParamsJson or remove them with clearParams. handleIntent accepts a link only when two checks
 * pass. The scheme must be declared by a browsable filter of one of this app's own activities;
 * isSchemeValid checks this by having getSchemes resolve a probe intent through PackageManager.
 * The host must equal the package name. Each accepted link writes its parameters under the same
 * key.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.quaviro.androidlibs.download.DBUtil;
import com.quaviro.sdk.common.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 深度链接辅助类
 */
public final class DeepLinkHelper {
    private static final String TAG = "Bingo.DeepLinkHelper";
    /**
     * Single key shared by handleIntent, getParamsJson and clearParams; all three also use the
     * same store name, so they must change together.
     */
    private static final String KEY_DEEP_LINK_PARAMS = "key_deep_link_params";

    private DeepLinkHelper() {
    }

    /**
     * 处理Intent
     */
    public static void handleIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Only ACTION_VIEW intents are treated as deep links; a launcher or other intent returns
        // without touching the stored parameters.
        if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            String scheme = data.getScheme();
            String host = data.getHost();
            String packageName = context.getPackageName();
            // The scheme is checked first, against filters that match it with the package name as
            // host; a scheme no activity of this app declares ends the method with nothing saved.
            if (!isSchemeValid(context, scheme)) {
                LogUtils.d(TAG, "deep link scheme " + scheme + " is not valid");
                return;
            }
            if (!packageName.equals(host)) {
                LogUtils.d(TAG, "deep link host " + host + " is not valid");
                return;
            }
            // Uri.getQueryParameter returns the first value of a repeated key, so "?a=1&a=2"
            // stores a="1"; a key written without a value, as in "?b", is stored as "".
            for (String key : data.getQueryParameterNames()) {
                String value = data.getQueryParameter(key);
                LogUtils.d(TAG, "deep link params: " + key + "=" + value);
                if (value != null) {
                    json.put(key, value);
                }
            }
            // A link with no query parameters still passes and saves "{}".
            DBUtil.setString(context, "db_bingo_sdk_game", KEY_DEEP_LINK_PARAMS, json.toString());
            LogUtils.d(TAG, "saved deep link params: " + json.toString());
        } catch (JSONException e) {
            LogUtils.d(TAG, "parse deep link failed", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 获取深度链接参数JSON
     */
    public static String getParamsJson(Context context) {
        if (context == null) {
            return "";
        }
        String paramsJson = DBUtil.getString(context, "db_bingo_sdk_game", KEY_DEEP_LINK_PARAMS);
        // A null or empty stored value both come back as "", so callers only need an emptiness
        // test.
        if (TextUtils.isEmpty(paramsJson)) {
            return "";
        }
        return paramsJson;
    }

    /**
     * 清除深度链接参数
     */
    public static void clearParams(Context context) {
        if (context == null) {
            return;
        }
        DBUtil.remove(context, "db_bingo_sdk_game", KEY_DEEP_LINK_PARAMS);
    }

    /**
     * 获取Scheme列表
     */
    public static List<String> getSchemes(Context context, String scheme, String host) {
        // Always returns a list, never null: empty on missing input or after any exception during
        // the lookup.
        List schemes = new ArrayList<String>();
        if (context == null || TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
            return schemes;
        }
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(packageName);
            // The probe is limited to this package and carries DEFAULT and BROWSABLE, so only
            // filters that a link opened from a browser could reach will match.
            intent.setData(Uri.parse(scheme + "://" + host));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // GET_RESOLVED_FILTER is what fills ResolveInfo.filter; without it the filter is null
            // and no scheme would be collected.
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent,
                    PackageManager.GET_RESOLVED_FILTER);
            for (ResolveInfo info : resolveInfos) {
                IntentFilter filter = info.filter;
                if (filter != null) {
                    // Every scheme of every matching filter is added, so the list may hold
                    // duplicates and schemes other than the probe's; isSchemeValid only relies on
                    // contains.
                    for (int i = 0; i < filter.countDataSchemes(); i++) {
                        String s = filter.getDataScheme(i);
                        Log.d(TAG, "Found Scheme: " + packageName + " " + s);
                        schemes.add(s);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return schemes;
    }

    /**
     * 判断Scheme是否有效
     */
    public static boolean isSchemeValid(Context context, String scheme) {
        if (context == null || TextUtils.isEmpty(scheme)) {
            return false;
        }
        // The probe host is the package name, the same rule handleIntent applies to the link's
        // host.
        return getSchemes(context, scheme, context.getPackageName()).contains(scheme);
    }
}
