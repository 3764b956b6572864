/*
 * Stand-in for the OAID library com.github.gzuliyujiang.oaid, which no registry serves: the
 * callback of an OAID read.
 */
package com.github.gzuliyujiang.oaid;

public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
