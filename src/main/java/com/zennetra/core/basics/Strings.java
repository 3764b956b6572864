/*
 * Static text helpers: String and byte-array conversion in UTF-8 that passes null through,
 * emptiness checks, default-locale formatting, and a range replacement that clamps bad bounds
 * instead of throwing.
 */
package com.zennetra.core.basics;

import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class Strings {

    public static Charset utf8() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // StandardCharsets is not available until >= API 19
            return StandardCharsets.UTF_8;
        } else {
            // Only do it on old Android
            return Charset.forName("UTF-8");
        }
    }

    public static byte[] utf8Bytes(String string) {
        if (string == null) {
            return null;
        }
        return string.getBytes(utf8());
    }

    public static String utf8String(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return new String(bytes, utf8());
    }

    /**
     * 判断字符串是否为空
     *
     * @param value string
     * @return 为true，不为false
     */
    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    /**
     * A null Editable counts as empty, and otherwise an Editable of length zero is empty.
     */
    public static boolean isEmpty(Editable value) {
        if (value == null) {
            return true;
        }
        return TextUtils.isEmpty(value);
    }

    /**
     * 按默认Locale格式化字符串
     *
     * @param msg 模版
     * @param obj 模版参数
     * @return 格式化后的字符串
     */
    public static String format(String msg, Object... obj) {
        // Formatting follows the device's default Locale, so digits and decimal separators can
        // differ between users.
        return String.format(Locale.getDefault(), msg, obj);
    }

    /**
     * 用overlay替换str中指定区间的内容
     *
     * @param str       原始字符串
     * @param overlay   替换进去的字符串
     * @param beginPlot 开始区间
     * @param endPlot   结束区间
     * @return 替换后的字符串
     */
    public static String overlay(String str, String overlay, int beginPlot, int endPlot) {
        if (str == null) {
            return null;
        }

        // With a null overlay the selected range is deleted rather than replaced.
        if (overlay == null) {
            overlay = "";
        }

        int len = str.length();
        // 确保替换位置不越界
        if (beginPlot < 0) {
            beginPlot = 0;
        }
        if (beginPlot > len) {
            beginPlot = len;
        }
        if (endPlot < 0) {
            endPlot = 0;
        }
        if (endPlot > len) {
            endPlot = len;
        }
        // Reversed bounds are swapped. For example, "abcdef" with overlay "XY", begin 4 and end 2
        // becomes the range 2..4 and yields "abXYef". Begin -3 and end 99 clamp to 0..6 and yield
        // just "XY".
        if (beginPlot > endPlot) {
            int temp = beginPlot;
            beginPlot = endPlot;
            endPlot = temp;
        }
        return str.substring(0, beginPlot) + overlay + str.substring(endPlot);
    }
}
