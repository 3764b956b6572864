/*
 * Int codes for common operations, each distinct; the values are not contiguous.
 */
package com.quaviro.sdk.plugins.bingosdk.common;

public final class CommonOperateType {
    //更新用户信息
    public static final int GME_USER_UPDATE=0;

    public static final int GT_RECEIVE_NOTIFICATION=1;

    //角色信息提交
    public static final int ON_GAME_EVENT=2;

    //抖音卡片
    public static final int ON_DOUYIN_AUTHINFO=3;
    public static final int ON_DOUYIN_OAUTHALERT=4;
    public static final int ON_CHANGE_LOGIN=5;
    public static final int ON_OTHER_LOGIN_WAY=6;
    public static final int ON_AGREEMENT_AGREED=7;
    /**
     * The codes jump from 7 to 12 here, so 8 to 11 are not defined in this class.
     */
    public static final int ON_BD_EVENT_REPORT=12;
    public static final int ON_BD_SDK_INIT_RESULT=13;
}
