/*
 * Parses the server's account-ready JSON into public fields and small nested value types. The
 * constructor reads scalar keys with the opt getters, so a missing key becomes 0, false or an
 * empty string rather than an error. It then builds the AdSdk list (each AdSdk holding its Ad
 * items), a ShareInfo that falls back to the name "system", an optional PayPlatformInfo and, last,
 * the popup list through getPopupList. PayPlatformInfo combines its parsed server values with the
 * running app's meta-data and version to decide whether payment is open. Version parses strings of
 * the form name:code for ClientVersionInfo.
 */
package com.eg.sdk.internal.service.entity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.eg.sdk.internal.EGLog;
import com.eg.sdk.internal.EGSdkCore;
import com.eg.sdk.util.AppUtil;
import com.eg.sdk.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountReady {
    public int mVersion;
    public String mSecret;
    public int mUpgradeFlag;
    public boolean isShowNotice;
    public List<AdSdk> mAds;
    /**
     * Filled as a side effect of getPopupList, so it reflects the most recent call rather than a
     * value set directly by the constructor.
     */
    public JSONArray mPopupList;
    /**
     * Raw source object kept for later reads; getPopupList pulls popupList from here, so this must
     * be set before that method runs.
     */
    public JSONObject mAccountReadJson;
    public ShareInfo mShareInfo;
    public PayPlatformInfo mPayPlatformInfo;
    /**
     * Null, not empty, when the JSON has no popupList array; an empty array gives an empty list.
     */
    public List<PopupConfig> mPopupConfigList;
    public ClientVersionInfo mClientVersionInfo;

    /**
     * {
     *   "version": 1672944484763,
     *   "secret": "<secret>",
     *   "upgradeFlag": 0,
     *   "isShowNotice": false,
     *   "adSdkList": [
     *     {
     *       "name": "pangleBanner",
     *       "appId": "<app-id>",
     *       "adList": [
     *         {
     *           "codeId": "888",
     *           "type": 7
     *         }
     *       ]
     *     },
     *     {
     *       "appId": "<app-id>",
     *       "adList": [
     *         {
     *           "codeId": "<code-id>",
     *           "type": 4
     *         },
     *         {
     *           "codeId": "<code-id>",
     *           "type": 1
     *         },
     * 		    {
     *           "codeId": "<code-id>",
     *           "type": 2
     *         }
     *       ]
     *     }
     *   ],
     *
     *   "shareInfo": {
     *     "name": "system",
     *   }
     * }
     */
    public AccountReady(JSONObject accountReadyJSONObject) {
        // Assigned first because the last constructor step, getPopupList, reads popupList from
        // this field.
        this.mAccountReadJson = accountReadyJSONObject;
        this.mVersion = accountReadyJSONObject.optInt("version");
        this.mSecret = accountReadyJSONObject.optString("secret");
        this.mUpgradeFlag = accountReadyJSONObject.optInt("upgradeFlag");
        this.isShowNotice = accountReadyJSONObject.optBoolean("isShowNotice");
        JSONArray adSdkList = accountReadyJSONObject.optJSONArray("adSdkList");
        // Created before the null check so mAds is never null: a missing or non-array adSdkList
        // leaves it empty.
        mAds = new ArrayList<>();
        if (adSdkList != null) {
            for (int i = 0, count = adSdkList.length(); i < count; i++) {
                JSONObject adSdkJSONObject = adSdkList.optJSONObject(i);
                // Entries are added in array order, so list positions match the JSON positions.
                AdSdk adSdk = new AdSdk(adSdkJSONObject);
                mAds.add(adSdk);
            }
        }

        JSONObject shareInfoJSONObject = accountReadyJSONObject.optJSONObject("shareInfo");
        // A missing or non-object shareInfo falls back to the no-arg ShareInfo, so mShareInfo is
        // never null.
        mShareInfo = shareInfoJSONObject == null ? new ShareInfo() : new ShareInfo(shareInfoJSONObject);

        JSONObject payPlatformInfoJSONObject = accountReadyJSONObject.optJSONObject("payPlatformInfo");
        // Unlike mShareInfo this stays null when payPlatformInfo is absent, so callers must check
        // it before asking about payment.
        mPayPlatformInfo = payPlatformInfoJSONObject == null ? null : new PayPlatformInfo(payPlatformInfoJSONObject);
        // Runs last, after mAccountReadJson is set, because getPopupList reads from that field.
        mPopupConfigList = getPopupList();
    }

    /**
     * Re-reads popupList on each call, overwrites mPopupList and returns a new list with one
     * PopupConfig.fromJson result per array element, in order. The result is null when the key is
     * missing or is not an array.
     */
    public List<PopupConfig> getPopupList() {
        mPopupList = mAccountReadJson.optJSONArray("popupList");
        if (mPopupList == null) {
            return null;
        }
        List<PopupConfig> popupConfigList = new ArrayList<>();
        for (int i = 0; i < mPopupList.length(); i++) {
            PopupConfig popupConfig = PopupConfig.fromJson(mPopupList.optJSONObject(i));
            popupConfigList.add(popupConfig);
        }
        return popupConfigList;
    }

    private static void appendTestJSONArray(JSONObject targetJsonObj) {
        String orignJsonStr = "{\n" +
                "  \"popupList\": [\n" +
                "{\n" +
                "      \"id\": \"force_update_demo\",\n" +
                "      \"type\": \"APP_UPDATE\",\n" +
                "      \"priority\": 1000,\n" +
                "      \"title\": \"发现重大版本更新\",\n" +
                "      \"content\": \"修复了部分漏洞，请立即更新。\",\n" +
                "      \"isBanCloseButton\": false,\n" +
                "      \"positiveButton\": {\n" +
                "        \"text\": \"立即更新\",\n" +
                "        \"actionType\": \"DOWNLOAD\",\n" +
                "        \"actionValue\": \"intent:market://details?id=com.example\"\n" +
                "      },\n" +
                "      \"appUpdateData\": {\n" +
                "        \"appStoreUrl\": \"https://downloads.example/apps/demo/demo-v1.0.31.apk\",\n" +
                "        \"versionCode\": 99,\n" +
                "        \"versionName\": \"9.9.9\",\n" +
                "        \"forceVersions\": [\n" +
                "          \"1.0.1\",\n" +
                "          \"1.0.3\"\n" +
                "        ]\n" +
                "      }\n" +
                "    }" +
                "  ]\n" +
                "}";
        try {
            JSONObject testJsonObj = new JSONObject(orignJsonStr);
            JSONArray popupList = testJsonObj.optJSONArray("popupList");
            System.out.println(orignJsonStr);
            if (popupList != null) {
                targetJsonObj.put("popupList", popupList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * {
     *   "payPlatformInfo": {
     *     "platform": 4,
     *     "osType": 2,
     *     "minPayVersion": "1.18.5",
     *     "banPayVersionList": [
     *       "1.20.11"
     *     ],
     *     "banPayChanelList": [
     *       4
     *     ]
     *   }
     * }
     */
    public static class PayPlatformInfo {
        private int mPlatform;
        private int mOsType;
        private String mMinPayVersion;

        /**
         * Initialised at declaration so both lists are empty rather than null after the no-arg
         * constructor or when the JSON arrays are missing.
         */
        private final List<String> mBanPayVersionList = new ArrayList<>();
        private final List<Integer> mBanPayChanelList = new ArrayList<>();

        public PayPlatformInfo() {}

        /**
         * Reads osType, platform and minPayVersion with opt getters, so missing keys become 0, 0
         * and an empty string.
         */
        public PayPlatformInfo(JSONObject payPlatformInfoJSONObject) {
            this.mOsType = payPlatformInfoJSONObject.optInt("osType");
            this.mPlatform = payPlatformInfoJSONObject.optInt("platform");
            this.mMinPayVersion = payPlatformInfoJSONObject.optString("minPayVersion");

            JSONArray banPayVersionListJSONArray = payPlatformInfoJSONObject.optJSONArray("banPayVersionList");
            if (banPayVersionListJSONArray != null) {
                for (int i = 0; i < banPayVersionListJSONArray.length(); i++) {
                    // Versions are kept as strings so isCurrentVersionBannedPayment can match
                    // either a version name or a decimal version code against them.
                    String version = banPayVersionListJSONArray.optString(i);
                    this.mBanPayVersionList.add(version);
                }
            }

            JSONArray banPayChanelJSONArray = payPlatformInfoJSONObject.optJSONArray("banPayChanelList");
            if (banPayChanelJSONArray != null) {
                for (int i = 0; i < banPayChanelJSONArray.length(); i++) {
                    // optInt turns a non-numeric element into 0 instead of failing.
                    int channel = banPayChanelJSONArray.optInt(i);
                    this.mBanPayChanelList.add(channel);
                }
            }
        }

        /**
         * Only an osType of exactly 2 counts as Android; a missing osType parses as 0 and so
         * returns false.
         */
        public boolean isAndroidOSType() {
            return this.mOsType == 2;
        }

        /**
         * Reads the "platform" entry from the app's meta-data bundle and compares it with the
         * server's platform. String.valueOf accepts the entry whether it is stored as a number or
         * a string. For example, meta-data 4 and a server platform of 4 return true.
         */
        public boolean isTargetPlatform() {
            Map<String, String> applicationMetaDataMap = new HashMap<>();
            Bundle metaData = AppUtil.getAppMetaData(EGSdkCore.get().getAppContext());
            if (metaData != null && metaData.get("platform") != null) {
                applicationMetaDataMap.put("platform", String.valueOf(metaData.get("platform")));
            }
            // A missing meta-data entry becomes the string "-1", which Util.stringToIntOrDefault
            // then converts for the comparison.
            String platform = applicationMetaDataMap.containsKey("platform") && applicationMetaDataMap.get("platform") != null
                    ? applicationMetaDataMap.get("platform") : "-1";
            int platformCode = Util.stringToIntOrDefault(platform);
            return this.mPlatform == platformCode;
        }

        /**
         * An empty minPayVersion returns false, so payment stays unsupported unless the server
         * sends one. A value containing a dot is compared as a version name. Otherwise it is
         * compared as an integer version code: with "120" and an app code of 125, 125 >= 120 gives
         * true.
         */
        public boolean isSupportPayment() {
            Context context = EGSdkCore.get().getAppContext();
            if (TextUtils.isEmpty(this.mMinPayVersion)) {
                return false;
            }
            if (this.mMinPayVersion.contains(".")) {
                String appVersionName = AppUtil.getAppVersionName(context);
                int compare = Util.compareStringVersion(appVersionName, this.mMinPayVersion);
                // A result of zero counts as supported, so an app exactly at minPayVersion may
                // pay.
                return compare >= 0;
            } else {
                int appVersionCode = AppUtil.getAppVersionCode(context);
                int minPayVersionCode = Util.stringToIntOrDefault(this.mMinPayVersion);
                return appVersionCode >= minPayVersionCode;
            }
        }

        /**
         * Banned when the list holds either the app's version code written as a decimal string or
         * its version name. For example, ["1.20.11"] bans an app named 1.20.11 whatever its code,
         * and ["57"] bans version code 57.
         */
        public boolean isCurrentVersionBannedPayment() {
            Context context = EGSdkCore.get().getAppContext();
            int appVersionCode = AppUtil.getAppVersionCode(context);
            String appVersionName = AppUtil.getAppVersionName(context);
            return mBanPayVersionList.contains(appVersionCode + "") || mBanPayVersionList.contains(appVersionName);
        }

        /**
         * Payment is open only when all four checks pass: Android OS type, matching platform,
         * version at or above the minimum, and version not banned.
         */
        public boolean isPaymentOpened() {
            boolean isAndroid = isAndroidOSType();
            boolean isTarget = isTargetPlatform();
            boolean isSupport = isSupportPayment();
            boolean isBanned = isCurrentVersionBannedPayment();
            // All four results are logged together so a closed payment can be traced to the check
            // that failed.
            EGLog.d("current os is Android:%s, is target platform:%s, is support payment:%s, current version is banned payment:%s", isAndroid, isTarget, isSupport, isBanned);
            return isAndroid && isTarget && isSupport && !isCurrentVersionBannedPayment();
        }
    }

    /**
     * {
     *   "adList": [
     *     {
     *       "codeId": "888",
     *       "type": 7
     *     }
     *   ],
     *   "name": "pangleBanner",
     *   "appId": "<app-id>"
     * },
     */
    public static class AdSdk {
        public String mName;
        public String mAppId;
        public List<Ad> mAds;

        public AdSdk(JSONObject adSdkJSONObject) {
            this.mName = adSdkJSONObject.optString("name");
            this.mAppId = adSdkJSONObject.optString("appId");
            // Created before the early return so mAds is never null, even when adList is missing.
            this.mAds = new ArrayList<>();

            JSONArray adJSONArray = adSdkJSONObject.optJSONArray("adList");
            if (adJSONArray == null) {
                return;
            }

            for (int i = 0, count = adJSONArray.length(); i < count; i++) {
                JSONObject adJSONObject = adJSONArray.optJSONObject(i);
                // Ads keep the JSON array order.
                Ad ad = new Ad(adJSONObject);
                this.mAds.add(ad);
            }
        }

        @Override
        public String toString() {
            return "AdSdk{" +
                    "mName='" + mName + '\'' +
                    ", mAppId='" + mAppId + '\'' +
                    ", mAds=" + mAds +
                    '}';
        }
    }

    /**
     * {
     *   "codeId": "888",
     *   "type": 7
     * }
     */
    public static class Ad {
        public String mCodeId;
        public int mType;

        public Ad(JSONObject adJSONObject) {
            // A missing codeId becomes an empty string and a missing type becomes 0.
            this.mCodeId = adJSONObject.optString("codeId");
            this.mType = adJSONObject.optInt("type");
        }

        @Override
        public String toString() {
            return "Ad{" +
                    "mCodeId='" + mCodeId + '\'' +
                    ", mType=" + mType +
                    '}';
        }
    }

    public static class ShareInfo {
        public String mName;

        /**
         * Used when the account JSON has no shareInfo object, giving the default name "system".
         */
        public ShareInfo() {
            this.mName = "system";
        }

        public ShareInfo(JSONObject shareInfoJSONObject) {
            // A shareInfo object without a name yields an empty string, not the "system" default.
            this.mName = shareInfoJSONObject.optString("name");
        }

        @Override
        public String toString() {
            return "ShareInfo{" +
                    "mName='" + mName + '\'' +
                    '}';
        }
    }

    /**
     * 'platform': 9, 'osType': 2, 'curVersion': '1.0.1', 'minVersion': '1.0.0', 'forceUpdateVersionList': ['1.0.1']
     */
    public static class ClientVersionInfo {
        public int mPlatform;
        public int mOsType;
        public Version mCurrentVersion;
        public Version mMinVersion;
        public List<Version> mForceUpdateVersionList;
        public JSONObject mClientVersionInfoObj;

        public ClientVersionInfo() {}

        /**
         * Accepts null and then leaves every field at its default. mCurrentVersion and mMinVersion
         * are built only from non-empty strings, so either can stay null. mForceUpdateVersionList
         * stays null when the array is missing or empty; otherwise it gets one Version per
         * element.
         */
        public ClientVersionInfo(JSONObject clientVersionInfoObj) {
            this.mClientVersionInfoObj = clientVersionInfoObj;
            if (clientVersionInfoObj == null) {
                return;
            }
            this.mOsType = clientVersionInfoObj.optInt("osType");
            this.mPlatform = clientVersionInfoObj.optInt("platform");
            String curVersionVal = clientVersionInfoObj.optString("curVersion");
            if (!TextUtils.isEmpty(curVersionVal)) {
                this.mCurrentVersion = new Version(curVersionVal);
            }
            String minVersionVal = clientVersionInfoObj.optString("minVersion");
            if (!TextUtils.isEmpty(minVersionVal)) {
                this.mMinVersion = new Version(minVersionVal);
            }

            JSONArray forceUpdateVersionList = clientVersionInfoObj.optJSONArray("forceUpdateVersionList");
            // Returning here keeps mForceUpdateVersionList null rather than empty, so callers must
            // null-check it.
            if (forceUpdateVersionList == null || forceUpdateVersionList.length() <= 0) {
                return;
            }
            this.mForceUpdateVersionList = new ArrayList<>();
            for (int i = 0; i < forceUpdateVersionList.length(); i++) {
                String element = forceUpdateVersionList.optString(i);
                Version version = new Version(element);
                this.mForceUpdateVersionList.add(version);
            }
        }

        @Override
        public String toString() {
            return "ClientVersionInfo{" +
                    "mOsType=" + mOsType +
                    ", mPlatform=" + mPlatform +
                    ", mVersion='" + mCurrentVersion + '\'' +
                    ", mMinVersion='" + mMinVersion + '\'' +
                    ", mForceUpdateVersionList=" + mForceUpdateVersionList +
                    '}';
        }
    }

    public static class Version {
        /**
         * Splits a string of the form name:code; for example, "1.0.1:101" gives mName "1.0.1" and
         * mCode 101. Without a colon only mContent is set, leaving mName null and mCode 0. With
         * extra colons, as in "a:1:x", only the first two parts are used.
         */
        public Version(String contentData) {
            // Stored before parsing so the raw text survives even when parsing fails.
            this.mContent = contentData;
            // format "name:code"
            try {
                if (contentData.contains(":")) {
                    // String.split drops trailing empty parts, so "1.0.1:" yields one element and
                    // split[1] throws; the catch below logs it and leaves name and code unset.
                    String[] split = contentData.split(":");
                    String versionName = split[0];
                    String codeText = split[1];
                    int code = Util.stringToIntOrDefault(codeText);
                    this.mName = versionName;
                    this.mCode = code;
                }
            } catch (Exception e) {
                // Catches any parse failure, including a null contentData, so a bad entry is
                // logged instead of stopping the whole ClientVersionInfo parse.
                EGLog.e(e, "解析服务器下发的更新版本号时出现问题");
            }
        }

        public Version(String name, int code) {
            this.mName = name;
            this.mCode = code;
        }

        public String mName;
        public int mCode;
        public String mContent;

        @Override
        public String toString() {
            return "Version{" +
                    "mContent='" + mContent + '\'' +
                    ", mName='" + mName + '\'' +
                    ", mCode=" + mCode +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "Initialization{" +
                "mVersion=" + mVersion +
                ", mSecret='" + mSecret + '\'' +
                ", mUpgradeFlag=" + mUpgradeFlag +
                ", isShowNotice=" + isShowNotice +
                ", mAds=" + mAds +
                ", mShareInfo=" + mShareInfo +
                '}';
    }
}
