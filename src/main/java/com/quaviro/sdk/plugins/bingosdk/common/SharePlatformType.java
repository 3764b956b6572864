/*
 * Int codes 0 to 2 for the platform field of ModelParams.Share.
 */
package com.quaviro.sdk.plugins.bingosdk.common;

public final class SharePlatformType {
    public static final int WECHAT=0;
    public static final int TAPTAP=1;
    public static final int TTGAME=2;
}
