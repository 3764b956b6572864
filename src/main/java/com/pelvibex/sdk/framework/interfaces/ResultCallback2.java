/*
 * Outcome callback whose success carries a Bundle of results and whose failure carries a message.
 */
package com.pelvibex.sdk.framework.interfaces;

import android.os.Bundle;

public interface ResultCallback2 {
    public void onSuccess(Bundle bundle);
    public void onFail(String fail);
}
