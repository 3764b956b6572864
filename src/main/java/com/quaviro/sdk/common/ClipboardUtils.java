/*
 * Reads and writes plain text on the system clipboard through an Activity, returning quietly when
 * the Activity is null or finishing and swallowing SecurityException. Writing is posted to the UI
 * thread, while reading happens on the calling thread and always yields a string, never null.
 */
package com.quaviro.sdk.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.quaviro.androidlibs.SafeRunnable;

/**
 * 剪贴板操作工具类
 * <p>封装了Android系统剪贴板(Clipboard)的常用操作，
 * 包括复制文本到剪贴板和从剪贴板读取文本</p>
 * <p>所有操作均包含安全检查，避免空指针和访问安全异常</p>
 */
public class ClipboardUtils {

    /**
     * 私有构造函数，防止实例化
     */
    private ClipboardUtils() {
    }

    /**
     * 将文本复制到系统剪贴板
     * <p>自动裁剪文本首尾空白字符后写入剪贴板</p>
     *
     * @param activity 当前Activity，用于获取ClipboardManager
     * @param text     要复制的文本，可为null（将不会执行复制操作）
     */
    public static void putText(Activity activity, String text) {
        // The finishing check runs on the caller's thread, before the write is queued on the UI
        // thread.
        if (activity == null || activity.isFinishing()) return;

        activity.runOnUiThread(new SafeRunnable(activity) {
            @Override
            public void safeRun() {
                try {
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm != null && text != null) {
                        // Text is trimmed before it is stored, so "  abc \n" is copied as "abc"; a
                        // null label is passed, and a null text skips the write entirely.
                        ClipData data = ClipData.newPlainText(null, text.trim());
                        cm.setPrimaryClip(data);
                    }
                } catch (SecurityException e) {
                    // 忽略剪贴板访问的安全异常
                }
            }
        });
    }

    /**
     * 从系统剪贴板读取文本内容
     * <p>读取剪贴板中第一个ClipData项的文本内容</p>
     *
     * @param activity 当前Activity，用于获取ClipboardManager
     * @return 剪贴板中的文本内容，当剪贴板为空或无法读取时返回空字符串
     */
    public static String getText(Activity activity) {
        // Unlike putText, this read runs synchronously on whatever thread calls it.
        if (activity == null || activity.isFinishing()) return "";

        try {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null) return "";

            ClipData data = cm.getPrimaryClip();
            if (data != null && data.getItemCount() > 0) {
                // Only the first item is read; an item without text, such as a URI-only clip,
                // gives "".
                CharSequence text = data.getItemAt(0).getText();  // 获取第一项文本
                return text != null ? text.toString() : "";
            }
        } catch (SecurityException e) {
            // 剪贴板访问受限时返回空字符串
        }
        return "";
    }
}
