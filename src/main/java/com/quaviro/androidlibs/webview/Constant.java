/*
 * Holds shared string constants for the web view code: a log tag, preference keys, a main page
 * address and an intent extra key.
 */
package com.quaviro.androidlibs.webview;

public class Constant {
    public static final String TAG = "Bingo.HCanWebView";
    public static final String PREF_DOWNLOAD_APK_PATH = "prefDownloadApkPath";
    public static final String PREF_REQUEST_CAMERA_TIME = "prefRequestCameraTime";
    public static final String APP_MAIN_URL = "http://agreement.example/web/protocol_zh-CN.html";
    public static final String EXTRA_DATA = "extraData";
}
