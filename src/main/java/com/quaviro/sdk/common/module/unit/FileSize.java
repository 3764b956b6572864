package com.quaviro.sdk.common.module.unit;

import java.util.ArrayList;
import java.util.List;

/**
 * 单位换算
 */
public class FileSize {
    /**
     * Each unit is a power of 1024, so format uses the difference between two units as the
     * exponent.
     */
    public static final int B = 0;
    public static final int KB = 1;
    public static final int MB = 2;
    public static final int GB = 3;

    //将数据源由unit转换为目标单位
    public static float format(float originValue, int originUnit, int targetUnit) {

        // For example, format(2, MB, KB) = 2 × 1024^1 = 2048, and format(2048, B, KB) = 2048 ×
        // 1024^-1 = 2.
        return (float) (originValue * Math.pow(1024, originUnit - targetUnit));
    }

    /**
     * startSize is taken as counted in newUnit and returned in bytes, so formatByte(3, KB) = 3072.
     */
    public static float formatByte(long startSize, int newUnit) {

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

        double input = (double) fileSize;
        long remainder = 0;
        int suffixIndex = 0;
        while ((input >= 1024) && (suffixIndex < suffixes.size())) {
            remainder = fileSize % 1024;
            input = input / 1024;
            fileSize = fileSize / 1024;
            suffixIndex++;
        }
        // Only the whole part of the quotient is printed here, so 1.99 becomes 1.
        String result = Long.toString((long) Math.floor(input));
        if (remainder > 0) {
            String suffix = Long.toString(remainder);
            if (suffix.length() > 1) {
                result += "." + suffix.substring(0, 2);
            } else {
                result += "." + suffix;
            }
        }
        result += suffixes.get(suffixIndex);
        return result;
    }
}
