package com.pelvibex.sdk.framework.utils;

import android.content.Context;
import android.widget.Toast;

import com.zennetra.core.tasks.MainThread;

public class ToastUtil {

    /**
     * Shown from the main thread, whichever thread asks (the game reports from its GL thread).
     */
    public static void showToast(Context context, String msg) {
        MainThread.runOnUiThread(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }
}
