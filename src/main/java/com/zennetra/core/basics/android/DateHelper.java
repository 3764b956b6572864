package com.zennetra.core.basics.android;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

    /**
     * The number of milliseconds in a second.
     */
    public static final long MILLIS_PER_SECOND = 1000;

    /**
     * The number of milliseconds in a minute.
     */
    public static final long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;

    /**
     * The number of milliseconds in an hour.
     */
    public static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;

    /**
     * The number of milliseconds in a day.
     */
    public static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

    public static String longToDate(long dateTime) {
        // HH is the 24-hour clock, so 1 pm prints as 13.
        return longToDate(dateTime, "yyyy-MM-dd HH:mm:ss");

    }

    public static String longToDate2(long dateTime) {
        return longToDate(dateTime, "yyyy-MM-dd");
    }

    private static String longToDate(long dateTime, String pattern) {
        // Zero and negative timestamps return null instead of a 1970 date.
        if (dateTime <= 0) {
            return null;
        }
        Date date = new Date(dateTime);
        // A new formatter per call, so concurrent callers share no SimpleDateFormat state. Output
        // uses the default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(date);
    }

}
