/*
 * Shows modal dialogs and toasts on one stored Activity and reports what the user chose through
 * callbacks. Callers take the shared object from getInstance and must call init with an Activity
 * first, because every method reads mAct and posts its work with runOnUiThread. Each posted
 * SafeRunnable builds a dialog, sets FLAG_FULLSCREEN on its window and shows it. Button handlers
 * hand result objects (ShowConfirmResult, ShowPromptResult, ShowPrivacyResult) to the caller's
 * callback. The nested Params classes carry caller strings, and a null title or label is replaced
 * by a string resource in most dialogs. Only the real-name dialog is kept between calls, in
 * realNameDialog.
 */
package com.quaviro.androidlibs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.quaviro.androidlibs.download.UpdateManager;
import com.quaviro.androidlibs.download.model.UpdateConfig;
import com.quaviro.androidlibs.view.BingoAlertDialog;
import com.quaviro.androidlibs.view.BingoUpdateDialog;
import com.quaviro.androidlibs.view.PrivacyDialog;
import com.quaviro.androidlibs.view.RealNameDialog;
import com.quaviro.sdk.common.ClipboardUtils;
import com.quaviro.sdk.common.ToastUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class SimpleWidgets {
    public static String TAG = "Bingo.SimpleWidgets";
    /**
     * Stays null until init runs, and every method reads it, so init must come before any show,
     * hide, clipboard or toast call.
     */
    protected Activity mAct;
    /**
     * Created on the first getInstance call and returned unchanged afterwards; the public
     * constructor can still make separate instances, each with its own mAct.
     */
    private static SimpleWidgets Ins;
    /**
     * Holds the real-name dialog from its creation in showRealName until hideRealName clears it.
     * It is read and written only inside the runnables posted to the UI thread.
     */
    private RealNameDialog realNameDialog = null;
    public SimpleWidgets(){

    }
    /**
     * Returns the same object on every call after the first, so init on it changes the activity
     * for all callers that share it.
     */
    public static SimpleWidgets getInstance(){
        if(Ins == null){
            Ins = new SimpleWidgets();
        }
        return Ins;
    }

    /**
     * Replaces the activity used by later calls only. Dialogs already built, including a kept
     * realNameDialog, stay bound to the activity they were created with.
     */
    public void init(Activity ctx){
        this.mAct = ctx;
    }

    // region 需要props统一的事情

    public static class ShowPrivacyDialogParams{
        public String userProtocolUrl;
        public String privacyPolicyUrl;
        /**
         * Styled text that showPrivacy passes as the message, so spans set by the caller reach the
         * dialog.
         */
        public SpannableStringBuilder content;
        public String title;
        public String okLabel;
        public String cancelLabel;
        public ShowPrivacyDialogParams(){
        }
        /**
         * The argument order differs from the field order: both URLs come first, then content,
         * title, ok label and cancel label.
         */
        public ShowPrivacyDialogParams(String userProtocolUrl, String privacyPolicyUrl, SpannableStringBuilder content, String title, String okLabel, String cancelLabel){
            this.content = content;
            this.title = title;
            this.okLabel = okLabel;
            this.cancelLabel = cancelLabel;
            this.userProtocolUrl = userProtocolUrl;
            this.privacyPolicyUrl = privacyPolicyUrl;
        }

    }

    /**
     * Constructors leave unset fields null, and showAlert maps those to resources. For example,
     * new ShowAlertDialogParams("Saved") gives a bingo_tips title and a bingo_ok button with the
     * message "Saved".
     */
    public static class ShowAlertDialogParams{
        public String content;
        public String title;
        public String okLabel;
        public ShowAlertDialogParams(){
        }
        public ShowAlertDialogParams(String content, String title, String okLabel ){
            this.content = content;
            this.title = title;
            this.okLabel = okLabel;
        }
        public ShowAlertDialogParams(String content ){
            this.content = content;
        }
        public ShowAlertDialogParams(String content, String title ){
            this.content = content;
            this.title = title;
        }
    }
    /**
     * As with the alert params, a null title, okLabel or cancelLabel becomes bingo_tips, bingo_ok
     * or bingo_cancel in showConfirm.
     */
    public static class ShowConfirmDialogParams{
        public String content;
        public String title;
        public String okLabel;
        public String cancelLabel;
        public ShowConfirmDialogParams(){
        }
        public ShowConfirmDialogParams(String content, String title, String okLabel, String cancelLabel){
            this.content = content;
            this.title = title;
            this.okLabel = okLabel;
            this.cancelLabel = cancelLabel;
        }
        public ShowConfirmDialogParams(String content ){
            this.content = content;
        }
        public ShowConfirmDialogParams(String content, String title ){
            this.content = content;
            this.title = title;
        }
    }

    /**
     * Only the one-argument constructor sets defaultValue to an empty string. The no-argument
     * constructor leaves it null, and the other constructors store whatever is passed. showPrompt
     * puts that value into the text field as is.
     */
    public static class ShowPromptDialogParams{
        public String content;
        public String defaultValue;
        public String title;
        public String okLabel;
        public String cancelLabel;
        public ShowPromptDialogParams(){
        }
        public ShowPromptDialogParams(String content, String defaultValue, String title, String okLabel, String cancelLabel){
            this.content = content;
            this.defaultValue = defaultValue;
            this.title = title;
            this.okLabel = okLabel;
            this.cancelLabel = cancelLabel;
        }
        public ShowPromptDialogParams(String content ){
            this.content = content;
            this.defaultValue = "";;
        }
        public ShowPromptDialogParams(String content, String defaultValue ){
            this.content = content;
            this.defaultValue = defaultValue;
        }
        public ShowPromptDialogParams(String content, String defaultValue, String title ){
            this.content = content;
            this.defaultValue = defaultValue;
            this.title = title;
        }
    }
    // endregion

    // region 一些反参约定
    public static class ShowPrivacyResult{
        /**
         * showPrivacy passes true here only from the positive button and false from the negative
         * one.
         */
        public ShowPrivacyResult(boolean isOk){
            this.isOk = isOk;
        }
        public boolean isOk = false;
    }

    public static class ShowConfirmResult{
        public ShowConfirmResult(boolean isOk){
            this.isOk = isOk;
        }
        public boolean isOk = false;
    }

    /**
     * getClipboardData uses the one-argument form, so isOk stays false there and only text carries
     * data. Field initializers run before the constructor body, so a null argument replaces the ""
     * default.
     */
    public static class ShowPromptResult{
        public ShowPromptResult(String text){
            this.text = text;
        }
        /**
         * Delegates to the text constructor first, so text is set before isOk. For example, (true,
         * "abc") yields isOk true and text "abc".
         */
        public ShowPromptResult(boolean isOk, String text){
            this(text);
            this.isOk = isOk;
        }
        public boolean isOk = false;
        public String text = "";
    }
    // endregion

    public void showRealName(final RealNameDialog.showRealNameDialogParams param, final Callback.One<RealNameDialog.showRealNameResult> callback){
        // The dialog, its params and its callback are fixed when it is first built. If
        // realNameDialog already exists, a later call only shows it again and ignores the new
        // param and callback, until hideRealName clears it.
        final Activity activity = mAct;
        activity.runOnUiThread(new SafeRunnable(activity) {
            @Override
            public void safeRun() {
                if(realNameDialog==null) {
                    realNameDialog = new RealNameDialog(activity,callback);
                    realNameDialog.setParams(param);
                    // The full-screen flag is set once, at creation, because a reused dialog
                    // already carries it.
                    final Window window = realNameDialog.getWindow();
                    window.setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                    );
                }
                realNameDialog.show();
            }
        });
    }

    /**
     * Dismisses the kept dialog and drops it, so the next showRealName builds a new one with fresh
     * params. When nothing is kept, it does nothing.
     */
    public void hideRealName(){
        final Activity activity = mAct;
        activity.runOnUiThread(new SafeRunnable(activity) {
            @Override
            public void safeRun() {
                if(realNameDialog!=null) {
                    realNameDialog.dismiss();
                    realNameDialog = null;
                }
            }
        });
    }

    public void showUpdate(final BingoUpdateDialog.showUpdateDialogParams param,final Callback.Zero callback){
        final Activity activity = mAct;
        activity.runOnUiThread(new SafeRunnable(activity) {
            @Override
            public void safeRun() {
                // Builds an UpdateConfig from the params and hands it to UpdateManager instead of
                // BingoUpdateDialog. The version reported is the running app's version name from
                // NativeInfo. The callback runs when the player closes the update (an optional
                // one), or at once if no update dialog is showing.
                final UpdateConfig config = new UpdateConfig();
                config.setUpdateId("1");
                config.setUpdateUrl(param.url);
                config.setUpdateMsg(param.content);
                config.setUpdateVersion(NativeInfo.getInstance().getVersionName());
                config.setDownloadWay(UpdateConfig.DOWNLOAD_WAY_INNER);
                // param.force is copied to the config's isForce flag.
                config.setisForce(param.force);
                config.setUpdateMethod(UpdateConfig.UPDATE_METHOD_SDK);
                UpdateManager.showUpdateDialog(activity , config);
                // The callback is passed as the method reference callback::execute and is
                // registered right after the dialog is requested, inside the same UI-thread
                // runnable.
                UpdateManager.checkUpdateState(callback::execute);
            }
        });
    }

    /**
     * This overload reports nothing back and builds a new BingoUpdateDialog on each call, so two
     * calls show two dialogs.
     */
    public void showUpdate(final BingoUpdateDialog.showUpdateDialogParams param){
        final Activity activity = mAct;
        activity.runOnUiThread(new SafeRunnable(activity) {
            @Override
            public void safeRun() {
                BingoUpdateDialog updateDialog = new BingoUpdateDialog(activity);
                updateDialog.setUpdateParams(param);
                final Window window = updateDialog.getWindow();
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
                updateDialog.show();
            }
        });
    }
    // region 基于Props统一的事情
    public void showAlert(final ShowAlertDialogParams params, final Callback.Zero callback){
        final Activity activity = mAct;
        activity.runOnUiThread(new SafeRunnable(activity) {
            @Override
            public void safeRun() {
                BingoAlertDialog.Builder builder = new BingoAlertDialog.Builder(activity, "Bingo.Dialog");

                // A null title falls back to bingo_tips and a null okLabel to bingo_ok. The
                // content goes to setMessage unchanged.
                BingoAlertDialog dialog = builder.setTitle(params.title == null ?  activity.getText(R.string.bingo_tips): params.title)
                        .setMessage(params.content)
                        .setCancelable(false)
                        .setPositiveButton(params.okLabel == null ? activity.getText(R.string.bingo_ok):params.okLabel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The callback runs on the UI thread, where the click arrives, and
                                // before the delayed work is posted.
                                callback.execute();
                                // new Handler() binds to the Looper of the calling thread, here
                                // the main thread, so hideVirtualButton runs on it 1000 ms after
                                // the click.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        PlatformUtils.getInstance().hideVirtualButton();;
                                    }
                                }, 1000);
                            }
                        })
                        .create();
                // The window flag is set before show so the dialog opens full screen.
                final Window window = dialog.getWindow();
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
                dialog.show();
            }
        });
    }

    /**
     * Shows an alert with a countdown and calls the callback once, from whichever comes first: the
     * button or the end of the countdown. Unlike showAlert, neither path schedules
     * hideVirtualButton.
     */
    public void showAutoExitAlert(final ShowAlertDialogParams params, final int seconds, final Callback.Zero callback){
        final Activity activity = mAct;
        activity.runOnUiThread(new SafeRunnable(activity) {
            @Override
            public void safeRun() {
                // compareAndSet lets only the first caller through. For example, if the button is
                // tapped with 3 seconds left, the later countdown end calls once.execute, finds
                // fired already true, and does nothing.
                final AtomicBoolean fired = new AtomicBoolean(false);
                final Callback.Zero once = new Callback.Zero() {
                    @Override
                    public void execute() {
                        if (fired.compareAndSet(false, true)) {
                            callback.execute();
                        }
                    }
                };

                BingoAlertDialog.Builder builder = new BingoAlertDialog.Builder(activity, "Bingo.Dialog");
                // The remaining seconds are appended to the label: okLabel "OK" with seconds 5
                // gives "OK(5)". When seconds is 0 or less, the label is used as given. The title
                // here gets no fallback to bingo_tips; a null okLabel falls back to bingo_ok.
                String baseLabel = params.okLabel == null ? activity.getString(R.string.bingo_ok) : params.okLabel;
                // A negative seconds value also gets no suffix: -1 gives just baseLabel.
                String okLabel = seconds > 0 ? (baseLabel + "(" + seconds + ")") : baseLabel;
                BingoAlertDialog dialog = builder
                        .setTitle(params.title)
                        .setMessage(params.content)
                        .setCancelable(false)
                        .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int which) {
                                once.execute();
                            }
                        })
                        .create();

                final Window window = dialog.getWindow();
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
                dialog.show();

                // auto-close countdown; the callback fires at most once
                dialog.startAutoExitCountdown(seconds, baseLabel, new Runnable() {
                    @Override
                    public void run() {
                        once.execute();
                    }
                });
            }
        });
    }

    /**
     * Each click creates one ShowConfirmResult: false from the negative button, true from the
     * positive one. The callback is then followed by a hideVirtualButton call one second later.
     */
    public void showConfirm(final ShowConfirmDialogParams params, final Callback.One<ShowConfirmResult> callback){
        final Activity activity = mAct;
        activity.runOnUiThread(new SafeRunnable(activity) {
            @Override
            public void safeRun() {
                BingoAlertDialog.Builder builder = new BingoAlertDialog.Builder(activity, "Bingo.Dialog");

                // A null cancelLabel falls back to bingo_cancel, a null okLabel to bingo_ok and a
                // null title to bingo_tips.
                BingoAlertDialog dialog = builder.setTitle(params.title == null ?  activity.getText(R.string.bingo_tips): params.title)
                        .setMessage(params.content)
                        .setCancelable(false)
                        .setNegativeButton(params.cancelLabel == null ? activity.getText(R.string.bingo_cancel):params.cancelLabel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.execute(new ShowConfirmResult(false ));
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        PlatformUtils.getInstance().hideVirtualButton();;
                                    }
                                }, 1000);
                            }
                        })
                        .setPositiveButton(params.okLabel == null ? activity.getText(R.string.bingo_ok):params.okLabel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.execute(new ShowConfirmResult(true ));
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        PlatformUtils.getInstance().hideVirtualButton();;
                                    }
                                }, 1000);
                            }
                        })
                        .create();
                final Window window = dialog.getWindow();
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
                dialog.show();
            }
        });
    }

    public void showPrompt(final ShowPromptDialogParams params, final Callback.One<ShowPromptResult> callback){
        final Activity activity = mAct;
        activity.runOnUiThread(new SafeRunnable(activity) {
            @Override
            public void safeRun() {
                // A new EditText is built on each call, prefilled with defaultValue and set as the
                // dialog's view. Both buttons read its text at click time, not when the dialog was
                // built.
                final EditText input = new EditText( activity);
                input.setText(params.defaultValue);
                BingoAlertDialog.Builder builder = new BingoAlertDialog.Builder(activity, "Bingo.Dialog");

                BingoAlertDialog dialog = builder.setTitle(params.title == null ? activity.getText(R.string.bingo_tips) : params.title)
                        .setMessage(params.content)
                        .setCancelable(false)
                        .setView(input)
                        .setNegativeButton(params.cancelLabel == null ? activity.getText(R.string.bingo_cancel) : params.cancelLabel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.execute(new ShowPromptResult(false, input.getText().toString() ));
                                // A cancel also gives the typed text, not the default value.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        PlatformUtils.getInstance().hideVirtualButton();;
                                    }
                                }, 1000);
                            }
                        }).setPositiveButton(params.okLabel == null ? activity.getText(R.string.bingo_ok):params.okLabel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // For example, with defaultValue "x", the user clears the field
                                // and types "abc", then taps OK; the callback gets isOk true and
                                // text "abc".
                                callback.execute(new ShowPromptResult(true, input.getText().toString() ));
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        PlatformUtils.getInstance().hideVirtualButton();;
                                    }
                                }, 1000);
                            }
                        }).create();
                // Set after create and before show, as in the other dialogs, so the prompt also
                // opens full screen.
                final Window window = dialog.getWindow();
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
                dialog.show();
            }
        });
    }

    /**
     * Builds a PrivacyDialog instead of a BingoAlertDialog but follows the same defaults, button
     * results and delayed hideVirtualButton as showConfirm. The result is ShowPrivacyResult true
     * for the positive button and false for the negative one.
     */
    public void showPrivacy(final ShowPrivacyDialogParams params, final Callback.One<ShowPrivacyResult> callback){
        final Activity activity = mAct;
        activity.runOnUiThread(new SafeRunnable(activity) {
            @Override
            public void safeRun() {
                PrivacyDialog.Builder builder = new PrivacyDialog.Builder(activity, "Bingo.Dialog");

                // The SpannableStringBuilder content is handed to setMessage, so its styling
                // reaches the dialog.
                PrivacyDialog dialog = builder.setTitle(params.title == null ?  activity.getText(R.string.bingo_tips): params.title)
                        .setMessage(params.content)
                        .setCancelable(false)
                        .setNegativeButton(params.cancelLabel==null ? activity.getText(R.string.bingo_cancel):params.cancelLabel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.execute(new ShowPrivacyResult(false ));
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        PlatformUtils.getInstance().hideVirtualButton();;
                                    }
                                }, 1000);
                            }
                        })
                        .setPositiveButton(params.okLabel == null ? activity.getText(R.string.bingo_ok):params.okLabel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.execute(new ShowPrivacyResult(true ));
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        PlatformUtils.getInstance().hideVirtualButton();;
                                    }
                                }, 1000);
                            }
                        }).create();
                final Window window = dialog.getWindow();
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
                dialog.show();
            }
        });
    }

    /**
     * Reads the clipboard inside a runnable posted to the UI thread and returns the text through a
     * ShowPromptResult whose isOk is always false. The callback therefore also runs on the UI
     * thread.
     */
    public void getClipboardData(final Callback.One<ShowPromptResult> callback){
        final Activity activity = mAct;
        activity.runOnUiThread(new SafeRunnable(activity) {
            @Override
            public void safeRun() {
                // Whatever ClipboardUtils.getText returns, null included, becomes the result's
                // text, because the one-argument constructor overwrites the "" default.
                final String text = ClipboardUtils.getText(activity);
                callback.execute(new ShowPromptResult(text));
            }
        });
    }

    public void toast(String message){
        // Unlike the other methods, this is not posted with runOnUiThread. ToastUtils.show is
        // called directly on the caller's thread with the current mAct.
        ToastUtils.show(mAct,message);
    }

    // endregion
}
