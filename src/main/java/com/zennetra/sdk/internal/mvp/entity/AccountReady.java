/*
 * Parses an account-ready JSON response into a list of review version strings and the pay platform
 * info with its banned channel ids. Callers ask whether a version is under review or whether the
 * WeChat or Alipay channels are banned. Ban checks compare the stored ids with the values from
 * ThirdPay.Platform.
 */
package com.zennetra.sdk.internal.mvp.entity;

import com.zennetra.sdk.internal.third.ThirdPay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountReady {

    /**
     * The raw response is kept and exposed publicly, so other fields can still be read from it.
     */
    public JSONObject mAccountReadJson;
    private final List<String> mReviewVersions = new ArrayList<>();
    private final PayPlatformInfo mPayPlatformInfo;

    /**
     * The argument must be non-null because optJSONObject is called on it directly. A missing
     * payPlatformInfo gives an empty info object, so every closed check returns false.
     */
    public AccountReady(JSONObject accountReadJson) {
        this.mAccountReadJson = accountReadJson;
        JSONObject payPlatformInfo = mAccountReadJson.optJSONObject("payPlatformInfo");
        mPayPlatformInfo = payPlatformInfo == null ? new PayPlatformInfo() : new PayPlatformInfo(payPlatformInfo);
        JSONArray reviewVersionList = mAccountReadJson.optJSONArray("reviewVersionList");
        if (reviewVersionList != null) {
            int reviewVersionListLength = reviewVersionList.length();
            for (int i = 0; i < reviewVersionListLength; i++) {
                // optString turns non-string entries into text; for example, a numeric 3 is stored
                // as "3".
                mReviewVersions.add(reviewVersionList.optString(i));
            }
        }
    }

    /**
     * Matching uses exact, case-sensitive equals through List.contains. Since optString never
     * yields null, a null version always returns false.
     */
    public boolean isReviewVersion(String version) {
        if (mReviewVersions.isEmpty()) {
            return false;
        }
        return mReviewVersions.contains(version);
    }

    public PayPlatformInfo getPayPlatformInfo() {
        return mPayPlatformInfo;
    }

    public boolean isWechatPayClosed() {
        if (mPayPlatformInfo == null) {
            return false;
        }
        return mPayPlatformInfo.isWechatPayClosed();
    }

    public boolean isAliPayClosed() {
        if (mPayPlatformInfo == null) {
            return false;
        }
        return mPayPlatformInfo.isAliPayClosed();
    }

    public boolean isAllPayPlatformClosed() {
        if (mPayPlatformInfo == null) {
            return false;
        }
        return mPayPlatformInfo.isAllPayPlatformClosed();
    }

    private static final class PayPlatformInfo {
        private int mOSType;
        private int mPlatform;
        private List<Integer> mBanPayChannelList = new ArrayList<>();

        public PayPlatformInfo() {
        }

        public PayPlatformInfo(JSONObject payPlatformInfo) {
            mOSType = payPlatformInfo.optInt("osType");
            mPlatform = payPlatformInfo.optInt("platform");
            JSONArray banPayChanelList = payPlatformInfo.optJSONArray("banPayChanelList");
            if (banPayChanelList != null) {
                int length = banPayChanelList.length();
                for (int i = 0; i < length; i++) {
                    // optInt stores 0 for an entry that is not numeric.
                    mBanPayChannelList.add(banPayChanelList.optInt(i));
                }
            }
        }

        public boolean isAllPayPlatformClosed() {
            if (mBanPayChannelList.isEmpty()) {
                return false;
            }
            // Both channels must be banned; a list holding only the Alipay id returns false.
            return isAliPayClosed() && isWechatPayClosed();
        }

        public boolean isWechatPayClosed() {
            if (mBanPayChannelList.isEmpty()) {
                return false;
            }
            int platform = ThirdPay.Platform.WECHAT.getPlatform();
            int size = mBanPayChannelList.size();
            for (int i = 0; i < size; i++) {
                // The Integer is unboxed, so == compares values, not object identity.
                if (mBanPayChannelList.get(i) == platform) {
                    return true;
                }
            }
            return false;
        }

        public boolean isAliPayClosed() {
            if (mBanPayChannelList.isEmpty()) {
                return false;
            }
            int platform = ThirdPay.Platform.ALIPAY.getPlatform();
            int size = mBanPayChannelList.size();
            for (int i = 0; i < size; i++) {
                if (mBanPayChannelList.get(i) == platform) {
                    return true;
                }
            }
            return false;
        }
    }
}
