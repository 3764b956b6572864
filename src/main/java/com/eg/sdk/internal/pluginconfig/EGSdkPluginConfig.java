/*
 * Loads the SDK configuration from a local asset, parses it into a config object with a typed
 * plugin list, and publishes it through a volatile static instance. The load method uses LOCK,
 * sLoadStarted and sLoadFinished so that one thread reads and parses while later callers block on
 * the LOADED latch. The get method also waits while a load is in progress. Until a load succeeds,
 * get returns a placeholder built from an empty JSON object, whose strings are empty and whose
 * plugin list is empty. An app ID set on that placeholder is carried into the loaded config when
 * the file has none.
 */
package com.eg.sdk.internal.pluginconfig;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.eg.sdk.internal.Assets;
import com.eg.sdk.internal.EGLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * {
 *   "app_name": "",
 *   "app_id": "",
 *   "token_host": "",
 *   "base_url": "https://mgr.example",
 *   "orientation": 1,
 *   "event_app_id": "<event_app_id>",
 *   "base_bi_url": "https://evt.example",
 *   "base_pay_url": "https://gate.example",
 *   "base_account_url": "https://gate.example",
 *   "base_track_url": "https://trk.example",
 *   "plugins": [
 *     {
 *       "type": "channel",
 *       "name": "YYB",
 *       "app_id": "<app_id>",
 *       "app_key": "<app_key>",
 *       "app_secret": ""
 *       "extras": {
 *          "app_data": "",
 *          "guest_uid_kind": 1
 *       }
 *     },
 *     {
 *       "type": "ad",
 *       "name": "MAX",
 *       "app_id": "",
 *       "app_key": "",
 *       "app_secret": "",
 *       "reward_slot_id": "",
 *       "extras": {
 *          "sdk_key": ""
 *       }
 *     }
 *   ]
 * }
 * </pre>
 */
/**
 * EGSdk插件配置中心
 */
public final class EGSdkPluginConfig {

    private static final String TAG = "EGSdkPluginConfig";

    /**
     * Guards only the check-and-set of sLoadStarted; the read and parse run outside the lock.
     */
    private static final Object LOCK = new Object();
    /**
     * Counted down once by finishLoad; waiters poll it in 200 ms slices and also check
     * sLoadFinished.
     */
    private static final CountDownLatch LOADED = new CountDownLatch(1);
    /**
     * These flags are volatile so the unlocked checks in load, get and isLoaded see writes made by
     * the loading thread.
     */
    private static volatile boolean sLoadStarted;
    private static volatile boolean sLoadFinished;
    private static volatile Throwable sLoadError;
    /**
     * Starts as an empty placeholder and is replaced only by a successful parse, so get does not
     * return null.
     */
    private static volatile EGSdkPluginConfig sInstance = empty();

    private final String appName;
    /**
     * Not final because initialize overwrites it at runtime and load may copy a previous value
     * into a new instance.
     */
    private String sdkAppId;
    private final int orientation;
    private final String baseBIUrl;
    private final String basePayUrl;
    private final String baseTrackUrl;
    private final String baseAccountUrl;

    /**
     * Not final because initialize replaces it with the caller's event_app_id.
     */
    private String eventAppId;
    private List<Plugin> plugins = new ArrayList<>();

    private EGSdkPluginConfig(JSONObject json) {
        this.appName = json.optString("app_name");
        this.sdkAppId = json.optString("app_id");
        this.orientation = json.optInt("orientation");
        this.baseBIUrl = json.optString("base_bi_url");
        this.basePayUrl = json.optString("base_pay_url");
        this.baseTrackUrl = json.optString("base_track_url");
        String baseUrl = json.optString("base_url");
        String baseAccountUrl = json.optString("base_account_url");
        // base_url takes precedence. If it is non-empty it becomes the account URL; otherwise
        // base_account_url is used. If both are absent the result is an empty string.
        this.baseAccountUrl = TextUtils.isEmpty(baseUrl) ? baseAccountUrl : baseUrl;
        this.eventAppId = json.optString("event_app_id");
        // A missing or empty plugins array yields an empty immutable list, not null.
        this.plugins = parsePlugins(json.optJSONArray("plugins"));
    }

    private static EGSdkPluginConfig empty() {
        return new EGSdkPluginConfig(new JSONObject());
    }

    /**
     * Reads the config text from localPath, decrypting it when encrypted is true, then parses and
     * publishes it; only the first call does the work. A null context records an error and marks
     * loading finished without reading anything, so later calls are skipped.
     */
    public static void load(Context context, String localPath, boolean encrypted) {
        final long start = SystemClock.elapsedRealtime();
        if (context == null) {
            sLoadError = new NullPointerException("context == null");
            EGLog.e("sdk config load failed: context is null (cost=%dms)", SystemClock.elapsedRealtime() - start);
            finishLoad();
            return;
        }
        // Unlocked fast path. The check is repeated under LOCK because another thread may finish
        // loading in between.
        if (sLoadFinished) {
            EGLog.d("sdk config load skipped: already finished (cost=%dms)", SystemClock.elapsedRealtime() - start);
            return;
        }
        synchronized (LOCK) {
            if (sLoadFinished) {
                EGLog.d("sdk config load skipped: already finished (cost=%dms)", SystemClock.elapsedRealtime() - start);
                return;
            }
            // A second caller that arrives while the first is still reading blocks until that load
            // finishes instead of loading again.
            if (sLoadStarted) {
                EGLog.d("sdk config load join: waiting other loader (path=%s encrypted=%s)", localPath, encrypted);
                awaitLoaded();
                EGLog.d("sdk config load join done (cost=%dms)", SystemClock.elapsedRealtime() - start);
                return;
            }
            sLoadStarted = true;
        }
        EGLog.i("sdk config load start (path=%s encrypted=%s)", localPath, encrypted);
        Context appContext = context.getApplicationContext();
        try {
            String configText = Assets.readConfig(appContext, localPath, encrypted);
            EGSdkPluginConfig config = EGSdkPluginConfig.parse(configText);
            if (config == null) {
                sLoadError = new IllegalStateException("parse sdk config failed");
                EGLog.e("parse sdk config failed.");
            } else {
                // Example: initialize has already set app_id "123" on the placeholder and the
                // file's app_id is empty, so the loaded config keeps "123". A non-empty value from
                // the file wins.
                String previousAppId = sInstance == null ? null : sInstance.sdkAppId;
                String appId = config.getSdkAppId();
                if ((appId == null || appId.isEmpty()) && previousAppId != null && !previousAppId.isEmpty()) {
                    config.setSdkAppId(previousAppId);
                }
                sInstance = config;
                sLoadError = null;
            }
        } catch (IOException e) {
            sLoadError = e;
            EGLog.e("load sdk config failed.", e);
        } finally {
            // Runs on every outcome, including unchecked exceptions thrown while reading or
            // parsing, so threads waiting in awaitLoaded are always released.
            finishLoad();
            long cost = SystemClock.elapsedRealtime() - start;
            if (sLoadError == null) {
                EGLog.i("sdk config load success (cost=%dms app_id=%s plugins=%d)",
                        cost,
                        sInstance == null ? "" : sInstance.getSdkAppId(),
                        sInstance == null || sInstance.getPlugins() == null ? 0 : sInstance.getPlugins().size());
            } else {
                EGLog.e(sLoadError, "sdk config load finished with error (cost=%dms)", cost);
            }
        }
    }

    /**
     * Blocks while another thread is loading. Afterwards it logs any recorded load error but still
     * returns the current instance, which stays the placeholder if loading failed. If load was
     * never called, it returns at once.
     */
    public static EGSdkPluginConfig get() {
        if (sLoadStarted && !sLoadFinished) {
            awaitLoaded();
        }
        if (sLoadError != null) {
            EGLog.e("load failed.", sLoadError);
        }
        return sInstance == null ? empty() : sInstance;
    }

    /**
     * True only after a load finished with no recorded error; false before any load and after a
     * failed one.
     */
    public static boolean isLoaded() {
        return sLoadFinished && sLoadError == null;
    }

    /**
     * Returns null for malformed JSON instead of throwing; load turns that null into an
     * IllegalStateException error.
     */
    public static EGSdkPluginConfig parse(String data) {
        try {
            return new EGSdkPluginConfig(new JSONObject(data));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Sets the flag before counting down so a woken waiter sees sLoadFinished. The count check
     * makes repeated calls harmless.
     */
    private static void finishLoad() {
        sLoadFinished = true;
        if (LOADED.getCount() > 0) {
            LOADED.countDown();
        }
    }

    /**
     * Waits in 200 ms slices until loading finishes. On interrupt it restores the interrupt flag
     * and returns early, so the caller may see an unfinished load.
     */
    private static void awaitLoaded() {
        try {
            while (!sLoadFinished && LOADED.getCount() > 0) {
                LOADED.await(200, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            EGLog.e("wait sdk config load interrupted.", e);
        }
    }

    public String getAppName() {
        return appName;
    }

    public void setSdkAppId(String appId) {
        this.sdkAppId = appId;
    }

    public String getSdkAppId() {
        return this.sdkAppId;
    }

    public String getEventAppId() {
        return eventAppId;
    }

    public void setEventAppId(String eventAppId) {
        this.eventAppId = eventAppId;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getBasePayUrl() {
        return basePayUrl;
    }

    public String getBaseAccountUrl() {
        return baseAccountUrl;
    }

    public String getBaseTrackUrl() {
        return baseTrackUrl;
    }

    public String getBaseBIUrl() {
        return baseBIUrl;
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }

    /**
     * type获取对应的第一条插件记录
     *
     * @param type 插件类型 "ad|channel"
     * @return 对应类型的第一条记录
     */
    public Plugin getFirstPlugin(String type) {
        // Matching ignores case and returns the first match in file order; a null type or an empty
        // list gives null.
        if (type == null || plugins.isEmpty()) {
            return null;
        }
        for (Plugin plugin : plugins) {
            if (type.equalsIgnoreCase(plugin.type)) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * Skips entries that are not JSON objects. Entries whose type is "ad" in any case become
     * AdPlugin and all others become plain Plugin; for example, [{"type":"AD"}, 5,
     * {"type":"channel"}] yields an AdPlugin and a Plugin.
     */
    private static List<Plugin> parsePlugins(JSONArray plugins) {
        if (plugins == null || plugins.length() == 0) {
            return Collections.emptyList();
        }
        List<Plugin> list = new ArrayList<>(plugins.length());
        for (int index = 0; index < plugins.length(); index++) {
            JSONObject data = plugins.optJSONObject(index);
            if (data == null) {
                continue;
            }
            if ("ad".equalsIgnoreCase(data.optString("type"))) {
                list.add(new AdPlugin(data));
            } else {
                list.add(new Plugin(data));
            }
        }
        // Wrapped as unmodifiable, so callers of getPlugins cannot change the list.
        return Collections.unmodifiableList(list);
    }


    @Override
    public String toString() {
        return "EGSdkPluginConfig{" +
                "appName='" + appName + '\'' +
                ", appId='" + sdkAppId + '\'' +
                ", orientation=" + orientation +
                ", basePayUrl='" + basePayUrl + '\'' +
                ", baseUrl='" + baseAccountUrl + '\'' +
                ", plugins=" + plugins +
                '}';
    }
}
