/*
 * Events that a platform's logger receives. Init gets a context; login, register and finished
 * payment carry a Bundle; role events carry a map; the rest mirror activity callbacks.
 * PlatformCore calls the init, role and lifecycle ones from its m* hooks, but not login, register
 * or payment.
 */
package com.pelvibex.sdk.m.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

/**
 * What a platform's event logger is told.
 */
public interface PlatformLogInterface {
    void LogInit(Context context);

    void LogLogin(Bundle bundle);

    void LogPayFinish(Bundle bundle);

    void LogRegister(Bundle bundle);

    void LogActivityResult(int requestCode, int resultCode, Intent data);

    void LogRestart();

    void LogResume();

    void LogPause();

    void LogStart();

    void LogStop();

    void LogDestroy();

    void LogNewIntent(Intent intent);

    void LogConfigurationChanged(Configuration newConfig);

    void LogRoleCreate(HashMap<String, String> roleInfoMap);

    void LogRoleLevelUp(HashMap<String, String> roleInfoMap);

    void LogRoleEnterGame(HashMap<String, String> roleInfoMap);
}
