package org.cocos2dx.javascript.wxapi;

import com.zennetra.sdk.internal.BaseWXEntryActivity;

/**
 * The entry WeChat opens with its payment results; it must stand at &lt;package&gt;.wxapi.WXPayEntryActivity.
 */
public class WXPayEntryActivity extends BaseWXEntryActivity {
}
