package com.quaviro.sdklibs.ibridge;

/**
 * Where plug-ins send their answers and messages for the game's script.
 */
public interface NativeSDKMsgHandler {

    void OnReceiveJavaCallback(int paramsCount, String skey, String funcName, String sinfo);

    void OnReceiveJavaCallback(int paramsCount, String skey, String funcName);

    void OnHandleJavaMsg(int paramsCount, String actionName, String params);
}
