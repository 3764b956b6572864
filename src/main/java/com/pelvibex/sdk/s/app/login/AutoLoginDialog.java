/*
 * Shows a login notice that slides in from above, waits, slides back out, then reports the end
 * through AutoLoginListener.autoEnd and dismisses itself. show() starts the timer, and the Handler
 * drives the two timed steps. The switch button clears the timer and calls clickSwitch instead, so
 * at most one of the two callbacks fires per showing. The listener must be set before show().
 */
package com.pelvibex.sdk.s.app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvibex.sdk.framework.utils.CommonUtil;
import com.pelvibex.sdk.m.confuse.channel.ChannelUtil;
import com.pelvibex.sdk.m.confuse.prefs.PreferenceUtil;
import com.pelvibex.sdk.open.utils.StringTable;

/**
 * describe  自动登录时的dialog.
 */

public class AutoLoginDialog extends Dialog {
    /**
     * 自动显示 过会传递消息 进行页面关闭
     */
    Handler handler = new Handler(){
        // The no-argument Handler uses the looper of the thread that builds the dialog. Message 0
        // arrives 1700 ms after show() and starts the slide-out. Message 1 follows delayFactor*200
        // ms later: with delayFactor 1 it lands at 1900 ms, just as the 200 ms slide-out ends, and
        // only then reports autoEnd and dismisses.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    slideOut(contentLayout, context);
                    //发送延时信息
                    handler.sendEmptyMessageDelayed(1,delayFactor*200);
                    break;
                case 1:
                    loginListener.autoEnd();
                    dismiss();
                    break;
                default:
                    break;
            }
        }

        ;
    };
    //自动登录监听
    private AutoLoginListener loginListener;
    //消息控件
    private TextView messageView;
    //内容布局
    private RelativeLayout contentLayout;

    private Context context;
    //切换按钮
    private Button switchButton;

    /**
     * Multiplier on the 200 ms wait between the start of the slide-out and dismissal; at 1 the
     * wait equals the animation length.
     */
    private int delayFactor = 1;

    public AutoLoginDialog(Context context) {
        super(context);
        this.context = context;
        // 获取窗口管理器
        WindowManager wm = (WindowManager) context.getSystemService(StringTable.get(""));
        // 获取窗口宽高
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
    }

    /**
     * 关闭dialog
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set on the context before setContentView so the layout is inflated with it.
        this.getContext().setTheme(CommonUtil.getResourcesID(StringTable.get(""),StringTable.get(""),context));
        //设置布局文件
        this.setContentView(CommonUtil.getResourcesID(StringTable.get(""),StringTable.get(""),context));

        //内容 动画容器
        contentLayout = (RelativeLayout) findViewById(CommonUtil.getResourcesID(StringTable.get(""),StringTable.get(""),context));

        // The listener is registered once in onCreate but runs on every show.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                slideIn(contentLayout, context);
            }
        });

        messageView = (TextView) findViewById(CommonUtil.getResourcesID(StringTable.get(""),StringTable.get(""),context));

        switchButton = (Button) findViewById(CommonUtil.getResourcesID(StringTable.get(""),StringTable.get(""),context));
        // Dismissing alone would leave the timer messages queued, so they are removed to keep
        // autoEnd from firing after the user chose to switch.
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击关闭dialog
                dismiss();

                //将handler中消息清空
                handler.removeCallbacksAndMessages(null);
                loginListener.clickSwitch();
            }
        });
    }

    @Override
    public void show() {

        //handler发送延迟信息
        handler.sendEmptyMessageDelayed(0, 1700);

        super.show();
    }

    /**
     * 显示动画
     *
     * @param contentLayout 内容控件
     */
    private void slideIn(View contentLayout, Context context) {
        TranslateAnimation show = null;

        // Shifts the layout up by its bottom coordinate, so its bottom edge starts at the parent's
        // top, then moves it into place over 200 ms; fillAfter keeps the final position.
        show = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -contentLayout.getBottom(),
                Animation.ABSOLUTE, 0);

        show.setDuration(200);
        show.setFillAfter(true);
        contentLayout.startAnimation(show);
    }

    /**
     * 设置消息信息
     *
     * @param message
     */
    public void setMessage(CharSequence message) {

        //满足条件时使用已保存的登录成功内容
        if (ChannelUtil.isSpecialChannel(context)) {
            // For special channels, a saved non-empty preference string replaces the caller's
            // message.
            String loginMsg = PreferenceUtil.getStringData(context, StringTable.get(""), StringTable.get(""));
            if (!TextUtils.isEmpty(loginMsg)) {
                message = loginMsg;
            }
        }

        // Calls made before onCreate change nothing because messageView is still null, and an
        // empty message never clears existing text.
        if (!TextUtils.isEmpty(message) && messageView != null) {
            messageView.setText(message);
        }

    }

    /**
     * 监听
     *
     * @param loginListener
     */
    public void setAutoLoginListener(AutoLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * 隐藏动画
     *
     * @param contentLayout 内容控件
     */
    private void slideOut(View contentLayout, Context context) {
        // Reverse of slideIn: the layout ends above the parent, and fillAfter keeps it hidden
        // until message 1 dismisses the dialog.
        TranslateAnimation hide = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -contentLayout.getBottom());
        hide.setDuration(200);
        hide.setFillAfter(true);
        contentLayout.startAnimation(hide);
    }

    public interface AutoLoginListener {
        /**
         * 自动登录结束 回调函数
         */
        void autoEnd();


        /**
         * 点击切换
         */
        public void clickSwitch();
    }
}
