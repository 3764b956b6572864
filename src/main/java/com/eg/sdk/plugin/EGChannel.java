/*
 * Groups per-store integer constants: a platform and channel number for each, plus a pay channel
 * number for OPPO and Xiaomi.
 */
package com.eg.sdk.plugin;

public interface EGChannel {

	interface Huawei {
		int PLATFORM = 9;
		int CHANNEL = 4;
	}

	interface Joyo {
		int PLATFORM = 12;
		int CHANNEL = 1;
	}

	interface Vivo {
		int PLATFORM = 4;
		int CHANNEL = 2;
	}

	interface OPPO {
		int PLATFORM = 5;
		int CHANNEL = 3;
		int PAY_CHANNEL = 107;
	}

	interface Xiaomi {
		int PLATFORM = 13;
		int CHANNEL = 5;
		int PAY_CHANNEL = 105;
	}
}
