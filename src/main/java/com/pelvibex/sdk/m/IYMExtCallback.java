/*
 * Callback for extension-business results: implementers receive one JSONObject, and the constants
 * name its module, event, code and message keys.
 */
package com.pelvibex.sdk.m;

import com.pelvibex.sdk.open.utils.StringTable;

import org.json.JSONObject;

public interface IYMExtCallback {
	// 扩展业务回调模块名称
	String MODULE_NAME = StringTable.get("");

	// 扩展业务回调事件名称
	String EVENT_NAME = StringTable.get("");

	// 扩展业务回调参数，返回码
	String ARGS_CODE = StringTable.get("");

	// 扩展业务回调参数，回报提示消息
	String ARGS_MSG = StringTable.get("");

	void callback(JSONObject jsonObject);

}
