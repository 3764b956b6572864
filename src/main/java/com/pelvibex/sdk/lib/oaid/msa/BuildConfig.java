package com.pelvibex.sdk.lib.oaid.msa;

import com.pelvibex.sdk.open.utils.StringTable;

/**
 * @Description OAID BuildConfig
 */
public final class BuildConfig {
    public final static java.lang.String buildConfig = StringTable.get("");

    static {
        StringTable.get("");
        StringTable.get("");
    }
}
