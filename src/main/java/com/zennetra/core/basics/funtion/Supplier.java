/*
 * Single-method source that yields a value of type T on request.
 */
package com.zennetra.core.basics.funtion;

public interface Supplier<T> {
    T get();
}
