/*
 * A centered tip dialog, 340 dp wide, with a title, a message and two buttons, built through
 * Builder and reporting taps to the dialog listener. Each text can be set directly or by a string
 * resource name that ResourceHelper resolves. The left button is a countdown button whose count
 * starts only when startCountDown is called. Taps call onLeftClick or onRightClick with this
 * dialog and do not close it, so closing is left to the listener.
 */
package com.zennetra.core.widget;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import com.zennetra.core.basics.android.DisplayHelper;
import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.mvp.BaseDialog;
import com.zennetra.core.mvp.OnDialogListener;

public class TipsDialog extends BaseDialog {

    private TextView mTvTitle;
    private TextView mTvMessage;
    private JoyoButton mBtnRight;
    private JoyoCountDownButton mBtnLeft;

    public TipsDialog(Activity activity) {
        super(activity);
    }

    /**
     * id is a resource name looked up through ResourceHelper; setTitleByText takes the literal
     * text instead.
     */
    public void setTitle(String id) {
        final String title = ResourceHelper.getString(id);
        mTvTitle.setText(title);
    }

    public void setTitleByText(String title) {
        mTvTitle.setText(title);
    }

    public void setMessage(String id) {
        final String message = ResourceHelper.getString(id);
        mTvMessage.setText(message);
    }

    public void setMessageByText(String message) {
        mTvMessage.setText(message);
    }

    public void setLeftByText(String text) {
        mBtnLeft.setText(text);
    }

    public void setLeftById(String id) {
        final String text = ResourceHelper.getString(id);
        mBtnLeft.setText(text);
    }

    public void setRightByText(String text) {
        mBtnRight.setText(text);
    }

    public void setRightById(String id) {
        final String text = ResourceHelper.getString(id);
        mBtnRight.setText(text);
    }

    /**
     * Starts the left button's countdown; this needs mBtnLeft, which is assigned in
     * onDialogCreated.
     */
    public void startCountDown() {
        mBtnLeft.start();
    }

    @Override
    protected int width() {
        // Converts 340 dp to pixels for the current display, so the width follows screen density.
        return DisplayHelper.dp2px(340F);
    }

    @Override
    protected void onDialogCreated() {
        mTvTitle = (TextView) findViewById("joyo_tv_tips_title");
        mTvMessage = (TextView) findViewById("joyo_tv_tips_message");
        mBtnLeft = (JoyoCountDownButton) findViewById("joyo_btn_left");
        // mDialogListener is read at tap time, so a listener set after creation still gets the
        // clicks; with none set, the taps are ignored.
        mBtnLeft.setOnClickListener(view -> {
            if (mDialogListener != null) {
                mDialogListener.onLeftClick(this);
            }
        });
        mBtnRight = (JoyoButton) findViewById("joyo_btn_right");
        mBtnRight.setOnClickListener(view -> {
            if (mDialogListener != null) {
                mDialogListener.onRightClick(this);
            }
        });
    }

    @Override
    protected int backgroundDrawableResource() {
        // Transparent window background, so only the inflated layout is visible.
        return android.R.color.transparent;
    }

    @Override
    protected int gravity() {
        return Gravity.CENTER;
    }

    @Override
    protected String layoutName() {
        return "joyo_dialog_tips";
    }

    public final static class Builder {

        private final TipsDialog mDialog;

        public Builder(Activity activity) {
            mDialog = new TipsDialog(activity);
            // create() runs before any chained setter, since the setters write to views assigned
            // in onDialogCreated.
            mDialog.create();
        }

        public Builder setDialogListener(OnDialogListener<TipsDialog> dialogListener) {
            mDialog.setOnDialogListener(dialogListener);
            return this;
        }

        public Builder setLeftByText(String text) {
            mDialog.setLeftByText(text);
            return this;
        }

        public Builder setLeftById(String textId) {
            mDialog.setLeftById(textId);
            return this;
        }

        public Builder setRightByText(String text) {
            mDialog.setRightByText(text);
            return this;
        }

        public Builder setRightById(String textId) {
            mDialog.setRightById(textId);
            return this;
        }

        /**
         * Builder names differ from the dialog's: setTitleById maps to setTitle, and
         * setMessageById maps to setMessage.
         */
        public Builder setTitleById(String titleId) {
            mDialog.setTitle(titleId);
            return this;
        }

        public Builder setTitleByText(String titleText) {
            mDialog.setTitleByText(titleText);
            return this;
        }

        public Builder setMessageById(String id) {
            mDialog.setMessage(id);
            return this;
        }

        public Builder setMessageByText(String messageText) {
            mDialog.setMessageByText(messageText);
            return this;
        }

        public TipsDialog build() {
            return mDialog;
        }
    }

}
