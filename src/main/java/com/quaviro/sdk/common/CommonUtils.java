/*
 * Offers a click throttle shared by the whole process and a Toast helper that can be called from
 * any thread. The throttle keeps a single static timestamp, so every caller shares one 600 ms
 * window.
 */
package com.quaviro.sdk.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 通用工具类
 * <p>提供应用内通用的工具方法，包括防止快速点击（防抖）和Toast消息提示两个功能</p>
 */
public class CommonUtils {

    /**
     * 上次点击的时间戳（毫秒）
     */
    private static long lastClickTime;

    /**
     * 判断用户点击是否过于频繁（快速连续点击）
     * <p>设置600毫秒的防抖间隔，如果两次点击间隔小于该时间，则认为是快速点击。
     * button点击监听中使用此方法避免重复触发事件</p>
     * <p>该方法使用 synchronized 保证多线程环境下的安全性</p>
     *
     * @return true=当前是快速点击，应该拦截；false=允许执行点击事件
     */
    public static synchronized boolean isFastClick() {
        // Only accepted clicks update the timestamp: after a click accepted at 1000 ms, one at
        // 1500 ms is rejected (500 < 600) and one at 1700 ms is accepted (700). The first call
        // compares against 0, so it is accepted.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 600) {  // 600ms 内为快速点击
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 在主线程中显示Toast消息提示
     * <p>通过Handler切换到主线程执行Toast显示，使用ApplicationContext创建Toast</p>
     *
     * @param mContext 上下文对象
     * @param str      要显示的消息文本
     */
    public static void showToast(final Context mContext, final String str) {
        try {
            // Posting to the main looper lets any thread call this; the try covers only the post,
            // so an exception inside the lambda, such as a null context, is thrown later on the
            // main thread outside it.
            new Handler(Looper.getMainLooper()).post(() -> {
                Toast.makeText(mContext.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
            });
        } catch (Exception e) {
            // 打印异常堆栈
            e.printStackTrace();
        }
    }
}
