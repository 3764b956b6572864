/*
 * Stand-in for the OAID library com.github.gzuliyujiang.oaid, which no registry serves: the
 * callback of DeviceIdentifier.register.
 */
package com.github.gzuliyujiang.oaid;

public interface IRegisterCallback {

    void onComplete(String clientId, Exception error);
}
