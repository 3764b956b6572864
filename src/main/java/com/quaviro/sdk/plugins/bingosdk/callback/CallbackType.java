/*
 * Two groups of int type codes; the same numbers recur in both, INIT and NATIVE_INIT both being 1,
 * so a value only has meaning together with its group.
 */
package com.quaviro.sdk.plugins.bingosdk.callback;

/**
 * 回调类型
 */
public final class CallbackType {
    public static final int INIT=1;
    public static final int LOGIN=2;
    public static final int SWITCH=3;
    public static final int LOGOUT=4;
    public static final int PAY=5;
    public static final int BACK=6;
    public static final int BIND_PHONE=7;

    //原生回调类型
    public static final int NATIVE_INIT=1;
    public static final int NATIVE_LOGIN=2;
    public static final int NATIVE_SHARE=3;
    public static final int NATIVE_PAY=4;
    /**
     * The native group skips 5, going from 4 to 6.
     */
    public static final int NATIVE_AD = 6;
    public static final int NATIVE_GE = 7;
    public static final int NATIVE_COMMON_OPERATE = 8;
    public static final int NATIVE_COMMON_CAllBACK = 9;
    public static final int NATIVE_EXCEPTION_LOG = 10;

}
