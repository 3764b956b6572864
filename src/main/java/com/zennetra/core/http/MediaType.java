package com.zennetra.core.http;

/**
 * A Content-Type value such as "application/json; charset=utf-8".
 */
public final class MediaType {

    public static final MediaType FORM = new MediaType("application/x-www-form-urlencoded");

    private final String mValue;

    private MediaType(String value) {
        mValue = value;
    }

    /**
     * Null for a null value (a response without Content-Type).
     */
    public static MediaType get(String value) {
        return value == null ? null : new MediaType(value);
    }

    @Override
    public String toString() {
        return mValue;
    }
}
