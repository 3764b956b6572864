package com.pelvibex.sdk.m.model.bean;

/**
 * The SDK's settings as its server gives them.
 */
public class MsdkBean {

    // 1: the channel's exit page instead of the SDK's
    private int showExit;

    public int getShowExit() {
        return showExit;
    }
}
