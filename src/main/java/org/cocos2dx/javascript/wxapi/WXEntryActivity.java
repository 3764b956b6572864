package org.cocos2dx.javascript.wxapi;

import com.zennetra.sdk.internal.BaseWXEntryActivity;

/**
 * The entry WeChat opens with its login and share results; it must stand at &lt;package&gt;.wxapi.WXEntryActivity.
 */
public class WXEntryActivity extends BaseWXEntryActivity {
}
