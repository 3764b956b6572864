/*
 * Contract for running an extension API by numeric code with string parameters.
 */
package com.eg.sdk.plugin;

import java.util.Map;

public interface IExtendApi {
	void executeApi(int apiCode, Map<String , String> parameters);
}
