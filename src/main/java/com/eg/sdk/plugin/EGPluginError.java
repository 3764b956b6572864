/*
 * Enumerates plugin errors as a negative numeric code paired with a message, with a separate
 * constant for reward ad playback errors.
 */
package com.eg.sdk.plugin;

public enum EGPluginError {
	ERROR_CODE_UNKNOWN(-1000, "unknown error"),

	ERROR_CHANNEL_PLUGIN_IS_NULL(-10011, "Channel plugin id is empty"),
	ERROR_AD_PLUGIN_IS_NULL(-10012, "Ad plugin id is empty"),
	ERROR_CRASH_PLUGIN_IS_NULL(-10013, "Crash plugin id is empty"),
	ERROR_TRACK_PLUGIN_IS_NULL(-10014, "Track plugin id is empty"),

	ERROR_REWARD_AD_ID_EMPTY(-1002, "Reward ad id is empty");

	private final int mCode;
	private final String mMessage;

	EGPluginError(int code, String message) {
		mCode = code;
		mMessage = message;
	}

	public int getCode() {
		return mCode;
	}

	public String getMessage() {
		return mMessage;
	}

	/**
	 * Holds a code kept as a plain int constant rather than as an enum value.
	 */
	public interface ErrorCode {
		int ERROR_REWARD_AD_PLAY_ERROR = -10021;
	}
}
