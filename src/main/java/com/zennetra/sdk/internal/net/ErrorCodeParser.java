/*
 * Turns a server err_code from a JSON reply into a localized message with the code appended, and
 * tells which codes mean the login has expired. parseMessage asks combineErrorMessage, which tries
 * each code-range table in turn and returns the first non-empty result. Each table method reads
 * err_code itself, with -1 when it is missing, and returns null for codes outside its table. When
 * no table matches, parseMessage falls back to the generic request-error text.
 */
package com.zennetra.sdk.internal.net;

import com.zennetra.core.basics.Strings;
import com.zennetra.core.basics.android.ResourceHelper;

import org.json.JSONObject;

public class ErrorCodeParser {

  /**
   * Never returns null: an unmatched or missing err_code still yields the generic request-error
   * text, e.g. a reply without err_code gives that text followed by " [-1]".
   */
  public static String parseMessage(JSONObject jsonObject) {
    String errorMessage = combineErrorMessage(jsonObject);
    if (!Strings.isEmpty(errorMessage)) {
      return errorMessage;
    }
    return getString("joyo_net_request_error", jsonObject.optInt("err_code", -1));
    
  }
  
  /**
   * The five tables cover separate ranges, so their order does not change which message is chosen,
   * and null comes back when none matches. Example: err_code 10106 misses the 100xx table, and the
   * 101xx table returns the jwt-failed text with " [10106]".
   */
  public static String combineErrorMessage(JSONObject jsonObject) {
  
    String errorMessage = _100ErrorCode(jsonObject);
    if (!Strings.isEmpty(errorMessage)) {
      return errorMessage;
    }
    
    errorMessage = _101ErrorCode(jsonObject);
    if (!Strings.isEmpty(errorMessage)) {
      return errorMessage;
    }
  
    errorMessage = _110ErrorCode(jsonObject);
    if (!Strings.isEmpty(errorMessage)) {
      return errorMessage;
    }
    errorMessage = _120ErrorCode(jsonObject);
    if (!Strings.isEmpty(errorMessage)) {
      return errorMessage;
    }
    errorMessage = _140ErrorCode(jsonObject);
    if (!Strings.isEmpty(errorMessage)) {
      return errorMessage;
    }
    return null;
  }
  
  
  /**
   * Codes the server uses to signal that the session or token is no longer valid; isLoginExpired
   * and the tables below share them.
   */
  public static final int USER_NEED_LOGIN = 10006;// 用户需要重新登录
  public static final int JWT_TIMEOUT = 10106;// jwt失效
  public static final int JWT_FAIL = 10107;// jwt验证失败
  
  /**
   * Only these three codes return true; other codes that map to the expired text, such as 10025
   * and 11008, return false.
   */
  public static boolean isLoginExpired(int errorCode) {
    switch (errorCode) {
      case USER_NEED_LOGIN:
      case JWT_TIMEOUT:
      case JWT_FAIL:
        return true;
      default:
        return false;
    }
    
  }
  
  /**
   * Table for account codes in the 100xx range; anything else, including the -1 default, returns
   * null.
   */
  public static String _100ErrorCode(JSONObject jsonObject) {
    final int errCode = jsonObject.optInt("err_code", -1);
    switch (errCode) {
      case 10001:
      case 10002:
      case 10016:
      case 10020:
        return getString("joyo_net_request_error", errCode);
      case 10003:
        return getString("joyo_auto_login_failed", errCode);
      case 10005:
        return getString("joyo_login_first", errCode);
      case USER_NEED_LOGIN: // 自动登录过期
      case 10025:
        return getString("joyo_auto_login_expired", errCode);
      case 10007:
      case 10022:
        return getString("joyo_user_not_exist", errCode);
      case 10008:
        return getString("joyo_user_exist", errCode);
      case 10015:
        return getString("joyo_entered_not_legal", errCode);
      case 10018:
        return getString("joyo_frequent_visits", errCode);
      case 10021:
        return getString("joyo_net_request_failed", errCode);
      case 10023:
        return getString("joyo_id_registered", errCode);
      case 10024:
        return getString("joyo_real_auth_failed", errCode);
      default:
        break;
    }
    return null;
  }
  
  // JWT错误
  public static String _101ErrorCode(JSONObject jsonObject) {
    final int errCode = jsonObject.optInt("err_code", -1);
    switch (errCode) {
      case 10101:
      case 10102:
      case 10103:
      case 10104:
      case 10105:
        return getString("joyo_auto_login_failed", errCode);
      case JWT_TIMEOUT:
      case JWT_FAIL:
        return getString("joyo_jwt_failed", errCode);
      default:
        break;
    }
    return null;
  }
  
  public static String _110ErrorCode(JSONObject jsonObject) {
    final int errCode = jsonObject.optInt("err_code", -1);
    switch (errCode) {
      case 11000:
        return getString("joyo_frequent_send_sms_code", errCode);
      case 11001:
        return getString("joyo_sms_code_invalid", errCode);
      case 11002:
        return getString("joyo_sms_send_failed", errCode);
      case 11003:
        return getString("joyo_sms_code_error", errCode);
      case 11004:
        return getString("joyo_auto_login_failed", errCode);
      case 11005:
      case 11006:
        return getString("joyo_real_auth_failed", errCode);
      case 11007:
        return getString("joyo_login_id_card_error_invalid", errCode);
      case 11008:
        return getString("joyo_auto_login_expired", errCode);
      case 11009:
        return getString("joyo_low_login_version", errCode);
      case 11010:
        return getString("joyo_login_code_not_exist", errCode);
      case 11011:
        return getString("joyo_send_too_many_sms_code", errCode);
      case 11012:
        return getString("joyo_enter_correct_mobile_number", errCode);
    }
    return null;
  }
  
  public static String _120ErrorCode(JSONObject jsonObject) {
    final int errCode = jsonObject.optInt("err_code", -1);
    switch (errCode) {
      case 12001:
        return getString("joyo_app_id_wrong", errCode);
      case 12002:
        return getString("joyo_app_info_not_found", errCode);
    }
    return null;
  }
  
  public static String _140ErrorCode(JSONObject jsonObject) {
    final int errCode = jsonObject.optInt("err_code", -1);
    switch (errCode) {
      case 14001:
      case 14002:
      case 14003:
      case 14004:
      case 14005:
      case 14006:
      case 14007:
      case 14008:
        return getString("joyo_sms_send_failed", errCode);
      
    }
    return null;
  }
  
  /**
   * Looks up the string resource named by key and appends the code in brackets, e.g. "...
   * [10018]", so every message shows the raw code.
   */
  private static String getString(String key, int errCode) {
    return ResourceHelper.getString(key) + " [" + errCode + "]";
  }
}
