/*
 * Int codes for login channels, numbered 0 to 17 with no gaps and no repeats, one constant per
 * value.
 */
package com.quaviro.sdk.plugins.bingosdk.common;

public final class LoginType {
    /**
     * ACCOUNT is 0, which is also the default of an int field never set, so an unset login type
     * reads as ACCOUNT.
     */
    public static final int ACCOUNT=0;
    public static final int MINI_WECHAT=1;
    public static final int MINI_BYTEDANCE=2;
    public static final int APP_APPLE=3;
    public static final int APP_DOUYIN_MINI=4;
    public static final int MINI_KUAISHOU=5;
    public static final int MINI_ALIPAY_APPLET=6;
    public static final int MINI_QQ_APPLET=7;
    public static final int APP_MOBILE_QUICK_TX=8;
    public static final int APP_SQW=9;
    public static final int APP_MOBILE_QUICK_SHANYAN=10;
    public static final int APP_UNION=11;
    public static final int APP_MPG_233=12;
    public static final int APP_WECHAT=13;
    public static final int APP_BYTEDANCE=14;
    public static final int APP_MOBILE=15;
    public static final int APP_MOBILE_REGISTER=16;
    public static final int APP_EG_JIANYOU=17;
}
