/*
 * The calls a game makes on the SDK: init, account, payment and exit, real-name check, server
 * choice, role reports, and forwarding of activity lifecycle, results and permission answers. Role
 * and lifecycle methods take no context.
 */
package com.pelvibex.sdk.m.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.pelvibex.sdk.m.PelviBexSdkCallback;

import java.util.HashMap;

public interface MsdkInterface {
    void doInit(Context context, String appKey, PelviBexSdkCallback callback);

    void userLogin(Context context);

    void userSwitch(Context context);

    void userLogout(Context context);

    void userPay(Context context, HashMap<String, String> payParams);

    void doExitGame(Context context);

    void openUserNameAuth(Context context, boolean lastEditStatus);

    void serverSelect(HashMap<String, String> server);

    void roleCreate(HashMap<String, String> roleInfos);

    void roleEnterGame(HashMap<String, String> roleInfos);

    void roleLevelUp(HashMap<String, String> roleInfos);

    void roleChangeName(HashMap<String, String> roleInfos);

    /**
     * The lifecycle methods get no Activity, so an implementation that needs one must keep it from
     * an earlier call such as doInit.
     */
    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
