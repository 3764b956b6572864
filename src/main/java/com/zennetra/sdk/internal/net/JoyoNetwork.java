/*
 * Sends form-encoded POST requests to the SDK backend and loads images over HTTP. request merges
 * the device and app fields from commonParameters with the caller's fields, posts them, and parses
 * the JSON reply. An err_code of 0 delivers the data object through onSuccess, and any other code
 * delivers a readable message through onFailed. HTTP error statuses go to onFailed with the
 * status, and transport or JSON errors go to onError, with each of these callbacks posted to the
 * UI thread.
 */
package com.zennetra.sdk.internal.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zennetra.core.basics.JoYoCommonProvider;
import com.zennetra.core.basics.Rom;
import com.zennetra.core.basics.Strings;
import com.zennetra.core.basics.android.AndroidDevice;
import com.zennetra.core.basics.android.MetaDataHelper;
import com.zennetra.core.http.Call;
import com.zennetra.core.http.Callback;
import com.zennetra.core.http.FormBody;
import com.zennetra.core.http.HttpClient;
import com.zennetra.core.http.Request;
import com.zennetra.core.http.Response;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.core.persistence.PreferencesHelper;
import com.zennetra.core.tasks.MainThread;
import com.zennetra.sdk.internal.SdkConst;
import com.zennetra.sdk.internal.SubChannelService;
import com.zennetra.sdk.internal.mvp.model.SdkModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JoyoNetwork {
  /**
   * The err_code value that marks success; a reply without err_code reads as -1 and counts as a
   * failure.
   */
  private static final int SUCCESS_CODE = 0;
  
  
  /**
   * Uses a fresh HttpClient and no cache, and failures are only logged. Any response body is
   * decoded, and BitmapFactory returns null for bytes it can't read, which clears the view.
   */
  public static void loadImage(ImageView imageView, String url) {
    HttpClient httpClient = new HttpClient();
    JoyoLogger.d("JoyoNetwork:url:%s", url);
    httpClient.newCall(new Request.Builder().get().url(url).build()).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        JoyoLogger.e(e, "JoyoNetwork:loadImage:IOException:");
      }
  
      @Override
      public void onResponse(Call call, Response response) throws IOException {
        byte[] responseBytes = response.body().bytes();
        Bitmap bitmap = BitmapFactory.decodeByteArray(responseBytes, 0, responseBytes.length);
        
        callbackInMain(() -> imageView.setImageBitmap(bitmap));
    
      }
    });
  }
  
  /**
   * The callback may be null. onStart runs on the calling thread before anything is sent, while
   * every later callback is posted to the UI thread.
   */
  public static void request(String url,
      Map<String, String> header,
      Map<String, String> param,
      OnRequestCallback<JSONObject> callback) {
    
    if (callback != null) {
      callback.onStart();
    }
    
    // The common fields are added first and the caller's fields after them.
    Map<String, String> params = commonParameters();
    HttpClient httpClient = new HttpClient();
    FormBody.Builder paramsBuilder = new FormBody.Builder();
    Set<Entry<String, String>> entries = params.entrySet();
    for (Entry<String, String> entry : entries) {
      paramsBuilder.addEncoded(entry.getKey(), entry.getValue());
    }
    if (param != null) {
      for (Entry<String, String> entry : param.entrySet()) {
        paramsBuilder.addEncoded(entry.getKey(), entry.getValue());
      }
    }
    JoyoLogger.d("JoyoNetwork:params:%s", paramsBuilder.toString());
    Request request = new Request.Builder()
        .post(paramsBuilder.build())
        .addHeaders(header)
        .url(url)
        .build();
    JoyoLogger.d("JoyoNetwork:request:%s", request.toString());
    httpClient.newCall(request).enqueue(new Callback() {
  
      @Override
      public void onFailure(Call call, IOException e) {
        // onComplete and onError run in one posted task, so onComplete comes first.
        if (callback != null) {
          callbackInMain(() -> {
            callback.onComplete();
            callback.onError(e);
          });
        }
      }
  
      @Override
      public void onResponse(Call call, Response response) throws IOException {
  
        if (callback != null) {
          // Posted before the body is read, so onComplete is handed to the UI thread ahead of
          // onSuccess, onFailed or onError for the same call.
          callbackInMain(callback::onComplete);
        }
        // Only a successful HTTP status reaches JSON parsing; other statuses report the HTTP code
        // and reason phrase through onFailed.
        if (response.isSuccessful()) {
          final String textResponse = response.body().string();
          try {
            parserResponse(callback, textResponse);
          } catch (JSONException e) {
            if (callback != null) {
              callbackInMain(() -> callback.onError(e));
            }
          }
        } else {
          
          if (callback != null) {
            callbackInMain(() -> callback.onFailed(response.code(), response.message()));
          }
        }
      }
    });
    
  }
  
  public static void request(
      String url,
      Map<String, String> header,
      OnRequestCallback<JSONObject> callback) {
    
    // Sends no extra headers; the given map is passed in the form-parameter position.
    request(url, null, header, callback);
  }
  
  /**
   * Built fresh for each request, so requestTime and the stored pid and sessionId are current.
   * Device identifiers are added only after the agreement has been accepted.
   */
  public static HashMap<String, String> commonParameters() {
    HashMap<String, String> map = new HashMap<>();
    map.put("channel", SdkModel.sChannel);
    map.put("appId", SdkModel.sAppId);
    map.put("appName", MetaDataHelper.getAppName(JoYoCommonProvider.sContext));
    map.put("languageCode", MetaDataHelper.languageCode());
    map.put("appVersionCode", String.valueOf(MetaDataHelper.getAppVersionCode(JoYoCommonProvider.sContext)));
    map.put("appVersion", MetaDataHelper.getAppVersionName(JoYoCommonProvider.sContext));
    map.put("sdkVersion", String.valueOf(SdkConst.SDK_VERSION_CODE));
    map.put("sdkName", "joyo_android");
    map.put("deviceModel", android.os.Build.MODEL);
    map.put("manufacturer", android.os.Build.MANUFACTURER);
    map.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
    map.put("osType", String.valueOf(SdkConst.OS_TYPE)); // 平台
    map.put("simulator", AndroidDevice.isEmulator() ? "1" : "0"); // 是否是模拟器，0：否，1：是
    if (PreferencesHelper.isAgreedAgreement(JoYoCommonProvider.sContext)) {
      // Reads the Android ID once and reuses it from the static field. If it comes back empty, it
      // is read again on the next call, and deviceId falls back to the stored preference value.
      sAndroidId = TextUtils.isEmpty(sAndroidId)
          ? AndroidDevice.DeviceInfo.androidId(JoYoCommonProvider.sContext)
          : sAndroidId;
      map.put("androidId", sAndroidId);
      String deviceId = PreferencesHelper.deviceId(JoYoCommonProvider.sContext);
      map.put("deviceId", TextUtils.isEmpty(sAndroidId) ? deviceId : sAndroidId);
    }
    map.put("rooted", String.valueOf(Rom.isRoot()));
    map.put("brand", android.os.Build.BRAND);
    map.put("cpuABIs", supportAbis());
    map.put("platform", "12");
    map.put("requestTime", String.valueOf(System.currentTimeMillis()));
    String pid = PreferencesHelper.pid(JoYoCommonProvider.sContext);
    if (!TextUtils.isEmpty(pid)) {
      map.put("pid", pid);
    }
    String sessionId = PreferencesHelper.sessionId(JoYoCommonProvider.sContext);
    if (!TextUtils.isEmpty(sessionId)) {
      map.put("sessionId", sessionId);
    }
    String egChannel = SubChannelService.get().getEgChannel(JoYoCommonProvider.sContext, SdkModel.sChannel);
    // subPkg is the sub-channel from SubChannelService, or the main channel when that is empty.
    map.put("subPkg", TextUtils.isEmpty(egChannel) ? SdkModel.sChannel : egChannel);
    return map;
  }
  
  /**
   * Joins the device ABIs with commas, e.g. "arm64-v8a,armeabi-v7a"; a null or empty array gives
   * an empty string.
   */
  private static String supportAbis() {
    final String[] supportedAbis = android.os.Build.SUPPORTED_ABIS;
    if (supportedAbis == null || supportedAbis.length == 0) {
      return "";
    }
    return TextUtils.join(",", android.os.Build.SUPPORTED_ABIS);
  }
  
  /**
   * Throws JSONException for text that isn't a JSON object, which request turns into onError. An
   * err_code of 0 sends the data object to onSuccess, and that object is null when the key is
   * absent.
   */
  private static void parserResponse(OnRequestCallback<JSONObject> callback, String textResponse)
      throws JSONException {
    JoyoLogger.d("request response:%s", textResponse);
    JSONObject jsonObject = new JSONObject(textResponse);
    int errorCode = jsonObject.optInt("err_code", -1);
    if (errorCode == SUCCESS_CODE) {
      JSONObject data = jsonObject.optJSONObject("data");
      if (callback != null) {
        callbackInMain(() -> callback.onSuccess(data));
      }
    } else {
      String message = errorMessage(textResponse);
      if (callback != null) {
        callbackInMain(() -> callback.onFailed(errorCode, message));
      }
    }
  }
  
  /**
   * A non-empty err_msg from the server wins, e.g. "bad token" with code 10107 gives "bad token
   * [10107]"; otherwise the local code table supplies the message.
   */
  private static String errorMessage(String textResponse) throws JSONException {
    JSONObject json = new JSONObject(textResponse);
    int errorCode = json.optInt("err_code", -1);
    String responseMessage = json.optString("err_msg");
    if (!Strings.isEmpty(responseMessage)) {
      return responseMessage + " [" + errorCode + "]";
    }
    return ErrorCodeParser.parseMessage(json);
  }
  
  private static void callbackInMain(Runnable runnable) {
    MainThread.runOnUiThread(runnable);
  }
  
  /**
   * Android ID shared by all requests; it is set only inside commonParameters.
   */
  private static String sAndroidId;
}
