/*
 * Int codes for common callback actions, each value distinct.
 */
package com.quaviro.sdk.plugins.bingosdk.common;

public final class CommonCallbackType {
    //原生 完成支付的 transactionId
    public static final  int FINISHTRANS_ACTION=0;
    public static final  int TRANSATION_ID=1;
    public static final  int GET_OAID=2;
    //控制是否获取深度链接参数
    public static final  int GET_DEEP_LINK_PARAMS=3;
    //清除缓存的深度链接参数
    public static final  int CLEAR_DEEP_LINK_PARAMS=4;
    //是否打开重力账号中心功能
    public static final  int EG_OPEN_CENTER=5;
    /**
     * Codes run 0 to 6, then EG_SUBMIT_ROLE jumps to 10, leaving 7 to 9 undefined here.
     */
    public static final  int EG_SDK_CONFIG=6;
    //重力提交角色信息
    public static final int EG_SUBMIT_ROLE = 10;

}
