package com.pelvibex.sdk.channel.egsdk;

import com.pelvibex.sdk.open.utils.StringTable;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = StringTable.decode(StringTable.decode(""));
    public static final String BUILD_TYPE = StringTable.decode(StringTable.decode(""));
}
