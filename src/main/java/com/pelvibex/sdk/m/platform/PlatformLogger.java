/*
 * Implements PlatformLogInterface with real work in only three hooks: login, pay finish and
 * register. Each of these reads a value from the bundle and writes the whole bundle to the debug
 * log when that value matches a StringTable entry. Pay finish also reports the order number
 * through MCommonUtil, and register reports through MCommonUtil using the context saved at
 * construction. The other hooks are empty.
 */
package com.pelvibex.sdk.m.platform;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelvibex.sdk.m.interfaces.PlatformLogInterface;
import com.pelvibex.sdk.m.utils.MCommonUtil;
import com.pelvibex.sdk.m.utils.LogUtil;
import com.pelvibex.sdk.open.utils.StringTable;

import java.util.HashMap;

public class PlatformLogger  implements PlatformLogInterface {

    /**
     * Used only by LogRegister. The context passed to LogInit is ignored and does not replace it.
     */
    private Context context;

    public PlatformLogger(Context context){
        this.context = context;
    }

    @Override
    public void LogInit(Context context) {

    }

    @Override
    public void LogLogin(Bundle bundle){
        bundle.getString(StringTable.get(""));
        String data = bundle.getString(StringTable.get(""));

        // The table value is the receiver of equals, so a missing bundle entry (null data) makes
        // the check false instead of throwing. The bundle itself must be non-null.
        if(StringTable.get("").equals(data)){
            LogUtil.d(StringTable.get("")+bundle.toString());
        }

    }

    @Override
    public void LogPayFinish(Bundle bundle){
        String orderNo = bundle.getString(StringTable.get(""));
        String data = bundle.getString(StringTable.get(""));
        if(StringTable.get("").equals(data)){
            LogUtil.d(StringTable.get("")+bundle.toString());
        }

        // This runs whether or not the debug check matched. orderNo is null when the bundle has no
        // such key, and that null is passed on unchanged.
        MCommonUtil.logOrderSuccess(orderNo);
    }
    @Override
    public void LogRegister(Bundle bundle){
        bundle.getString(StringTable.get(""));
        String data = bundle.getString(StringTable.get(""));

        if(StringTable.get("").equals(data)){
            LogUtil.d(StringTable.get("")+bundle.toString());
        }

        // Any exception from the register report is caught and printed, so a failure there never
        // reaches the caller.
        try{
            MCommonUtil.logRegisterSuccess(context);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void LogActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void LogRestart() {

    }

    @Override
    public void LogResume() {

    }

    @Override
    public void LogPause() {

    }

    @Override
    public void LogStart() {

    }

    @Override
    public void LogStop() {

    }

    @Override
    public void LogDestroy() {

    }

    @Override
    public void LogNewIntent(Intent intent){

    }
    @Override
    public void LogConfigurationChanged(Configuration newConfig){

    }

    @Override
    public void LogRoleCreate(HashMap<String, String> roleInfoMap){

    }

    @Override
    public void LogRoleLevelUp(HashMap<String, String> roleInfoMap){

    }

    @Override
    public void LogRoleEnterGame(HashMap<String, String> roleInfoMap){

    }
}
