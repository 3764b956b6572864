package com.zennetra.core.basics;

import com.eg.sdk.util.AppUtil;

public class Rom {

    /**
     * Whether the device looks rooted; the checks are those of {@link AppUtil#isRooted}.
     */
    public static boolean isRoot() {
        return AppUtil.isRooted(JoYoCommonProvider.sContext);
    }
}
