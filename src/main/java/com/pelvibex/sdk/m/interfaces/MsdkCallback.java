/*
 * Two outcomes: a Bundle on success, a message on failure; LoginHttpClient reports through it.
 */
package com.pelvibex.sdk.m.interfaces;

import android.os.Bundle;

public interface MsdkCallback {
    void onSuccess(Bundle bundle);

    void onFail(String msg);
}
