/*
 * Channel Application whose onCreate runs the parent onCreate, which already calls
 * initApplication, and then calls initApplication a second time.
 */
package com.pelvibex.sdk.channel.egsdk;

import com.pelvibex.sdk.PelviBexSdkApplication;

public class EgsdkApplication extends PelviBexSdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        PelviBexSdkApplication.initApplication(this);
    }
}
