/*
 * Copies an initialization response into public fields: version, secret, upgrade flag, notice flag
 * and a list of ad code ids. Each ad entry becomes one Ad in array order.
 */
package com.zennetra.sdk.internal.mvp.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Initialization {

    public int mVersion;
    public String mSecret;
    public int mUpgradeFlag;
    public boolean isShowNotice;
    public List<Ad> mAd;

    @Override
    public String toString() {
        return "Initialization{" +
                "mVersion=" + mVersion +
                ", mSecret='" + mSecret + '\'' +
                ", mUpgradeFlag=" + mUpgradeFlag +
                ", isShowNotice=" + isShowNotice +
                ", mAd=" + mAd +
                '}';
    }

    /**
     * The response must be non-null. Missing keys give 0, an empty string or false through the opt
     * methods.
     */
    public Initialization(JSONObject response) {
        this.mVersion = response.optInt("version");
        this.mSecret = response.optString("secret");
        this.mUpgradeFlag = response.optInt("upgradeFlag");
        this.isShowNotice = response.optBoolean("isShowNotice");
        JSONArray adList = response.optJSONArray("adList");
        if (adList == null) {
            // Without an adList array, mAd stays null rather than empty, and toString prints
            // "mAd=null".
            return;
        }
        mAd = new ArrayList<>();
        int len = adList.length();
        for (int i = 0; i < len; i++) {
            JSONObject adObject = adList.optJSONObject(i);
            Ad ad = new Ad(adObject);
            mAd.add(ad);
        }
    }

    public static class Ad {
        public String mCodeId;

        public Ad(JSONObject adObject) {
            // A missing codeId gives an empty string.
            this.mCodeId = adObject.optString("codeId");
        }

        @Override
        public String toString() {
            return "Ad{" +
                    "mCodeId='" + mCodeId + '\'' +
                    '}';
        }
    }
}
