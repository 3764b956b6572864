package com.eg.sdk.plugin.base;

/**
 * 异常捕获接口
 */
public interface ICrashPlugin extends IPlugin {
}
