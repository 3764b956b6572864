package com.pelvibex.sdk.m.controller;

import android.content.Context;

import com.pelvibex.sdk.m.platform.PlatformLogger;

/**
 * The platform's event logger that the SDK drives.
 */
public class PlatformLogCore extends PlatformLogger {

    public PlatformLogCore(Context context) {
        super(context);
    }
}
