package org.cocos2dx.javascript;

import com.quaviro.cocos.bridge.BingoApplication;
import com.pelvibex.sdk.m.IYMengSdk;

public class WarriorApplication extends BingoApplication {

    @Override
    public void onCreate() {
        // Base application setup runs first, then the PelviBex SDK is set up.
        super.onCreate();
        IYMengSdk.getInstance().initApplication(this);
    }
}
