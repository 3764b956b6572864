/*
 * Holds the appUpdateData payload of an app-update popup as an immutable value and decides whether
 * the running app must update. fromJson reads the fields, turning empty strings and an empty list
 * into null. isForceUpdate matches the installed version name against the force list, then
 * compares it numerically, segment by segment, against minVersion.
 */
package com.eg.sdk.internal.service.entity;

import com.eg.sdk.internal.EGSdkCore;
import com.eg.sdk.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * APP 更新类 popupConfig 的 appUpdateData 载荷，结构示例：
 * <pre>
 * "appUpdateData": {
 *   "appStoreUrl": "intent:market://details?id=com.example",
 *   "versionCode": 99,
 *   "versionName": "9.9.9",
 *   "forceUpdateVersionList": ["1.0.1"],
 *   "minVersion": "1.0.0"
 * }
 * </pre>
 */
public final class AppUpdateData {

    private final int versionCode;
    private final String versionName;
    private final List<String> forceVersions;
    private final String minVersion;
    private final String appStoreUrl;

    public AppUpdateData(int versionCode, String versionName, List<String> forceVersions, String minVersion, String appStoreUrl) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        // Copies the list into an unmodifiable one so later changes to the caller's list cannot
        // alter this value; a null list stays null.
        this.forceVersions = forceVersions != null ? Collections.unmodifiableList(new ArrayList<>(forceVersions)) : null;
        this.minVersion = minVersion;
        this.appStoreUrl = appStoreUrl;
    }

    /** 最新版本 code */
    @SuppressWarnings("unused")
    public int getVersionCode() {
        return versionCode;
    }

    /** 最新版本名称 */
    public String getVersionName() {
        return versionName;
    }

    /** 强制更新版本列表，可选；当前版本在列表中则强制更新 */
    @SuppressWarnings("unused")
    public List<String> getForceVersions() {
        return forceVersions;
    }

    /** 强制更新版本，可选；当前版本小于该版本则强制更新 */
    public String getMinVersion() {
        return minVersion;
    }

    /** 应用商店或下载地址，可选 */
    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    /**
     * 当前版本在强制更新版本列表中，或低于 minVersion 时返回 true。
     */
    @SuppressWarnings("unused")
    public boolean isForceUpdate() {
        // The force list is checked first by exact string match, so "1.0.1" in the list forces an
        // update even if it is above minVersion. Otherwise an update is forced only when the
        // current name sorts below minVersion: "1.0.5" against "1.0.7" gives true.
        String currentVersionName = AppUtil.getAppVersionName(EGSdkCore.get().getAppContext());
        if (forceVersions != null && forceVersions.contains(currentVersionName)) {
            return true;
        }
        if (minVersion != null && !minVersion.isEmpty()) {
            return compareVersion(currentVersionName, minVersion) < 0;
        }
        return false;
    }

    /**
     * 从协议 JSON 解析，每项可选（forceUpdateVersionList、minVersion、appStoreUrl 不传用默认值）
     */
    public static AppUpdateData fromJson(JSONObject json) {
        // optJSONArray：key 不存在、值不是 JSONArray 或为 null 时返回 null，不抛异常
        List<String> forceVersions = new ArrayList<>();
        // The JSON key is forceUpdateVersionList, while the getter and field use the shorter name
        // forceVersions.
        JSONArray array = json.optJSONArray("forceUpdateVersionList");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                forceVersions.add(array.optString(i));
            }
        }

        // Empty strings become null here, so isForceUpdate and appStoreUrl callers only need a
        // null check.
        String minVersion = optNonEmptyString(json, "minVersion");
        String appStoreUrl = optNonEmptyString(json, "appStoreUrl");

        // versionCode defaults to 0 and versionName to an empty string when absent.
        return new AppUpdateData(
            json.optInt("versionCode", 0),
            json.optString("versionName"),
            forceVersions.isEmpty() ? null : forceVersions,
            minVersion,
            appStoreUrl
        );
    }

    /**
     * 取字符串，若 key 不存在、为 null 或空串则返回 null，便于表示 JSON 中无此字段
     */
    private static String optNonEmptyString(JSONObject json, String key) {
        String value = json.optString(key);
        return (value == null || value.isEmpty()) ? null : value;
    }

    /**
     * 比较版本号：current 与 target 用 . 拆成数字段，逐段数值比较。
     * 例：1.0.5 与 1.0.7 → 段 [1,0,5] 与 [1,0,7]，第三段 5&lt;7 所以 compareVersion 为负。
     * 1.10.0 与 1.9.9 → 第一段相等，第二段 10&gt;9 所以为正（按数字比，不按字符串）。
     */
    private static int compareVersion(String current, String target) {
        // A null version becomes zero segments, which then compare as all zeros.
        String[] currentArr = current != null ? current.split("\\.") : new String[0];
        String[] targetArr = target != null ? target.split("\\.") : new String[0];
        // The shorter version is padded with zeros, so "1.0" and "1.0.0" compare equal.
        int maxLen = Math.max(currentArr.length, targetArr.length);
        for (int i = 0; i < maxLen; i++) {
            int c = safeParseInt(i < currentArr.length ? currentArr[i] : null);
            int t = safeParseInt(i < targetArr.length ? targetArr[i] : null);
            if (c != t) {
                // Only the sign is meaningful. For example, "1.10.0" against "1.9.9" returns 10 -
                // 9 = 1, which is positive because segments compare as numbers, not text.
                return c - t;
            }
        }
        return 0;
    }

    /**
     * A missing or non-numeric segment counts as 0, so "1.0.0-beta" compares like "1.0.0" because
     * the segment "0-beta" fails to parse.
     */
    private static int safeParseInt(String s) {
        if (s == null) return 0;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Value equality over all five fields, matching the fields that hashCode hashes.
        if (this == o) return true;
        if (!(o instanceof AppUpdateData)) return false;
        AppUpdateData that = (AppUpdateData) o;
        return versionCode == that.versionCode
            && Objects.equals(versionName, that.versionName)
            && Objects.equals(forceVersions, that.forceVersions)
            && Objects.equals(minVersion, that.minVersion)
            && Objects.equals(appStoreUrl, that.appStoreUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(versionCode, versionName, forceVersions, minVersion, appStoreUrl);
    }

    @Override
    public String toString() {
        return "AppUpdateData{" +
            "versionCode=" + versionCode +
            ", versionName='" + versionName + '\'' +
            ", forceVersions=" + forceVersions +
            ", minVersion='" + minVersion + '\'' +
            ", appStoreUrl='" + appStoreUrl + '\'' +
            '}';
    }
}
