/*
 * Compile-time constants naming the SDK and giving its version code, version name and a debug flag
 * set to false.
 */
package com.eg.sdk;

public interface EGSdkVersion {

    int SDK_VERSION_CODE = 14;
    String SDK_VERSION_NAME = "1.1.0.3";
    String SDK_NAME = "eg-sdk";

    boolean DEBUG = false;
}
