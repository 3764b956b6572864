/*
 * Converts values between byte units 1024 apart, using the codes B to GB as powers of 1024, and
 * turns a byte count into a short label.
 */
package com.quaviro.sdk.common.module.unit;

import java.util.ArrayList;
import java.util.List;

/**
 * 单位换算
 */
public class FileSize {
    public static final int B = 0;
    public static final int KB = 1;
    public static final int MB = 2;
    public static final int GB = 3;

    //将数据源由unit转换为目标单位
    public static float format(float originValue, int originUnit, int targetUnit) {

        // Scales by 1024 to the power of the unit difference: format(2, MB, KB) gives 2 * 1024 =
        // 2048, and a negative difference divides instead.
        return (float) (originValue * Math.pow(1024, originUnit - targetUnit));
    }

    public static float formatByte(long startSize, int newUnit) {

        // Treats startSize as given in newUnit and returns it in bytes: formatByte(3, KB) gives 3
        // * 1024 = 3072.
        return format(startSize, newUnit, B);
    }

    /**
     * 计算文件大小
     */
    public static String formatBytes(long fileSize) {
        List<String> suffixes = new ArrayList<>();
        suffixes.add("B");
        suffixes.add("KB");
        suffixes.add("MB");
        suffixes.add("GB");
        suffixes.add("TB");
        suffixes.add("PB");

        double input = fileSize;
        int suffixIndex = 0;
        // Each division moves up one suffix: 1048576 divides twice to 1.0 and picks MB, while
        // anything under 1024, zero included, stays in B.
        while ((input >= 1024) && (suffixIndex < suffixes.size())) {
            input = input / 1024;
            suffixIndex++;
        }
        // The whole part, then the first two decimals of the quotient (cut, not rounded) without a
        // trailing zero: 1536 gives "1.5KB", 1100 gives "1.07KB", 1024 gives "1KB".
        String result = Long.toString((long) Math.floor(input));
        long hundredths = (long) ((input - Math.floor(input)) * 100);
        if (hundredths > 0) {
            String decimals = (hundredths < 10 ? "0" : "") + hundredths;
            result += "." + (decimals.endsWith("0") ? decimals.substring(0, 1) : decimals);
        }
        result += suffixes.get(suffixIndex);
        return result;
    }
}
