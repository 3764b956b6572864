/*
 * Single-method function that maps an IN value to an OUT value.
 */
package com.zennetra.core.basics.funtion;

public interface Mapper<IN, OUT> {
    OUT apply(IN input);
}
