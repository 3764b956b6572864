/*
 * Stand-in for the Luban image compressor (packaged here as com.quaviro.top.zibin.luban), which no
 * registry serves: progress of a compression, on the main thread.
 */
package com.quaviro.top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
