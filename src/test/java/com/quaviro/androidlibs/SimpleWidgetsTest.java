/*
 * Drives the dialogs of SimpleWidgets on a fresh activity. Confirm, prompt and alert report the
 * player's choice through their callbacks. The auto-exit alert counts down once a second and calls
 * back once. The real-name dialog reports the entered name and id, with an error code when the id
 * is badly formed. Each lookup idles the main looper first and then requires the latest dialog to
 * be showing.
 */
package com.quaviro.androidlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.androidlibs.view.RealNameDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleWidgetsTest {

    /**
     * Shared by the callbacks within one test, so a single equality check at the end proves both
     * the values and their order.
     */
    private final List<Object> results = new ArrayList<>();
    private SimpleWidgets widgets;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        widgets = SimpleWidgets.getInstance();
        // init hands the singleton this test's activity, on which its dialogs are shown.
        widgets.init(activity);
    }

    /**
     * Idles the main looper before looking, so dialogs whose showing is queued there are up, and
     * fails if the newest dialog is not showing.
     */
    private static Dialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void alertConfirmAndPromptReportWhatThePlayerChose() {
        // A confirm built from only a message gets the default title and cancel label checked
        // next.
        widgets.showConfirm(new SimpleWidgets.ShowConfirmDialogParams("Quit?"), r -> results.add(r.isOk));
        Dialog confirm = latest();
        assertEquals("提示", text(confirm, R.id.alertTitle));
        assertEquals("Quit?", text(confirm, R.id.alertContent));
        assertEquals("取消", text(confirm, R.id.btn_cancel));
        // Cancel dismisses the dialog and reports isOk as false.
        confirm.findViewById(R.id.btn_cancel).performClick();
        assertFalse(confirm.isShowing());

        widgets.showPrompt(new SimpleWidgets.ShowPromptDialogParams("Name?", "Ann", "Hero", "OK", "No"), r -> results.add(r.text));
        Dialog prompt = latest();
        // The prompt's input field is the second child of its content layout and starts with the
        // given default.
        EditText input = (EditText) ((LinearLayout) prompt.findViewById(R.id.alertContentLayout)).getChildAt(1);
        assertEquals("Ann", input.getText().toString());
        input.setText("Bob");
        // Confirming reports the edited text, not the default.
        prompt.findViewById(R.id.btn_goto).performClick();

        widgets.showAlert(new SimpleWidgets.ShowAlertDialogParams("Saved"), () -> results.add("alert"));
        Dialog alert = latest();
        // A plain alert hides the cancel button, leaving one way out.
        assertEquals(View.GONE, alert.findViewById(R.id.btn_cancel).getVisibility());
        alert.findViewById(R.id.btn_goto).performClick();

        // Cancel's false, the edited text and the alert mark, in that order.
        assertEquals(List.of(false, "Bob", "alert"), results);
    }

    @Test
    public void autoExitAlertCountsDownAndCallsBackOnce() {
        // Counting down from 2, the button shows its label followed by the seconds left in
        // brackets, and the label changes each second.
        widgets.showAutoExitAlert(new SimpleWidgets.ShowAlertDialogParams("Bye", "Tip", "OK"), 2, () -> results.add("exit"));
        Dialog alert = latest();
        assertEquals("OK(2)", text(alert, R.id.btn_goto));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("OK(1)", text(alert, R.id.btn_goto));
        // At zero the dialog closes itself and calls back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(alert.isShowing());
        // A click after it has closed adds nothing, so the callback ran only once.
        alert.findViewById(R.id.btn_goto).performClick();
        assertEquals(List.of("exit"), results);
        // without a label the button counts down under the app's OK
        widgets.showAutoExitAlert(new SimpleWidgets.ShowAlertDialogParams("Bye", "Tip", null), 1, () -> results.add("exit"));
        assertEquals("确定(1)", text(latest(), R.id.btn_goto));
    }

    @Test
    public void realNameDialogReportsNameIdAndWhetherTheyAreWellFormed() {
        List<RealNameDialog.showRealNameResult> got = new ArrayList<>();
        // The content text given in the params is shown in the dialog.
        widgets.showRealName(new RealNameDialog.showRealNameDialogParams("请实名认证"), got::add);
        Dialog dialog = latest();
        assertEquals("请实名认证", text(dialog, R.id.real_name_content));

        ((EditText) dialog.findViewById(R.id.real_name_name)).setText("张三");
        ((EditText) dialog.findViewById(R.id.real_name_id_code)).setText("1101011990");
        // The first submit's id has only 10 characters, so its result carries error code -1.
        dialog.findViewById(R.id.real_name_submit).performClick();
        ((EditText) dialog.findViewById(R.id.real_name_id_code)).setText("11010119900307123X");
        // An 18-character id ending in X passes, and the result carries the name, the id and error
        // code 0.
        dialog.findViewById(R.id.real_name_submit).performClick();

        assertEquals(-1, (int) got.get(0).errorCode);
        assertEquals("张三", got.get(1).realName);
        assertEquals("11010119900307123X", got.get(1).idCode);
        assertEquals(0, (int) got.get(1).errorCode);
        // Neither submit closed the dialog; only hideRealName does.
        assertTrue(dialog.isShowing());
        widgets.hideRealName();
        assertFalse(dialog.isShowing());
    }
}
