/*
 * Login outcomes: success with a Bundle, failure with a message, or a switch.
 */
package com.pelvibex.sdk.m.interfaces;

import android.os.Bundle;

public interface MLoginCallback {
    void onSuccess(Bundle bundle);

    void onFail(String msg);

    void onSwitch();
}
