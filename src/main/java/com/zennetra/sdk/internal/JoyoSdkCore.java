/*
 * Holds the SDK's current JYEnvironment in a lazily created singleton; the value stays null until
 * setEnvironment runs, and access is unsynchronized.
 */
package com.zennetra.sdk.internal;

import com.zennetra.sdk.JYEnvironment;

public class JoyoSdkCore {
    private JYEnvironment mEnvironment;

    private JoyoSdkCore() {

    }

    public static JoyoSdkCore get() {
        return SingletonHolder.INSTANCE;
    }

    public JYEnvironment getEnvironment() {
        return mEnvironment;
    }

    public void setEnvironment(JYEnvironment environment) {
        mEnvironment = environment;
    }

    private static class SingletonHolder {
        private static final JoyoSdkCore INSTANCE = new JoyoSdkCore();
    }
}
