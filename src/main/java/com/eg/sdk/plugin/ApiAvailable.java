/*
 * Maps numeric codes and names of extension APIs to the Api enum, answers availability checks, and
 * forwards calls: executeApi resolves a code and hands VIBRATE and COPY_TO_CLIPBOARD to the
 * SystemExtend singleton, while other known codes are only logged.
 */
package com.eg.sdk.plugin;

import com.eg.sdk.internal.EGLog;

import java.util.Map;

public class ApiAvailable {

	/**
	 * Either name of a constant, compared without case, resolves it, so "showLicense" and
	 * "showAgreement" both give SHOW_AGREEMENT.
	 */
	public enum Api {
		LOGOUT(101, "logout", "logout"),
		EXIT(102, "exit", "exit"),
		ACCOUNT_CENTER(103, "accountCenter", "accountCenter"),
		SWITCH_ACCOUNT(104, "switchAccount", "switchAccount"),

		SHOW_PRIVACY(106, "showPrivacy", "Privacy"),
		SHOW_AGREEMENT(107, "showAgreement", "showLicense"),
		SHOW_CHILDREN_PRIVACY(108, "showChildrenPrivacy", "ChildrenPrivacy"),

		VIBRATE(201, "vibrate", "vibrate"),
		COPY_TO_CLIPBOARD(202, "copyToClipboard", "copyToClipboard"),
		JUMP_LEISURE_SUBJECT(301, "jumpLeisureSubject", "jumpLeisureSubject");

		private final int mCode;
		private final String mName;
		private final String mName2;

		Api(int code, String name, String name2) {
			mCode = code;
			mName = name;
			mName2 = name2;
		}

		/**
		 * Returns null for a code with no constant, such as 105.
		 */
		public static Api valueOf(int code) {
			for (Api api : Api.values()) {
				if (api.getCode() == code) {
					return api;
				}
			}
			return null;
		}

		/**
		 * name must not be null, since equalsIgnoreCase is called on it.
		 */
		public static Api nameOf(String name) {
			for (Api api : Api.values()) {
				if (name.equalsIgnoreCase(api.mName) || name.equalsIgnoreCase(api.mName2)) {
					return api;
				}
			}
			return null;
		}

		public int getCode() {
			return mCode;
		}

		public String getName() {
			return mName;
		}
	}

	public static void executeApi(int apiCode, Map<String, String> parameters) {
		Api api = Api.valueOf(apiCode);
		if (api == null) {
			EGLog.d("Called extendFunction, apiCode is null");
			return;
		}
		EGLog.i("Called Available Api :%s, parameters = %s", api.name(), parameters);
		switch (api) {
			case VIBRATE:
			case COPY_TO_CLIPBOARD:
				SystemExtend.get().executeApi(apiCode, parameters);
				break;
		}
	}

	/**
	 * True exactly for 201 and 202, the codes executeApi forwards.
	 */
	public static boolean isJYApi(int apiCode) {
		Api api = Api.valueOf(apiCode);
		if (api == null) return false;
		switch (api) {
			case VIBRATE:
			case COPY_TO_CLIPBOARD:
				return true;
			default:
				return false;
		}
	}

	public static boolean isApiAvailable(String apiName) {
		Api api = Api.nameOf(apiName);
		return api != null;
	}

	/**
	 * Checks only that a constant exists, so 101 counts as available although executeApi just logs
	 * it.
	 */
	public static boolean isApiAvailable(int apiCode) {
		Api api = Api.valueOf(apiCode);
		return api != null;
	}
}
