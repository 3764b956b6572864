/*
 * Carries out the VIBRATE and COPY_TO_CLIPBOARD extension APIs through one shared instance.
 * executeApi resolves the code, execute dispatches on the constant, and each handler reads its
 * values from the parameter map and calls AppUtil with the application context from the core.
 */
package com.eg.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.eg.sdk.internal.EGLog;
import com.eg.sdk.internal.EGSdkCore;
import com.eg.sdk.plugin.ApiAvailable.Api;
import com.eg.sdk.util.AppUtil;
import com.eg.sdk.util.Util;

import java.util.Map;

public class SystemExtend implements IExtendApi {

	private SystemExtend() {
	}

	private static class Holder {
		private static final SystemExtend INSTANCE = new SystemExtend();
	}

	public static SystemExtend get() {
		return Holder.INSTANCE;
	}

	@Override
	public void executeApi(int apiCode, Map<String, String> parameters) {
		Api api = Api.valueOf(apiCode);
		if (api == null) {
			EGLog.e("Called extendFunction, apiCode is null");
			return;
		}
		execute(api, parameters);
	}

	/**
	 * Other known constants are logged as not implemented and do nothing.
	 */
	private void execute(Api api, Map<String, String> parameters) {
		switch (api) {
			case VIBRATE:
				vibrate(parameters);
				break;
			case COPY_TO_CLIPBOARD:
				copyToClipboard(parameters);
				break;
			default:
				EGLog.e("Not implemented extend function:%s", api.name());
				break;
		}
	}

	private void copyToClipboard(Map<String, String> params) {
		Context context = EGSdkCore.get().getAppContext();
		// A missing "text" key yields null, which is passed on as is.
		AppUtil.copyToClipboard(context, params.get("text"));
	}

	private void vibrate(Map<String, String> params) {
		// The choice rests on the key alone: a "pattern" key with an empty value leads to
		// vibrateWithPattern, which then returns without vibrating.
		boolean hasPattern = params.containsKey("pattern");
		if (hasPattern) {
			vibrateWithPattern(params);
		} else {
			vibrateMilliseconds(params);
		}
	}

	private void vibrateWithPattern(Map<String, String> params) {
		Context context = EGSdkCore.get().getAppContext();
		if (params == null || params.isEmpty()) {
			return;
		}
		String pattern = params.get("pattern");
		if (TextUtils.isEmpty(pattern)) {
			return;
		}
		// pattern is a comma-separated list of durations
		String[] patternArray = pattern.split(",");
		long[] patterns = Util.stringArrayToLongArray(patternArray);
		// repeat must be present and a decimal integer, or Integer.parseInt throws
		// NumberFormatException; e.g. pattern "0,100,200" splits into three strings that are
		// converted to longs before this call.
		int repeat = Integer.parseInt(params.get("repeat"));
		AppUtil.vibrate(context, patterns, repeat);
	}

	private void vibrateMilliseconds(Map<String, String> params) {
		Context context = EGSdkCore.get().getAppContext();
		if (params == null || params.isEmpty()) {
			return;
		}
		String milliseconds = params.get("milliseconds");
		long mills = Util.stringToLong(milliseconds);
		AppUtil.vibrate(context, mills);

	}
}
