package com.eg.sdk.util;

import com.zennetra.core.basics.android.MetaDataHelper;

public class Util {

    /**
     * Compares dotted versions part by part as numbers ("1.10" is after "1.9"); a missing part
     * counts as 0. Negative, zero or positive as a is before, equal to or after b.
     */
    public static int compareStringVersion(String a, String b) {
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int partA = i < partsA.length ? stringToIntOrDefault(partsA[i]) : 0;
            int partB = i < partsB.length ? stringToIntOrDefault(partsB[i]) : 0;
            if (partA != partB) {
                return Integer.compare(partA, partB);
            }
        }
        return 0;
    }

    public static String languageCode() {
        return MetaDataHelper.languageCode();
    }

    public static long[] stringArrayToLongArray(String[] values) {
        long[] result = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = stringToLong(values[i]);
        }
        return result;
    }

    /**
     * The number in the text, or 0 when it holds none.
     */
    public static int stringToIntOrDefault(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The number in the text, or 0 when it holds none.
     */
    public static long stringToLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
