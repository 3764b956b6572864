/*
 * Finds the channel id of the installed package and records it in CCAppInfo as the app id.
 * initContent stores the contexts and resolves the channel at once. It tries the Hume reader first
 * and the VasDolly reader second; when neither gives a usable value, CCAppInfo keeps its earlier
 * id.
 */
package com.quaviro.channel;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.quaviro.cocos.bridge.CCAppInfo;
import com.bytedance.hume.readapk.HumeSDK;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

/**
 * 渠道信息验证
 */
public class ChannelSdk {
    private static final String TAG = "Bingo.ChannelSdk";
    private static final String HUME_DEFAULT_CHANNEL = "bytedance_hume";
    private static volatile ChannelSdk instance;
    private Activity activity;
    private Context context;

    private ChannelSdk() {

    }

    public static ChannelSdk getInstance() {
        if (instance == null) {
            synchronized (ChannelSdk.class) {
                if (instance == null) {
                    instance = new ChannelSdk();
                }
            }
        }
        return instance;
    }

    public void initContent(Activity _act, Context _context) {
        this.activity = _act;
        this.context = _context;
        setChannelAppId();
    }

    /**
     * 设置渠道对应的bingo的appId.  目前支持通过 头条hume 和 腾讯vasdolly 读取
     */
    public void setChannelAppId() {
        // Hume wins whenever it returns a non-empty value other than its default marker. Only
        // otherwise is the VasDolly channel read.
        String channel = HumeSDK.getChannel(context);
        if (isValidHumeChannel(channel)) {
            Log.i(TAG, "tt channel: " + channel);
            CCAppInfo.setBingoAppId(channel);
        } else {
            channel = ChannelReaderUtil.getChannel(context);
            if (!CCAppInfo.isEmptyStr(channel)) {
                Log.i(TAG, "tx channel: " + channel);
                CCAppInfo.setBingoAppId(channel);
            }
        }
    }

    private boolean isValidHumeChannel(String channel) {
        // For example, null, "" and "bytedance_hume" all give false, so the second reader is used.
        return !CCAppInfo.isEmptyStr(channel) && !HUME_DEFAULT_CHANNEL.equals(channel);
    }

}
