/*
 * Parses an identity-check response into a login code, a session code, a session expiry and an
 * optional nested anti-addiction info. loginSuccess reports whether a non-empty login code came
 * back.
 */
package com.zennetra.sdk.internal.mvp.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class IdCheckInfo {

    public String mLoginCode;
    public String mSessionCode;
    public long mSessionExp;
    public AntiAddictionInfo mAntiAddictionInfo;

    public IdCheckInfo(JSONObject idCheckInfo) {
        // A null object leaves the strings and mAntiAddictionInfo null and the expiry 0, so
        // loginSuccess returns false.
        if (idCheckInfo == null) return;

        mLoginCode = idCheckInfo.optString("loginCode");
        mSessionCode = idCheckInfo.optString("sessionCode");
        mSessionExp = idCheckInfo.optLong("sessionExp");
        JSONObject antiAddictionInfo = idCheckInfo.optJSONObject("antiAddictionInfo");
        if (antiAddictionInfo != null) {
            // mAntiAddictionInfo stays null when the key is missing, so readers must check for
            // null.
            mAntiAddictionInfo = new AntiAddictionInfo(antiAddictionInfo);
        }
    }

    public boolean loginSuccess() {
        return !TextUtils.isEmpty(mLoginCode);
    }
}
