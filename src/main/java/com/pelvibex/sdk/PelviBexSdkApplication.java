/*
 * Application subclass that, as soon as its base context is attached, uses reflection to call a
 * static method taking that Context on a class named through StringTable, then passes itself to
 * SdkBootstrap. onCreate later runs initApplication, which reflectively calls a static method
 * taking the Application. Reflection failures never stop startup: the first call's are swallowed
 * and the second's only printed.
 */
package com.pelvibex.sdk;

import android.app.Application;
import android.content.Context;

import com.pelvibex.sdk.open.utils.StringTable;

import java.lang.reflect.Method;

public class PelviBexSdkApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            Class providerClass = Class.forName(StringTable.decode(""));
            Method m = providerClass.getMethod(StringTable.decode(""), Context.class);
            m.invoke(null,base);
        }catch (Exception e){

        }
        SdkBootstrap.attach(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initApplication(this);
    }

    /**
     * Static and public, so subclasses such as EgsdkApplication can call it directly; any
     * exception from lookup or invocation is printed, not thrown.
     */
    public static void initApplication(Application app){
        try {
            Class providerClass = Class.forName(StringTable.decode(""));
            Method m = providerClass.getMethod(StringTable.decode(""), Application.class);
            m.invoke(null,app);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
