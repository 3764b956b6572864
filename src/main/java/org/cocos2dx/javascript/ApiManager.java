/*
 * Connects the Cocos JavaScript layer to native SDK helpers through static entry points for login,
 * payment, sharing, ads, privacy and common operations. Each entry point stores the JS callback id
 * in a static field and forwards the request to one of the helper singletons. Results come back
 * through CallbackManager to the NativeCallback fields registered in initContent. Those callbacks
 * post to the GL thread and pass the stored id and the result JSON to a native method. initContent
 * must run before any result can be routed. Because each callback id is one shared static field, a
 * second request of the same kind made before the first is answered overwrites the id, and both
 * results then go to the newer caller.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quaviro.androidlibs.NativeInfo;
import com.quaviro.androidlibs.download.DBUtil;
import com.quaviro.androidlibs.oaid.OaidCache;
import com.quaviro.androidlibs.view.GameUSDKAgreementDialog;
import com.quaviro.bugly.BuglySdk;
import com.quaviro.channel.ChannelSdk;
import com.quaviro.cocos.bridge.CocosBridgeAPI;
import com.quaviro.oaid.OaidHelper;
import com.quaviro.sdk.common.LogUtils;
import com.quaviro.sdk.plugins.bingosdk.callback.CallbackManager;
import com.quaviro.sdk.plugins.bingosdk.callback.CallbackType;
import com.quaviro.sdk.plugins.bingosdk.callback.NativeCallback;
import com.quaviro.sdk.plugins.bingosdk.common.CommonCallbackType;
import com.quaviro.sdk.plugins.bingosdk.common.LoginType;
import com.quaviro.sdk.plugins.bingoui.model.ModelParams;
import com.quaviro.sdk.plugins.bingoui.model.ThirdPartyInfo;
import com.github.gzuliyujiang.oaid.IGetter;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.javascript.sdk.PelviBexSdk;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bingo API Manager for Cocos2d-x
 */
public class ApiManager {
    private static final String TAG = "Bingo.ApiManager";

    /**
     * Set only by initContent; both stay null until then, so deep-link operations and the
     * agreement lookup in initContent depend on that call having happened.
     */
    private static AppActivity activity = null;
    private static Context context = null;

    public static InitThirdInfo mInitThirdInfo;

    protected static OaidHelper oaidHelper;
    protected static BuglySdk buglySdk;
    protected static ChannelSdk channelSdk;
    protected static PelviBexSdk pelvibexSdk;

    static {
        // The helper singletons are fetched when the class loads, so every static method can reach
        // them. Their own initContent and SDK setup still happen later, in initContent and
        // initThirdSdk.
        oaidHelper = com.quaviro.oaid.OaidHelper.getInstance();
        buglySdk = com.quaviro.bugly.BuglySdk.getInstance();
        channelSdk = com.quaviro.channel.ChannelSdk.getInstance();
        pelvibexSdk = PelviBexSdk.getInstance();

    }

    /**
     * Receives every NATIVE_COMMON_CAllBACK result, which is what onComOperate and the OAID
     * helpers emit. It posts to the GL thread, where the script engine runs, and drops the result
     * when no callback id has been stored.
     */
    public static NativeCallback commonCallback =new NativeCallback() {
            @Override
			public void onResult(ResultInfo resultInfo) {
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							if(!TextUtils.isEmpty(commonCallbackId)){
								commonCallback(commonCallbackId,resultInfo.getResultJsonStr());
							}
						}
					});
			}
	};
    
    /**
     * Overwritten by every onComOperate call, so an OAID answer that arrives late goes to
     * whichever id was stored most recently.
     */
    public static String commonCallbackId = "";
    /**
     * Routes NATIVE_EXCEPTION_LOG results into postException on the GL thread; it does not depend
     * on any stored callback id.
     */
    public static NativeCallback exceptionCallback =new NativeCallback() {
		@Override
		public void onResult(ResultInfo resultInfo) {
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						postException(resultInfo.getData(),resultInfo.getData(),resultInfo.getMsg());
					}
				});
		}};

    /**
     * Filled by the one-argument registerCallback; the two-argument native overload is what
     * actually delivers results.
     */
    public static String registerCallbackId = "";
    /**
     * Handles NATIVE_COMMON_OPERATE results and is silent until JS has registered an id through
     * registerCallback.
     */
    public static NativeCallback commonOperateCallback =new NativeCallback() {
        @Override
        public void onResult(ResultInfo resultInfo) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(registerCallbackId)){
                        registerCallback(registerCallbackId,resultInfo.getResultJsonStr());
                    }
                }
            });
        }
    };

    public static String loginCallbackId = "";

    /**
     * Bound to NATIVE_LOGIN in initContent. toAuthLogin stores the id it uses, and the login error
     * results raised in toAuthLogin also pass through here.
     */
    public static NativeCallback loginCallback =new NativeCallback() {
        @Override
        public void onResult(ResultInfo resultInfo) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(loginCallbackId)){
                        loginCallback(loginCallbackId,resultInfo.getResultJsonStr());
                    }
                }
            });
        }
    };

    public static String payCallbackId = "";

    /**
     * Bound to NATIVE_PAY; requestPay sets payCallbackId and also raises its own error results
     * through this path.
     */
    public static NativeCallback payCallback =new NativeCallback() {
        @Override
        public void onResult(ResultInfo resultInfo) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(payCallbackId)){
                        payCallback(payCallbackId,resultInfo.getResultJsonStr());
                    }
                }
            });
        }
    };

    public static String rewardedVideoAdCallbackId = "";

    /**
     * Bound to NATIVE_AD and answers the id stored by createRewardedVideoAd.
     */
    public static NativeCallback takuCallback =new NativeCallback() {
        @Override
        public void onResult(ResultInfo resultInfo) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(rewardedVideoAdCallbackId)){
                        rewardedVideoAdCallback(rewardedVideoAdCallbackId,resultInfo.getResultJsonStr());
                    }
                }
            });
        }
    };

    public static String shareAppCallbackId = "";
    /**
     * Bound to NATIVE_SHARE and answers the id stored by shareAppMessageFromUrl.
     */
    public static NativeCallback shareCallback =new NativeCallback() {
        @Override
        public void onResult(ResultInfo resultInfo) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(shareAppCallbackId)){
                        shareAppCallback(shareAppCallbackId,resultInfo.getResultJsonStr());
                    }
                }
            });
        }
    };

    public static String gravityEngineInitializeCallbackId = "";
    /**
     * Bound to NATIVE_GE and answers the id stored by initializeGravityEngine.
     */
    public static NativeCallback gravityCallback=new NativeCallback() {
        @Override
        public void onResult(ResultInfo resultInfo) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(gravityEngineInitializeCallbackId)){
                        gravityEngineInitializeCallback(gravityEngineInitializeCallbackId,resultInfo.getResultJsonStr());
                    }
                }
            });
        }
    };
    /**
     * Dispatches a JS common operation by operateType. Every case that answers does so with
     * NATIVE_COMMON_CAllBACK, which reaches commonCallback and the id stored on the first line. An
     * operateType with no matching case sends nothing back. An exception inside a case is answered
     * with code -1 and the exception message.
     */
    public static void onComOperate(int operateType,String info,String callbackId){
        commonCallbackId = callbackId;
        LogUtils.d(TAG,"onComOperate operateType :" + operateType + " info :" + info);
        try{
            switch (operateType){
                case CommonCallbackType.GET_OAID:{

                    // When the cache already holds an OAID, the answer is sent at once. Otherwise
                    // the asynchronous lookup fills the cache and answers later, exactly once.
                    String oaid = OaidCache.resolveBestOaid();
                    if (!TextUtils.isEmpty(oaid)) {
                        deliverGetOaidResult(oaid, operateType);
                    } else {
                        fetchOaidDualChannelAsync(operateType);
                    }
                    return;
                }
                case CommonCallbackType.GET_DEEP_LINK_PARAMS: {
                    // The deep-link parameters come back as a JSON string in the result's data
                    // field, with code 0.
                    String result = DeepLinkHelper.getParamsJson(context);
                    CallbackManager.getInstance().callbackOnUiThread(CallbackType.NATIVE_COMMON_CAllBACK,new NativeCallback.ResultInfo(0,"",result,operateType));
                    return;
                }
                case CommonCallbackType.CLEAR_DEEP_LINK_PARAMS: {
                    // Clearing is answered with code 0 and empty data so that JS knows the clear
                    // has finished.
                    DeepLinkHelper.clearParams(context);
                    CallbackManager.getInstance().callbackOnUiThread(CallbackType.NATIVE_COMMON_CAllBACK,new NativeCallback.ResultInfo(0,"","",operateType));
                    return;
                }
				case CommonCallbackType.EG_OPEN_CENTER:{
                    // This case returns without posting a result, so JS gets no answer for it
                    // through commonCallback.
                    pelvibexSdk.showUserCenter();
                    return;
				}
                case CommonCallbackType.EG_SDK_CONFIG: {
                    String result = pelvibexSdk.getSdkConfig();
                    CallbackManager.getInstance().callbackOnUiThread(CallbackType.NATIVE_COMMON_CAllBACK,new NativeCallback.ResultInfo(0,"",result,operateType));
                    return;
                }
                case CommonCallbackType.EG_SUBMIT_ROLE: {
                    // The raw info string is passed unparsed, and success is reported as soon as
                    // submitRoleInfo returns without throwing.
                    pelvibexSdk.submitRoleInfo(info);
                    CallbackManager.getInstance().callbackOnUiThread(CallbackType.NATIVE_COMMON_CAllBACK,new NativeCallback.ResultInfo(0,"","",operateType));
                    return;
                }
            }
        }catch (Exception e){
            CallbackManager.getInstance().callbackOnUiThread(CallbackType.NATIVE_COMMON_CAllBACK,new NativeCallback.ResultInfo(-1,e.getMessage(),"",operateType));
            e.printStackTrace();
        }
    }
    public static native void commonCallback(String callbackId,String info);

    /**
     * Only stores the id that commonOperateCallback later uses; nothing is sent here.
     */
    public static void registerCallback(String callbackId){
        registerCallbackId = callbackId;
    }

    public static native void registerCallback(String callbackId,String info);

    /**
     * Binds each CallbackType to its NativeCallback before the SDK helpers initialize, so results
     * raised during their setup already have a handler. It must run before any request that
     * expects a result, and before deep-link or agreement code that reads context.
     */
    public static void initContent(AppActivity appActivity, Context context){
        activity = appActivity;
        ApiManager.context = context;
        CallbackManager.getInstance().setNativeCallback(CallbackType.NATIVE_LOGIN,loginCallback);
        CallbackManager.getInstance().setNativeCallback(CallbackType.NATIVE_AD,takuCallback);
        CallbackManager.getInstance().setNativeCallback(CallbackType.NATIVE_PAY,payCallback);
        CallbackManager.getInstance().setNativeCallback(CallbackType.NATIVE_SHARE,shareCallback);
        CallbackManager.getInstance().setNativeCallback(CallbackType.NATIVE_GE,gravityCallback);
        CallbackManager.getInstance().setNativeCallback(CallbackType.NATIVE_COMMON_OPERATE,commonOperateCallback);
        CallbackManager.getInstance().setNativeCallback(CallbackType.NATIVE_COMMON_CAllBACK,commonCallback);
        CallbackManager.getInstance().setNativeCallback(CallbackType.NATIVE_EXCEPTION_LOG,exceptionCallback);

        oaidHelper.initContent(appActivity,context);
        // Reads the same preference store and key that showAgreementDialog checks. The default of
        // false means the OAID helper is told the user has not agreed until that flag has been
        // saved.
        boolean isAgreed = DBUtil.getBoolean(ApiManager.context,
                "db_bingo_sdk_game", "key_sp_agreement_ok", false);
        oaidHelper.checkRegister(isAgreed);
        buglySdk.initContent(appActivity,context);
        channelSdk.initContent(appActivity,context);
        pelvibexSdk.initContent(appActivity,context);
    }

    public static class VedioAd{
        public Integer alignType;
        public String adUnitId;
    }

    public static class PayParams {
        public String pay_extra;
        public Integer payType;
        public String orderId;
        public String pay_params;
    }

    /**
     * Parses a JSON string into clazz with fastjson, matching keys to public fields such as those
     * of the holder classes in this file.
     */
    public static <T> T toJavaObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    /**
     * Converts an already parsed fastjson tree into clazz without reparsing any text.
     */
    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return JSON.toJavaObject(json, clazz);
    }

    public static class LoginInfo {
        public String uid;
        public String userName;
        public String token;
    }

    public static class InitThirdInfo {
        public String appIdWX;
        public String adAppId;
        public String adAppKey;
        public String gravityAesKey;
        public String gravityAccessToken;
        public String rangersAppId;
        public String tencentOauthAppId;
        public String appIdTT;
        public String taptapClientId;
        public String taptapClientTokenId;
        public String shanyanAppId;
        public String appIdBugly;
        public String appAppendVersion;
        public Integer gameMode;

    }


    /**
     * Toast must be created on the UI thread, so the message is posted there. This works only
     * while the engine context is a Cocos2dxActivity, because of the cast.
     */
    public static void floatTips(final String text){
        final Cocos2dxActivity ctx = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Initialize third-party SDKs
     */
    public static void initThirdSdk(String appAppendVersion){
        // Reads SDK keys from the NativeInfo singleton rather than from the argument, which
        // supplies only the version suffix. Any exception is logged and swallowed, so a failure in
        // an early step skips the steps after it without telling the caller.
        try{
            LogUtils.d(TAG,"=====appAppendVersion"+appAppendVersion);
            ThirdPartyInfo thirdPartyInfo = NativeInfo.getInstance().thirdPartyInfo;

            // 1. Initialize Bugly (optional)
            String appIdBugly = thirdPartyInfo.getAppIdBugly();
            // The crash SDK starts only when an app id is configured; an empty or null id skips
            // it.
            if (!TextUtils.isEmpty(appIdBugly)) {
                buglySdk.initSDK(appIdBugly,appAppendVersion);
            }

            // 2. Initialize OAID
            oaidHelper.initSdk();

            thirdPartyInfo.getGameMode();

            if(!TextUtils.isEmpty(thirdPartyInfo.getAppIdWX())){
            }

            if(!TextUtils.isEmpty(thirdPartyInfo.getGravityAccessToken())){
                String readStringFromFile = getStringFromFile(ASSET_FILE_NAME_CERT);
            }

            // Warms OaidCache in the background so that a later GET_OAID can usually be answered
            // synchronously by onComOperate.
            prefetchOaidChannels();

            if(!TextUtils.isEmpty(thirdPartyInfo.getRangersAppId())){
            }
            if(!TextUtils.isEmpty(thirdPartyInfo.getShanyanOauthAppId())){
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Check whether game placement should be displayed.
     *
     * @return Whether the TT game center placement should be displayed
     */
    public static boolean isSupportTTGame(){
        // Returns true only when a non-empty game app id is configured; TextUtils.isEmpty treats
        // null as empty.
        ThirdPartyInfo thirdPartyInfo = NativeInfo.getInstance().thirdPartyInfo;
        String appIdTT = thirdPartyInfo.getTtGameAppId();
        return !TextUtils.isEmpty(appIdTT);
    }

    /**
     * Create rewarded video ad instance.
     *
     * @param params Ad parameters JSON
     * @param callbackId JS callback ID
     */
    public static void createRewardedVideoAd(String params, String callbackId){
        // The callback id is stored before parsing. getInt and getString throw when a key is
        // missing, and that exception is only logged, so the caller receives no result.
        try {
            rewardedVideoAdCallbackId = callbackId;
            JSONObject jsonObject = new JSONObject(params);
            int alignType = jsonObject.getInt("alignType") ;
            String adUnitId = jsonObject.getString("adUnitId");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void loadRewardedVideoAd() {
    }

    public static void showRewardedVideoAd() {
    }

    public static void clearRewardVideoAd() {
    }

    /**
     * Post exception/crash info to Bugly.
     */
    public static void postException(String name, String reason, String stack) {
        buglySdk.postException(6,name,reason,stack,null);
    }

    /**
     * Perform login.
     *
     * @param params Login parameters JSON (loginType)
     * @param callbackId JS callback ID
     */
    public static void toAuthLogin(String params, String callbackId) {
        // An unknown loginType is answered with -1001. Unparsable params or a missing loginType
        // are answered with -1. The APP_EG_JIANYOU case starts pelvibexSdk.login, whose outcome
        // returns through loginCallback with the id stored here.
        try{
            LogUtils.d(TAG,"toAuthLogin =========="+params);
            loginCallbackId = callbackId;
            int loginType = new JSONObject(params).getInt("loginType");
            switch (loginType){
                case LoginType.APP_DOUYIN_MINI:
                case LoginType.APP_MOBILE_QUICK_SHANYAN:
                    break;
                case LoginType.APP_EG_JIANYOU:
                    pelvibexSdk.login();
                    break;
                case LoginType.APP_WECHAT:
                case LoginType.APP_BYTEDANCE:
                    break;
                default:
                    CallbackManager.getInstance().callbackOnUiThread(CallbackType.NATIVE_LOGIN,new NativeCallback.ResultInfo(-1001,"未知登录类型","",0));
            }
        }catch (Exception e){
            e.printStackTrace();
            CallbackManager.getInstance().callbackOnUiThread(CallbackType.NATIVE_LOGIN,new NativeCallback.ResultInfo(-1,"登录失败，授权登录参数异常！","",0));
        }
    }

    /**
     * Open third-party share.
     *
     * @param params Share parameters JSON
     * @param callbackId JS callback ID
     */
    public static void shareAppMessageFromUrl(String params, String callbackId) {
        // Parses the share request with fastjson. A request without a platform returns without
        // sending any result to shareAppCallbackId.
        shareAppCallbackId = callbackId;
        LogUtils.d(TAG,"分享参数 =========="+params);

        ModelParams.Share share = toJavaObject(params, ModelParams.Share.class);
        if (share.platform == null) {
            return;
        }

        share.platform.intValue();

    }

    /** Perform payment */
    public static void requestPay(String params, String callbackId) {
        // pay_extra is itself a JSON string nested inside params, and pay_type is read from it.
        // For example, {"pay_extra":"{\"pay_type\":18}","pay_params":"…"} reaches pelvibexSdk.pay
        // with both raw strings, while pay_type 5 is answered with -1001. Only JSONException is
        // converted into a -1 result; other runtime exceptions reach the caller.
        try {
            payCallbackId = callbackId;
            LogUtils.d(TAG,"调用支付"+params);
            JSONObject jsonObject = new JSONObject(params);
            String pay_extra = jsonObject.getString("pay_extra");
            String pay_params = jsonObject.getString("pay_params");
            JSONObject extraJsonObject = new JSONObject(pay_extra);
            int payType = extraJsonObject.getInt("pay_type");
            switch(payType){
                case 8:
                case 10:
                case 12:
                    break;
                case 18:
                    pelvibexSdk.pay(pay_params,pay_extra);
                    break;
                default:
                    CallbackManager.getInstance().callbackOnUiThread(CallbackType.NATIVE_PAY,new NativeCallback.ResultInfo(-1001,"未知支付类型","",0));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            CallbackManager.getInstance().callbackOnUiThread(CallbackType.NATIVE_PAY,new NativeCallback.ResultInfo(-1,e.getMessage(),"",0));
        }
    }

    public static void initializeRangersAppLog(String params) {
    }

    public static void openStoreReviews(String params) {
    }

    public static void gravityEngineTrackEvent(String eventId,String jsonStr){

    }

    public static void rangersAppTrackEvent(String eventId,String jsonStr){

    }

    /**
     * Always reports false, so JS sees third-party OAuth as unavailable.
     */
    public static boolean isSupportThirdOauth(){
        return false;
    }

    /**
     * Only records the id that gravityCallback will answer.
     */
    public static void initializeGravityEngine(String params,String callbackId){
        gravityEngineInitializeCallbackId = callbackId;
    }

    /**
     * Implemented in the engine's native library; initThirdSdk calls it with ASSET_FILE_NAME_CERT.
     */
    public static native String getStringFromFile(String fileName);


    public static  String privacyConfirmCallbackId = "";

    /**
     * Posts the privacy decision to the GL thread and sends it to the id stored by showPrivacy. If
     * no id has been stored yet, the decision is dropped.
     */
    public static void onPrivacyConfirmCallback(boolean status){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(privacyConfirmCallbackId)){
                    privacyConfirmCallback(privacyConfirmCallbackId,status);
                }
            }
        });
    }


    /**
     * The id is stored before the SDK starts, so a decision reported through
     * onPrivacyConfirmCallback can reach this caller.
     */
    public static void showPrivacy(String params,String callbackId){
        System.out.println("showPrivacy call");
        privacyConfirmCallbackId = callbackId;
        pelvibexSdk.initSdk();
    }

    /** Shows the agreement dialog unless the user has already agreed. */
    public static void showAgreementDialog(Context context,
            GameUSDKAgreementDialog.AgreementDialogCallback agreementDialogCallback) {
        // A null context or callback makes this a silent no-op. When the agreement flag is already
        // saved, onConfirm runs synchronously and no dialog is created.
        if (context != null && agreementDialogCallback != null) {
            if (DBUtil.getBoolean(context, "db_bingo_sdk_game", "key_sp_agreement_ok", false)) {
                agreementDialogCallback.onConfirm();
                return;
            }
            GameUSDKAgreementDialog dialog = new GameUSDKAgreementDialog(context);
            if (!dialog.isShowing()) {
                dialog.show();
            }
            // The listener is attached right after show() is called on the new dialog.
            dialog.setAgreementDialogListn(agreementDialogCallback);
        }
    }

    /**
     * Exceptions thrown synchronously by sendHttpPost become a -1 result on cb with the exception
     * message. When cb is null, the failure is only logged.
     */
    public static void httpPost(String apiPath, String jsonData, CocosBridgeAPI.HttpCallback cb) {
        LogUtils.d(TAG, "httpPost apiPath=" + apiPath + " data=" + jsonData);
        try {
            CocosBridgeAPI.sendHttpPost(apiPath, jsonData, cb);
        } catch (Exception e) {
            e.printStackTrace();
            if (cb != null) {
                cb.onResult(-1, e.getMessage(), "");
            }
        }
    }

    /**
     * Mirrors httpPost for GET requests, with the same error conversion and the same behaviour
     * when cb is null.
     */
    public static void httpGet(String apiPath, String jsonData, CocosBridgeAPI.HttpCallback cb) {
        LogUtils.d(TAG, "httpGet apiPath=" + apiPath + " data=" + jsonData);
        try {
            CocosBridgeAPI.sendHttpGet(apiPath, jsonData, cb);
        } catch (Exception e) {
            e.printStackTrace();
            if (cb != null) {
                cb.onResult(-1, e.getMessage(), "");
            }
        }
    }

    public static void unregisterWechatReceiver(Activity activity1) {
    }

    /**
     * These native methods hand a result to the JS function registered under callBackId; the
     * GL-thread runnables above are what call them.
     */
    public static native void shareAppCallback(String callBackId,String info);
    public static native void rewardedVideoAdCallback(String callBackId,String info);
    public static native void gmeOperateCallback(String callBackId,String info);

    public static native void payCallback(String callBackId,String info);

    public static native void loginCallback(String callBackId,String info);

    public static native void gravityEngineInitializeCallback(String callBackId,String info);

    /**
     * Unlike the other native callbacks, this one carries a boolean decision instead of a JSON
     * string.
     */
    public static native void privacyConfirmCallback(String callBackId,boolean results);

    public static final String ASSET_FILE_NAME_CERT = "assets/cacert/com.fightingstars.games.warrior.cert.pem";


    /**
     * Only fills OaidCache through updateBingo and answers no JS caller. Errors are logged and
     * leave the cache as it was, so a later GET_OAID falls back to fetchOaidDualChannelAsync.
     */
    private static void prefetchOaidChannels() {
        oaidHelper.getOaidAsync(new IGetter() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                OaidCache.updateBingo(oaid);
                LogUtils.d(TAG, "bingo OAID prefetch done, success=" + !OaidCache.isZeroOrInvalidOaid(oaid));
            }

            @Override
            public void onOAIDGetError(Exception error) {
                LogUtils.d(TAG, "bingo OAID prefetch failed: "
                        + (error == null ? "unknown" : error.getMessage()));
            }
        });
    }

    /**
     * Wraps the OAID as {"oaid": value} and turns null into an empty string. For example, "abc"
     * becomes {"oaid":"abc"} and null becomes {"oaid":""}. Code 0 is sent even for an empty or
     * invalid OAID, and only the log records whether it was valid.
     */
    private static void deliverGetOaidResult(String oaid, int operateType) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("oaid", oaid != null ? oaid : "");
            String result = new JSONObject(map).toString();
            LogUtils.d(TAG, "deliver GET_OAID result, success=" + !OaidCache.isZeroOrInvalidOaid(oaid));
            CallbackManager.getInstance().callbackOnUiThread(CallbackType.NATIVE_COMMON_CAllBACK,
                    new NativeCallback.ResultInfo(0, "", result, operateType));
        } catch (Exception e) {
            CallbackManager.getInstance().callbackOnUiThread(CallbackType.NATIVE_COMMON_CAllBACK,
                    new NativeCallback.ResultInfo(-1, e.getMessage(), "", operateType));
            e.printStackTrace();
        }
    }

    // Delivers the best cached OAID exactly once, whichever path finishes first.
    private static void fetchOaidDualChannelAsync(final int operateType) {
        // The flag is shared by the success, error and synchronous-failure paths. compareAndSet
        // lets only the first caller deliver, even when callbacks run on another thread.
        final AtomicBoolean delivered = new AtomicBoolean(false);
        final Runnable deliverBestOrEmpty = new Runnable() {
            @Override
            public void run() {
                if (delivered.compareAndSet(false, true)) {
                    // Re-resolves from the cache instead of using the raw callback value, so the
                    // best OAID from any source is sent. If the cache holds nothing usable, the
                    // answer is {"oaid":""}.
                    deliverGetOaidResult(OaidCache.resolveBestOaid(), operateType);
                }
            }
        };
        try {
            oaidHelper.getOaidAsync(new IGetter() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    // The cache is updated before delivery so that resolveBestOaid inside
                    // deliverBestOrEmpty can already see this value.
                    OaidCache.updateBingo(oaid);
                    deliverBestOrEmpty.run();
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    LogUtils.d(TAG, "fetch bingo oaid failed: "
                            + (error == null ? "unknown" : error.getMessage()));
                    deliverBestOrEmpty.run();
                }
            });
        } catch (Exception e) {
            LogUtils.d(TAG, "fetch bingo oaid failed: " + e.getMessage());
            // If getOaidAsync throws before any callback runs, whatever the cache holds is
            // delivered, so the JS caller still receives exactly one answer.
            deliverBestOrEmpty.run();
        }
    }

}
