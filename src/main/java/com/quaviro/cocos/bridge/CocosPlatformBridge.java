package com.quaviro.cocos.bridge;

/**
 * The engine side that the plug-ins are handed at the app's start
 * ({@code PluginHelper.setPlatformBridge}); no plug-in in this tree calls into it.
 */
public class CocosPlatformBridge {
}
