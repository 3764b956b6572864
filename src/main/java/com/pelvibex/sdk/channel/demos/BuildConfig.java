package com.pelvibex.sdk.channel.demos;

import com.pelvibex.sdk.open.utils.StringTable;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = StringTable.decode("");
    public static final String BUILD_TYPE = StringTable.decode("");
    public static final int VERSION_CODE = 12;
    public static final String VERSION_NAME = StringTable.decode("");
}
