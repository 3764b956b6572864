package com.pelvibex.sdk.framework.web;

/**
 * How a page's loading goes.
 */
public interface SdkWebCallback {
    void loadStart(String newTitle);

    void loading(int progress);

    void loadFinish();

    void loadError(String msg);
}
