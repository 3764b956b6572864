package com.eg.sdk.debug;

import com.eg.sdk.internal.widget.WarnDialog;

/**
 * Warnings to the developer who integrates the SDK, such as a missing init key.
 */
public class DebugDialogs {

    public static void showWarnDialog(String message) {
        WarnDialog.showWarnDialog(message);
    }
}
