/*
 * Runs the bridge's dialog calls and checks both the dialog Robolectric records and the answer
 * sent back into the script. Alerts, confirms and prompts report the tapped button and the
 * prompt's text. The auto-exit alert closes itself and answers once, and the real-name dialog
 * reports its fields. The update dialog answers when it is closed or when its input is not an
 * update. The agreement dialog, once accepted, confirms at once on later calls without showing
 * again.
 */
package com.quaviro.cocos.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quaviro.androidlibs.view.GameUSDKAgreementDialog;

import org.cocos2dx.javascript.ApiManager;
import org.cocos2dx.javascript.BridgeTestBase;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The dialogs and tips the engine's script asks for, and the player's answers that reach it. */
public class DialogsTest extends BridgeTestBase {

    /**
     * Runs pending UI work first, so the latest dialog is the one just asked for, and then
     * requires it to be visible.
     */
    private Dialog shown() throws Exception {
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void tap(Dialog dialog, String idName) {
        // Clicks the view with that resource name inside the dialog's own views.
        dialog.findViewById(id(idName)).performClick();
    }

    @Test
    public void alertConfirmAndPromptAnswerWithThePlayersChoice() throws Exception {
        engineRuns(() -> CocosBridgeAPI.showAlert("Notice", "Saved", "OK", "alert"));
        // The alert's button is btn_goto; tapping it answers with just the key.
        tap(shown(), "btn_goto");
        assertEquals("showAlertCallback(alert)", awaitEngine("showAlertCallback"));

        engineRuns(() -> CocosBridgeAPI.showConfirm("Quit", "Quit the game?", "Yes", "No", "confirm1"));
        // btn_cancel answers false and btn_goto answers true; each confirm uses its own key, so
        // the two answers cannot be mixed up.
        tap(shown(), "btn_cancel");
        assertEquals("showConfirmCallback(confirm1, false)", awaitEngine("showConfirmCallback"));
        engineRuns(() -> CocosBridgeAPI.showConfirm("Quit", "Quit the game?", "Yes", "No", "confirm2"));
        tap(shown(), "btn_goto");
        assertEquals("showConfirmCallback(confirm2, true)", awaitEngine("showConfirmCallback"));

        engineRuns(() -> CocosBridgeAPI.showPrompt("Name", "Your name?", "OK", "Cancel", "Ann", "prompt"));
        Dialog prompt = shown();
        // The input field is the second child of the content layout and starts with the default
        // text.
        EditText input = (EditText) ((LinearLayout) prompt.findViewById(id("alertContentLayout"))).getChildAt(1);
        assertEquals("Ann", input.getText().toString());
        input.setText("Bob");
        tap(prompt, "btn_goto");
        assertEquals("showPromptCallback(prompt, true, Bob)", awaitEngine("showPromptCallback"));
        engineRuns(() -> CocosBridgeAPI.showPrompt("Name", "Your name?", "OK", "Cancel", "Ann", "prompt2"));
        tap(shown(), "btn_cancel");
        // Cancel still sends the text, here the untouched default, together with false.
        assertEquals("showPromptCallback(prompt2, false, Ann)", awaitEngine("showPromptCallback"));
    }

    @Test
    public void autoExitAlertAnswersOnceWhenItsTimeIsUp() throws Exception {
        engineRuns(() -> CocosBridgeAPI.showAutoExitAlert("Notice", "Server closing", "OK", 2, "bye"));
        Dialog alert = shown();
        // Moving the looper on by the two seconds given closes the alert without a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(alert.isShowing());
        assertEquals("showAlertCallback(bye)", awaitEngine("showAlertCallback"));
        // No second answer is recorded after the one just awaited, so the timeout answers only
        // once.
        assertEquals(0, reached("showAlertCallback").size());
    }

    @Test
    public void realNameDialogAnswersNameAndIdAndHides() throws Exception {
        engineRuns(() -> CocosBridgeAPI.showRealName("请实名认证", "realName"));
        Dialog dialog = shown();
        ((EditText) dialog.findViewById(id("real_name_name"))).setText("张三");
        ((EditText) dialog.findViewById(id("real_name_id_code"))).setText("11010119900307123X");
        tap(dialog, "real_name_submit");
        // The answer is a JSON object holding both fields, with errorCode 0 for a filled form.
        JSONObject answer = json(awaitEngine("showRealNameCallback"));
        assertEquals("张三", answer.getString("realName"));
        assertEquals("11010119900307123X", answer.getString("idCode"));
        assertEquals(0, answer.getInt("errorCode"));

        engineRuns(CocosBridgeAPI::hideRealName);
        settle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anOptionalUpdateLetsTheGameGoOnWhenClosed() throws Exception {
        // An is_update of 0 marks this update as optional.
        String update = new JSONObject().put("title", "v2").put("content", "new levels")
                .put("apk_url", "https://" + server.uploadHost + "/warrior-2.apk").put("is_update", 0).toString();
        engineRuns(() -> CocosBridgeAPI.showUpdate(update, "update1"));
        Dialog dialog = shown();
        // Nothing is sent while the dialog is open; the answer comes only when it is closed.
        assertEquals(0, reached("showUpdateCallback").size());
        // The close image is looked up through the window's decor view.
        dialog.getWindow().getDecorView().findViewById(id("img_dialog_close")).performClick();
        assertEquals("showUpdateCallback(update1)", awaitEngine("showUpdateCallback"));
        // what is not an update lets the game go on at once
        engineRuns(() -> CocosBridgeAPI.showUpdate("not json", "update2"));
        assertEquals("showUpdateCallback(update2)", awaitEngine("showUpdateCallback"));
        // an update that leaves is_update out is an optional one
        JSONObject unflagged = new JSONObject(update);
        unflagged.remove("is_update");
        engineRuns(() -> CocosBridgeAPI.showUpdate(unflagged.toString(), "update3"));
        // Closing the unflagged update answers the same way as the optional one.
        shown().getWindow().getDecorView().findViewById(id("img_dialog_close")).performClick();
        assertEquals("showUpdateCallback(update3)", awaitEngine("showUpdateCallback"));
    }

    @Test
    public void floatTipsShowTheText() throws Exception {
        // floatTips shows its text as a toast once the UI work has run.
        engineRuns(() -> ApiManager.floatTips("Saved"));
        settle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementIsAskedOnceAndThenTakenAsGiven() throws Exception {
        List<String> answers = new ArrayList<>();
        GameUSDKAgreementDialog.AgreementDialogCallback callback = new GameUSDKAgreementDialog.AgreementDialogCallback() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        };
        ApiManager.showAgreementDialog(activity, callback);
        Dialog dialog = shown();
        tap(dialog, "btn_ok");
        assertEquals(List.of("confirm"), answers);

        // The second call confirms at once: the latest dialog is still the first one, and it stays
        // dismissed.
        ApiManager.showAgreementDialog(activity, callback);
        assertEquals(List.of("confirm", "confirm"), answers);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(dialog.isShowing());
    }
}
