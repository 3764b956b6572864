/*
 * Stand-in for the Luban image compressor (packaged here as com.quaviro.top.zibin.luban), which no
 * registry serves: the file name of a compressed image.
 */
package com.quaviro.top.zibin.luban;

public interface OnRenameListener {

    /**
     * The name, in the target directory, of the image compressed from filePath.
     */
    String rename(String filePath);
}
