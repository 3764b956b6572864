/*
 * Builds a PayWebDialog on a plain activity with a recording SdkResultCallback, then calls its
 * script interface directly, as the page's script would, and checks which callback each call
 * reaches. The main looper is idled before the check so that any callbacks queued there have run,
 * and the answers are compared in call order.
 */
package com.pelvibex.sdk.framework.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.pelvibex.sdk.framework.interfaces.SdkResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web cashier's answers from its page's script (its layout has a hidden name, so it is not shown). */
@RunWith(RobolectricTestRunner.class)
public class PayWebDialogTest {

    @Test
    public void theScriptsAnswersReachTheGame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        PayInfo payInfo = new PayInfo();
        payInfo.setOrderId("order-1");
        PayWebDialog dialog = new PayWebDialog(activity, "about:blank", new SdkResultCallback() {
            // Each answer is recorded as kind:payload, so the order and the messages can be
            // compared as one string.
            @Override public void onSuccess(Bundle bundle) { answers.add("paid:" + bundle.size()); }
            @Override public void onFail(String fail) { answers.add("fail:" + fail); }
            @Override public void onCancel(String cancel) { answers.add("cancel:" + cancel); }
        }, payInfo);
        // PayJsInterface is an inner class, so it is created through the dialog instance and
        // answers into that dialog's callback.
        PayWebDialog.PayJsInterface script = dialog.new PayJsInterface(activity);
        // a page can only call what is marked for scripts
        assertNotNull(PayWebDialog.PayJsInterface.class.getMethod("payDismiss", int.class).getAnnotation(JavascriptInterface.class));
        // Expected trace: payDismiss(2) gives a cancel with an empty message, payFail(7) a fail
        // with an empty message, paySuccess a bundle holding one entry, and payDismiss(3) a fail.
        script.payDismiss(2);
        script.payFail(7);
        script.paySuccess();
        // an error code fails the payment too
        script.payDismiss(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel:, fail:, paid:1, fail:]", answers.toString());
    }
}
