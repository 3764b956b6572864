/*
 * Single-method callback that consumes a value of type T.
 */
package com.zennetra.core.basics.funtion;

public interface Action<T> {
    void accept(T input);
}
