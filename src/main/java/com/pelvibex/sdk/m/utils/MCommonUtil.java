/*
 * Tracks a registration flag in shared preferences and sends registration and order-success
 * events. recordRegister writes true to the flag, logRegisterSuccess writes false to it, and
 * checkLogRegisterStatus (also reached through checkLogStatus) reads it; only when it is true does
 * it build a bundle, pass it to the platform log core and report it to the server. Every method
 * catches its own exceptions and prints them, so callers never see a failure.
 */
package com.pelvibex.sdk.m.utils;

import android.content.Context;
import android.os.Bundle;

import com.pelvibex.sdk.framework.utils.CommonUtil;
import com.pelvibex.sdk.m.PelviBexSdk;
import com.pelvibex.sdk.m.controller.ControllerManager;
import com.pelvibex.sdk.m.controller.PlatformLogCore;
import com.pelvibex.sdk.m.http.MReqPublic;
import com.pelvibex.sdk.open.utils.SpUtils;
import com.pelvibex.sdk.open.utils.StringTable;

public class MCommonUtil extends CommonUtil{


    public static void logRegisterSuccess(Context context){
        try{
            boolean result = SpUtils.put(context,StringTable.get(""),Boolean.FALSE);
            LogUtil.log(StringTable.get("")+result);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void checkLogStatus(Context context){
        checkLogRegisterStatus(context);
    }

    public static void recordRegister(Context context){
        try{
            boolean result = SpUtils.put(context,StringTable.get(""),Boolean.TRUE);
            LogUtil.log(StringTable.get("")+result);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void logOrderSuccess(String orderNo){
        try{
            // The three controller calls run in this order inside one try, so an exception in an
            // earlier call skips the later ones.
            ControllerManager.getInstance().logOrderSuccess(orderNo);
            ControllerManager.getInstance().reportOrderSuccess(orderNo);
            ControllerManager.getInstance().notifyOrderSuccess(orderNo);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void checkLogRegisterStatus(Context ctx){
        try{
            // The default of FALSE means a flag that was never written counts as false, and
            // nothing is logged or reported.
            Boolean registered = SpUtils.get(ctx,StringTable.get(""),Boolean.FALSE);
            if(registered.booleanValue()){
                Bundle bundle = new Bundle();
                PlatformLogCore core = PelviBexSdk.getInstance().logCoreProvider.getLogCore();
                // With no log core, LogRegister is skipped, but the bundle is still reported below
                // with no entries.
                if(core != null){
                    try{
                        bundle.putString(StringTable.get(""),StringTable.get(""));
                        bundle.putString(StringTable.get(""),StringTable.get(""));
                        core.LogRegister(bundle);
                    }catch(Exception e){
                        // The failure message goes into the same bundle, so the server report
                        // carries it in place of a successful log.
                        bundle.putString(StringTable.get(""),e.getMessage());
                        e.printStackTrace();
                    }
                }
                // The report has its own try and runs whether or not the log core call succeeded.
                try{
                    MReqPublic.report2Server(ctx,StringTable.get(""),bundle);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
