/*
 * Builds a message dialog that cannot be cancelled and comes in one of two forms. One form has a
 * single centre button that closes the dialog and reports a confirm. The other has a quit button
 * and a switch-account button. The Builder creates the dialog up front, so onDialogCreated has
 * bound the view fields and hidden all three buttons before its setters fill the text and reveal
 * buttons. Each of the two static show methods picks one form and shows it.
 */
package com.zennetra.sdk.internal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.core.basics.android.DisplayHelper;
import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.sdk.JoyoSdkActivity;
import com.zennetra.sdk.internal.SdkCallbackManager;
import com.zennetra.sdk.internal.mvp.JoyoBaseDialog;
import com.zennetra.sdk.internal.mvp.model.JFCMModel;
import com.zennetra.sdk.internal.mvp.model.SdkModel;
import com.zennetra.sdk.internal.mvp.presenter.JFCMPresenter;
import com.zennetra.sdk.internal.mvp.view.JFCMView;

public class JFCMDialog extends JoyoBaseDialog<JFCMView, JFCMModel, JFCMPresenter, JFCMDialog> implements JFCMView {

    private final Activity mActivity;

    private TextView mTvFcmMessage;
    private Button mBtnCenter;
    private LinearLayout mLayoutButtons;
    private Button mBtnQuit;
    private Button mBtnSwitch;

    public JFCMDialog(Activity context) {
        super(context);
        mActivity = context;
    }

    public JFCMDialog(Activity context, int theme) {
        super(context, theme);
        mActivity = context;
    }

    @Override
    protected void onDialogCreated() {
        // With cancel disabled, the back key and outside touches cannot close the dialog, so only
        // its buttons end it.
        setCancelable(false);
        mTvFcmMessage = (TextView) findViewById("joyo_tv_fcm_message");
        mBtnCenter = (Button) findViewById("joyo_btn_center");
        mLayoutButtons = (LinearLayout) findViewById("joyo_layout_buttons");
        mBtnQuit = (Button) findViewById("joyo_btn_left");
        mBtnSwitch = (Button) findViewById("joyo_btn_right");

        // 初始化状况：中间按钮-隐藏，退出游戏-隐藏，切换账号-隐藏
        mBtnCenter.setVisibility(View.GONE);
        mBtnQuit.setVisibility(View.GONE);
        mBtnSwitch.setVisibility(View.GONE);
        // Switch clears the stored login state, reports the result through the callback manager
        // and closes the dialog. When the host is a JoyoSdkActivity, it also finishes that screen.
        mBtnSwitch.setOnClickListener(v -> {
            SdkModel.clearLoginStatus(mActivity.getApplicationContext());
            SdkCallbackManager.get().dispatchCallback(5, 2, "switch account success");
            cancel();
            if (mActivity instanceof JoyoSdkActivity)
                mActivity.finish();
        });
        // Quit ends the whole process with exit code 0 rather than just closing the dialog.
        mBtnQuit.setOnClickListener(v -> System.exit(0));
    }

    @Override
    protected int width() {
        // 325 dp converted to pixels for the current screen density.
        return DisplayHelper.dp2px(325);
    }

    @Override
    protected int gravity() {
        return Gravity.CENTER;
    }

    @Override
    protected String layoutName() {
        return "joyo_dialog_fcm";
    }

    /**
     * The listener passed in may be null because the wrapper checks it. The centre button still
     * closes the dialog and starts JFCMModel without it.
     */
    public static void showFcmViewCanContinueToPlay(Activity context, JFCMDialogListener listener) {
        final Builder builder = new Builder(context);
        builder.setFcmMessageById("joyo_fcm_real_name_auth_as_minor");
        builder.showCenterButton(() -> {
            if (listener != null) {
                listener.onClickConfirm();
            }
        });
        builder.build().show();
        JoyoLogger.d("显示防沉迷提示界面，只确定按钮用来关闭界面");
    }

    public static void showFcmViewCanNotContinueToPlay(Activity context) {
        final Builder builder = new Builder(context);
        // The message is the shared base text followed by the highlighted suffix built by
        // cannotContinueSpan.
        builder.setFcmMessageBySpan(cannotContinueSpan());
        builder.showQuitButton();
        builder.showSwitchButton();
        builder.build().show();
        JoyoLogger.d("显示防沉迷提示界面，只提供，切换和退出按钮");
    }

    /**
     * Only the appended text is styled. If the first string has 10 characters and the second 6,
     * both spans cover indices 10 to 16 and show red at 1.2 times normal size. EXCLUSIVE_EXCLUSIVE
     * keeps text inserted later at either edge unstyled.
     */
    private static SpannableStringBuilder cannotContinueSpan() {
        String message = ResourceHelper.getString("joyo_fcm_real_name_auth_as_minor");
        String append = ResourceHelper.getString("joyo_fcm_cannot_be_enter_game");
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(message);
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.RED);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2F);
        // Captured before the second append, so it marks where the styled part begins.
        int spanStart = builder.length();
        builder.append(append);
        builder.setSpan(foregroundSpan, spanStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(sizeSpan, spanStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Each Builder owns one dialog. The dialog is created in the constructor because every setter
     * dereferences view fields that exist only after onDialogCreated.
     */
    public static final class Builder {

        JFCMDialog mDialog;
        JFCMDialogListener mListener;

        public Builder(Activity activity) {
            mDialog = new JFCMDialog(activity);
            mDialog.create();
        }

        public void setFcmMessageBySpan(Spannable fcmSpan) {
            mDialog.mTvFcmMessage.setText(fcmSpan);
        }

        public void setFcmMessageById(String id) {
            String fcmMessage = ResourceHelper.getString(id);
            mDialog.mTvFcmMessage.setText(fcmMessage);
        }

        public void showQuitButton() {
            mDialog.mLayoutButtons.setVisibility(View.VISIBLE);
            mDialog.mBtnQuit.setVisibility(View.VISIBLE);
        }

        public void showSwitchButton() {
            mDialog.mLayoutButtons.setVisibility(View.VISIBLE);
            mDialog.mBtnSwitch.setVisibility(View.VISIBLE);
        }

        /**
         * The listener is stored before the click handler is set, and the handler reads mListener
         * at click time. A later setOnFCMDialogListener call therefore replaces it.
         */
        public void showCenterButton(JFCMDialogListener listener) {
            setOnFCMDialogListener(listener);
            mDialog.mBtnCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This cancel is the Builder's method, which closes the held dialog before the
                    // confirm callback and JFCMModel.start run.
                    cancel();
                    mListener.onClickConfirm();
                    JFCMModel.get().start();
                }
            });
            mDialog.mLayoutButtons.setVisibility(View.GONE);
            mDialog.mBtnCenter.setVisibility(View.VISIBLE);
        }

        public void setOnFCMDialogListener(JFCMDialogListener listener) {
            mListener = listener;
        }

        /**
         * Calls create again and returns the dialog without showing it, so callers call show
         * themselves.
         */
        public JFCMDialog build() {
            mDialog.create();
            return mDialog;
        }

        public void cancel() {
            if (mDialog != null) {
                mDialog.cancel();
            }
        }
    }

    public interface JFCMDialogListener {
        void onClickConfirm();
    }
}
