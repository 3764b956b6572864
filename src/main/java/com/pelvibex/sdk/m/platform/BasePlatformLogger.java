/*
 * Gives a do-nothing implementation of PlatformLogInterface in which every method body is empty,
 * including the lifecycle, role and payment hooks. A subclass can extend it and override only the
 * events it wants to record, while every other call stays a harmless no-op.
 */
package com.pelvibex.sdk.m.platform;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelvibex.sdk.m.interfaces.PlatformLogInterface;

import java.util.HashMap;

public class BasePlatformLogger implements PlatformLogInterface {

    /**
     * The context argument is neither stored nor read, so a subclass that needs it must keep its
     * own reference.
     */
    public BasePlatformLogger(Context context){

    }

    @Override
    public void LogInit(Context context) {

    }

    @Override
    public void LogLogin(Bundle bundle){

    }

    @Override
    public void LogPayFinish(Bundle bundle){

    }
    @Override
    public void LogRegister(Bundle bundle){

    }
    /**
     * Like every method here, this ignores its inputs and returns at once, so calling it
     * repeatedly or in any order has no effect.
     */
    public void LogLogoutSuccess(){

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

    /***
     * 播放广告成功
     */
    public void LogRewarded(){}

    /***
     * 下单成功
     */
    public void LogOrderCreate(Bundle bundle){}
}
