package com.pelvibex.sdk.open.interfaces;

import com.pelvibex.sdk.open.utils.StringTable;

import org.json.JSONObject;

/**
 * Answer of an extension call ({@code handle}) and of the steps before init.
 */
public interface PelviBexCallback {
    // 扩展业务模块名称
    String MODULE_NAME = StringTable.get("");

    // 扩展业务事件名称
    String EVENT_NAME = StringTable.get("");

    // 回调参数，返回码
    String ARGS_CODE = StringTable.get("");

    void callback(JSONObject result);
}
