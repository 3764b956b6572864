/*
 * Holds the backend endpoint URLs, built by appending paths to an account host and a pay host that
 * Reader resolves when the interface constants are first initialized. Reader tries an asset config
 * file, then the SDK environment, then built-in defaults, and the resulting host always ends with
 * a slash. The legal-document URLs come from string resources. If the context in
 * JoYoCommonProvider is not yet set when a constant is first read, the config read fails and the
 * hosts come from the environment or the defaults.
 */
package com.zennetra.sdk.internal.net;

import android.text.TextUtils;

import com.zennetra.core.basics.Assets;
import com.zennetra.core.basics.JSON;
import com.zennetra.core.basics.JoYoCommonProvider;
import com.zennetra.core.basics.android.MetaDataHelper;
import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.sdk.internal.JoyoSdkCore;

import org.json.JSONObject;

public interface Urls {
  
  
  String DEFAULT_BASE_ACCOUNT_URL = "https://account.api.example";
  
  String DEFAULT_BASE_PAY_URL = "https://pay.api.example";
  
  /**
   * Reading BASE_URL first runs readBaseUrl, which sets both hosts, so BASE_PAY_URL then reuses
   * the stored pay host.
   */
  String BASE_URL = Reader.readBaseAccountUrl();
  String BASE_PAY_URL = Reader.readBasePayUrl();
  
  /**
   * Looks up a string resource by name; the three legal URLs below are resolved once, when the
   * interface is initialized.
   */
  static String getPrivacyUrl(final String name) {
    return ResourceHelper.getString(name);
  }
  
  String LOGIN_PHONE_CODE = BASE_URL + "account/login/phone/code";
  
  String LOGIN_PHONE = BASE_URL + "account/login/phone";
  
  String LOGIN_ID_CHECK = BASE_URL + "account/login/id_check";
  String THIRD_ACCOUNT_LOGIN_ID_CHECK = BASE_URL + "account/account_id_check";
  
  String LOGIN_SESSION = BASE_URL + "account/login/session";
  
  String LOGIN_CHANNEL = BASE_URL + "account/login/channel"; // 渠道登录接口
  
  String ACCOUNT_INFO = BASE_URL + "account/info";
  String ACCOUNT_INFO_V2 = BASE_URL + "account/info/v2";
  
  String ACCOUNT_UPDATE_NICKNAME = BASE_URL + "account/update_nickname";
  String ACCOUNT_AVATAR_LIST = BASE_URL + "account/avatar_list";
  
  String ACCOUNT_UPDATE_AVATAR = BASE_URL + "account/update_avatar";
  
  String ACCOUNT_LOGOUT = BASE_URL + "account/logout";
  
  String ACCOUNT_DELETE_ACCOUNT = BASE_URL + "account/del_account";
  String CLIENT_REPORT_UPLOAD = BASE_URL + "account/client_report_upload"; // 上报数据接口
  
  String PAY_APP_PREPAY_CREATE = BASE_PAY_URL + "pay/app/prepay/create";
  String PAY_APP_ORDER_STATE_QUERY = BASE_PAY_URL + "pay/app/order/state/query";
  String ORDER_FAIL = BASE_PAY_URL + "pay/app/order/fail";
  
  /**
   * 用户协议
   */
  String USER_AGREEMENT = getPrivacyUrl("joyo_user_agreement_url");
  
  
  String PRIVACY_PROTOCOL = getPrivacyUrl("joyo_privacy_protocol_url");
  
  String PRIVACY_POLICY_CHILD_GUIDE = getPrivacyUrl("joyo_privacy_policy_child_guide_url");
  
  final class Reader {
    
    /**
     * Resolves to "eg-sdk-config.json".
     */
    private static final String CONFIG_NAME = "eg-sdk" + "-config" + ".json";
    private static final boolean DEFAULT_ENCRYPTED = true;
    
    /**
     * Sets both hosts together. Any failure, such as a null context, a missing config or bad JSON,
     * leaves both to the SDK environment and then the defaults. The encrypted flag comes from the
     * meta-data key "<package>.encrypted" and defaults to true.
     */
    private static void readBaseUrl() {
      try {
        // The meta-data key is formed from the package name, e.g. the package com.example.game
        // gives com.example.game.encrypted.
        String encryptedKey = JoYoCommonProvider.sContext.getPackageName() + ".encrypted";
  
        boolean encrypted =
            MetaDataHelper.booleanMetaValue(JoYoCommonProvider.sContext, encryptedKey, DEFAULT_ENCRYPTED);
  
        String jsonContent =
            Assets.readConfig(CONFIG_NAME, encrypted);
        final JSONObject jsonObject = JSON.newJSON(jsonContent);
  
        sBaseAccountUrl = getBaseAccountUrl(jsonObject);
        sBasePayUrl = getBasePayUrl(jsonObject);
      } catch (Exception e) {
        // An empty object makes both getters skip the config keys and go to the environment, then
        // to the defaults.
        sBaseAccountUrl = getBaseAccountUrl(new JSONObject());
        sBasePayUrl = getBasePayUrl(new JSONObject());
        JoyoLogger.e(e, "read baseUrl");
      }
    }
    
    /**
     * An empty value stays empty so callers can detect it and fall back; any other value gets one
     * trailing slash if it lacks one.
     */
    private static String normalizeBaseUrl(String url) {
      if (TextUtils.isEmpty(url)) {
        return "";
      }
      return !url.endsWith("/") ? url + '/' : url;
    }
  
    /**
     * optString gives an empty string for a missing key, which moves on to the environment's pay
     * URL, and if that is also empty the default is used. Any exception, such as one from
     * JoyoSdkCore, goes straight to the default.
     */
    static String getBasePayUrl(JSONObject jsonObject) {
      try {
        String basePayUrl = jsonObject.optString("base_pay_url");
        basePayUrl = TextUtils.isEmpty(basePayUrl) ? JoyoSdkCore.get().getEnvironment().getSdkPayUrl() : basePayUrl;
        basePayUrl = normalizeBaseUrl(basePayUrl);
        return TextUtils.isEmpty(basePayUrl) ? normalizeBaseUrl(DEFAULT_BASE_PAY_URL) : basePayUrl;
      } catch (Exception e) {
        JoyoLogger.e(e, DEFAULT_BASE_PAY_URL);
        return normalizeBaseUrl(DEFAULT_BASE_PAY_URL);
      }
    }
    
    /**
     * Same three-step order as getBasePayUrl, using base_account_url and the environment's account
     * URL.
     */
    static String getBaseAccountUrl(JSONObject jsonObject) {
      try {
        String baseAccountUrl = jsonObject.optString("base_account_url");
        baseAccountUrl = TextUtils.isEmpty(baseAccountUrl)
            ? JoyoSdkCore.get().getEnvironment().getSdkAccountUrl() : baseAccountUrl;
        baseAccountUrl = normalizeBaseUrl(baseAccountUrl);
        return TextUtils.isEmpty(baseAccountUrl) ? normalizeBaseUrl(DEFAULT_BASE_ACCOUNT_URL) : baseAccountUrl;
        
      } catch (Exception e) {
        JoyoLogger.e(e, DEFAULT_BASE_ACCOUNT_URL);
        return normalizeBaseUrl(DEFAULT_BASE_ACCOUNT_URL);
      }
    }
    
    private static String sBaseAccountUrl; // 账号服务地址
    
    private static String sBasePayUrl; // 计费服务地址
    
    /**
     * Reads the config only while the field is empty, so after one successful resolve later calls
     * return the stored value.
     */
    private static String readBaseAccountUrl() {
      if (TextUtils.isEmpty(sBaseAccountUrl)) {
        readBaseUrl();
      }
      return sBaseAccountUrl;
    }
    
    private static String readBasePayUrl() {
      if (TextUtils.isEmpty(sBasePayUrl)) {
        readBaseUrl();
      }
      return sBasePayUrl;
    }
  }
}
