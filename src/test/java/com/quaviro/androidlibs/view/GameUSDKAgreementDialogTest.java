/*
 * Walks the agreement dialog through each of its paths. A link in the description opens
 * WebViewActivity on the protocol page. The first decline turns the dialog into a second prompt,
 * and the second decline reports cancel without storing consent. Accepting reports confirm, stores
 * the consent flag in the preference store and closes the dialog.
 */
package com.quaviro.androidlibs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.quaviro.androidlibs.R;
import com.quaviro.androidlibs.download.DBUtil;
import com.quaviro.androidlibs.webview.activity.WebViewActivity;
import com.quaviro.sdklibs.utils.PluginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameUSDKAgreementDialogTest {

    @Test
    public void declineAsksAgainThenCancelsAgreeStoresConsentAndLinksOpenThePages() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginHelper.initWithMainActivity(activity);
        List<String> calls = new ArrayList<>();
        GameUSDKAgreementDialog dialog = new GameUSDKAgreementDialog(activity);
        dialog.show();
        // The listener is set after show(), which still captures every answer because the clicks
        // come later.
        dialog.setAgreementDialogListn(new GameUSDKAgreementDialog.AgreementDialogCallback() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });

        TextView desc = dialog.findViewById(R.id.text_agreement_desc);
        // Collects the clickable spans across the whole description; exactly two links are
        // expected, and the first leads to the protocol page.
        ClickableSpan[] links = ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(desc);
        // The page is started through the application, so the application's shadow holds the
        // intent.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/agreement/protocol.html", page.getStringExtra(WebViewActivity.EXTRA_URL));

        // The first exit tap only changes the title to the second prompt and sends no callback;
        // the single cancel recorded after two taps bears this out.
        dialog.findViewById(R.id.btn_exit).performClick();
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.text_agreement_title)).getText().toString());
        dialog.findViewById(R.id.btn_exit).performClick();
        assertEquals(List.of("cancel"), calls);
        // After a decline the consent flag is still unset, read here with a default of false.
        assertFalse(DBUtil.getBoolean(app, "db_bingo_sdk_game", "key_sp_agreement_ok", false));

        // Accepting still works after a cancel: confirm is recorded after it, the flag becomes
        // true and the dialog is dismissed.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(List.of("cancel", "confirm"), calls);
        assertTrue(DBUtil.getBoolean(app, "db_bingo_sdk_game", "key_sp_agreement_ok", false));
        assertFalse(dialog.isShowing());
    }
}
