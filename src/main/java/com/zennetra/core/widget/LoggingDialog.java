/*
 * A login welcome dialog pinned to the top of the screen that animates in when started and closes
 * itself when the animation ends. onStart plays a translate animation that drops the root view
 * from above the window to just below its resting place, then plays it back up. When the animation
 * ends, the dialog cancels and notifies OnLoggingListener.onDismiss. The switch-account button
 * cancels the dialog and calls onSwitch. Builder creates the dialog immediately, so the welcome
 * text and listeners can be set before show().
 */
package com.zennetra.core.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.zennetra.core.mvp.BaseDialog;
import com.zennetra.core.mvp.OnDialogListener;

/**
 * Welcome dialog shown while logging in; slides down from the top and back up.
 */
public class LoggingDialog extends BaseDialog {
    /**
     * Callbacks for the two ways the dialog closes: the animation running out (onDismiss) or the
     * user tapping switch account (onSwitch).
     */
    public interface OnLoggingListener {
        void onDismiss();
        void onSwitch();
    }

    /**
     * Length of one animation pass in milliseconds; with one reversed repeat, the dialog stays up
     * about 4000 ms in total.
     */
    private static final long DURATION_TIME = 2000;

    private TextView mTvWelcomeText;
    private JoyoButton mBtnSwitchAccount;
    private OnLoggingListener mOnLoggingListener;

    public LoggingDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A fresh animation is built on every start, so a dialog shown again replays the slide and
        // its auto-dismiss.
        mRootView.startAnimation(getAnimation());
    }

    @Override
    protected void onDialogCreated() {
        mTvWelcomeText = (TextView) findViewById("joyo_welcome_text");

        setOnClickListenerNoProxy("joyo_btn_welcome_switch_account", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the tap does nothing; with one, the dialog is cancelled
                // before onSwitch runs.
                if (mOnLoggingListener != null) {
                    cancel();
                    mOnLoggingListener.onSwitch();
                }
            }
        });
    }

    private void setOnLoggingListener(OnLoggingListener loggingListener) {
        mOnLoggingListener = loggingListener;
    }

    /**
     * Writes to the view assigned in onDialogCreated, so it must run after the dialog is created,
     * as Builder arranges.
     */
    public void setWelcomeText(String text) {
        mTvWelcomeText.setText(text);
    }

    private Animation getAnimation() {
        View windowDecorView = getWindow().getDecorView();
        // A measure spec mode of 0 is UNSPECIFIED, so the decor view reports its natural height;
        // negating it gives a start offset that places the dialog fully above its resting
        // position. For example, a 180 px decor gives fromY -180.
        windowDecorView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        float windowHeight = -windowDecorView.getMeasuredHeight();

        // Slides vertically from minus the height to 15 px below the resting position; one repeat
        // in REVERSE mode carries it back, e.g. -180 to 15, then 15 to -180.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, windowHeight, 15.0f);
        translateAnimation.setRepeatCount(1);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setDuration(DURATION_TIME);
        // A factor of 3 makes the ease-out sharper than the default of 1, so most of the movement
        // happens early in each pass.
        translateAnimation.setInterpolator(new DecelerateInterpolator(3.0f));
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Fires only after both passes, so the dialog closes once it is back out of view.
                cancel();
                if (mOnLoggingListener != null) {
                    mOnLoggingListener.onDismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return translateAnimation;
    }

    @Override
    protected int gravity() {
        return Gravity.TOP;
    }

    @Override
    protected String layoutName() {
        return "joyo_dialog_logging";
    }

    public final static class Builder {
        private final LoggingDialog mDialog;

        public Builder(Activity activity) {
            // create() runs before any chained setter, since setWelcomeText writes to a view
            // assigned in onDialogCreated.
            mDialog = new LoggingDialog(activity);
            mDialog.create();
        }

        public Builder setDialogListener(OnDialogListener<LoggingDialog> listener) {
            mDialog.setOnDialogListener(listener);
            return this;
        }

        public Builder setWelcomeText(String welcomeText) {
            mDialog.setWelcomeText(welcomeText);
            return this;
        }

        public Builder setOnLoggingListener(OnLoggingListener loggingListener) {
            mDialog.setOnLoggingListener(loggingListener);
            return this;
        }

        public LoggingDialog build() {
            return mDialog;
        }
    }
}
