package com.pelvibex.sdk.m;

import com.pelvibex.sdk.open.utils.StringTable;

public final class BuildConfig {
    public static final java.lang.String buildConfig = StringTable.get("");
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = StringTable.get("");
    public static final java.lang.String BUILD_TYPE = StringTable.get("");
    public static final java.lang.String VERSION_NAME = StringTable.get("");
}
