package com.pelvibex.sdk.m.controller;

import android.os.Bundle;

import com.pelvibex.sdk.framework.pay.PayInfo;
import com.pelvibex.sdk.m.http.MReqPublic;
import com.pelvibex.sdk.m.model.constant.MsdkConstant;
import com.pelvibex.sdk.m.utils.LogUtil;
import com.pelvibex.sdk.open.utils.StringTable;
import com.zennetra.core.basics.android.ContextHelper;

/**
 * Holds the platform's event logger and the payment under way, and sees a paid order through.
 */
public class ControllerManager {

    private static final ControllerManager instance = new ControllerManager();

    private PlatformLogCore logCore;
    private PayInfo payInfo;

    private ControllerManager() {
    }

    public static ControllerManager getInstance() {
        return instance;
    }

    /**
     * The event logger; made on first use.
     */
    public synchronized PlatformLogCore getPlatformLogCore() {
        if (logCore == null) {
            logCore = new PlatformLogCore(ContextHelper.getApplication());
        }
        return logCore;
    }

    /**
     * The event logger if one was made; null before.
     */
    public PlatformLogCore getLogCore() {
        return logCore;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void onPayDialogDismissed() {
        payInfo = null;
    }

    public void logOrderSuccess(String orderNo) {
        LogUtil.log(StringTable.get("") + orderNo);
    }

    public void reportOrderSuccess(String orderNo) {
        Bundle bundle = new Bundle();
        bundle.putString(MsdkConstant.PAY_ORDER_ID, orderNo);
        if (payInfo != null) {
            bundle.putString(MsdkConstant.PAY_MONEY, payInfo.getAmount());
        }
        MReqPublic.report2Server(ContextHelper.getApplication(), MsdkConstant.TYPE_PAY_SUCCESS, bundle);
    }

    /**
     * The order is paid: no payment is under way any more.
     */
    public void notifyOrderSuccess(String orderNo) {
        payInfo = null;
    }
}
