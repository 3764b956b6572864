/*
 * Contract that lets each codec subclass name the algorithm its shared logic should use.
 */
package com.eg.sdk.internal.codec;

/**
 * 加密算法
 */
public interface Algorithm {
    AlgorithmName algorithm();
}
