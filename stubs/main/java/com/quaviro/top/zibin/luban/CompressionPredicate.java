/*
 * Stand-in for the Luban image compressor (packaged here as com.quaviro.top.zibin.luban), which no
 * registry serves: which images to compress.
 */
package com.quaviro.top.zibin.luban;

public interface CompressionPredicate {

    /**
     * false leaves the image at path as it is.
     */
    boolean apply(String path);
}
