package com.zennetra.core.basics;

import com.zennetra.core.basics.funtion.Action;

/**
 * Holds a value that may be null; actions run only on a value that is there.
 */
public final class Optional<T> {

    private final T mValue;

    private Optional(T value) {
        mValue = value;
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<>(value);
    }

    public void action(Action<T> action) {
        if (mValue != null) {
            action.accept(mValue);
        }
    }
}
