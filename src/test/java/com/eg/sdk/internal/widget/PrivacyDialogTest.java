/*
 * Drives the privacy dialog through its two buttons on a host activity from EGTestBase, finding
 * views by resource name with the base's view helper. Agreeing must fire the callback once, close
 * the dialog and set both the dialog's own agreed flag and the one PreferencesHelper reads.
 * Refusing must open a tip dialog whose positive button closes only the tip, leaving the privacy
 * dialog up and nothing agreed.
 */
package com.eg.sdk.internal.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.eg.sdk.EGTestBase;
import com.zennetra.core.persistence.PreferencesHelper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PrivacyDialogTest extends EGTestBase {

    private static final String URL = "http://127.0.0.1:18080/agreement/union_privacy_summary.html";

    /** Agreeing writes the EG flag and the one the Joyo SDK reads, then calls back. */
    @Test
    public void agreeWritesBothFlagsAndCallsBack() {
        // A host activity is set up before showDialog, which is given no context of its own.
        hostActivity();
        AtomicInteger agreed = new AtomicInteger();
        // The agreed flag starts false, so the later true can only come from the click.
        assertFalse(PrivacyDialog.isAgreed());
        PrivacyDialog.showDialog(URL, agreed::incrementAndGet);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = view(dialog, "joyo_union_privacy_web_view");
        assertEquals(URL, shadowOf(page).getLastLoadedUrl());
        view(dialog, "joyo_union_privacy_agree").performClick();
        assertEquals(1, agreed.get());
        assertFalse(dialog.isShowing());
        assertTrue(PrivacyDialog.isAgreed());
        assertTrue(PreferencesHelper.isAgreedAgreement(app));
    }

    /** Refusing opens the tip dialog; "think twice" closes it and leaves the privacy dialog up. */
    @Test
    public void refuseShowsTheTipAndKeepsAsking() {
        hostActivity();
        AtomicInteger agreed = new AtomicInteger();
        PrivacyDialog.showDialog(URL, agreed::incrementAndGet);
        Dialog privacy = ShadowDialog.getLatestDialog();
        view(privacy, "joyo_union_privacy_refuse").performClick();
        // The tip is now the latest dialog, while the privacy dialog taken earlier is still held
        // for the later isShowing check.
        Dialog tip = ShadowDialog.getLatestDialog();
        TextView message = view(tip, "eg_sdk_dialog_tip_content");
        assertEquals("您需要同意隐私政策才能继续使用本游戏", message.getText().toString());
        assertEquals("退出游戏", ((TextView) view(tip, "eg_sdk_dialog_tip_negative")).getText().toString());
        view(tip, "eg_sdk_dialog_tip_positive").performClick();
        assertFalse(tip.isShowing());
        assertTrue(privacy.isShowing());
        // A count of zero shows that refusing and backing out of the tip never reach the agree
        // callback.
        assertEquals(0, agreed.get());
        assertFalse(PrivacyDialog.isAgreed());
    }
}
