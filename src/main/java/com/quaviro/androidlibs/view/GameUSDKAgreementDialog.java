/*
 * Shows a non-cancellable agreement prompt whose description gets tappable links for the user
 * agreement and privacy policy, each opening a WebViewActivity at a URL read from PluginHelper
 * parameters. The views are built in onCreate, so setTitle and setDesc do nothing before the
 * dialog is first created. Tapping OK stores an agreement flag through DBUtil, calls the
 * callback's onConfirm and dismisses. The first tap on exit only switches to a confirm state with
 * a warning text; a second tap calls onCancel and leaves the dialog open for the callback to
 * handle.
 */
package com.quaviro.androidlibs.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quaviro.androidlibs.download.DBUtil;
import com.quaviro.androidlibs.download.ResUtil;
import com.quaviro.androidlibs.download.ResourceUtils;
import com.quaviro.androidlibs.webview.activity.WebViewActivity;
import com.quaviro.sdklibs.utils.PluginHelper;

public class GameUSDKAgreementDialog extends Dialog implements View.OnClickListener {

    private Button okView;
    private Button exitView;
    private View rootView;
    private TextView titleText;
    private TextView descText;
    /**
     * 默认提示状态
     */
    private final static int STATE_DEFAULT = 0;
    /**
     * 用户点击不同意后的确认状态
     */
    private final static int STATE_CONFIRM = 1;
    /**
     * Starts at STATE_DEFAULT and moves to STATE_CONFIRM on the first exit tap; nothing here moves
     * it back.
     */
    private int mState = STATE_DEFAULT;
    private TextView contentText;
    /**
     * Kept for resource lookups and for starting the web view activity from the link spans.
     */
    private Context context;
    public GameUSDKAgreementDialog(Context context) {
        // The theme is the style named GameSDKNoTransparentDialog, resolved at runtime through
        // ResUtil.
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
        this.context = context;
    }

    public GameUSDKAgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView must run first, because it creates the rootView that setContentView needs.
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setTitle(String title) {
        if (titleText != null) {
            // An empty or null title hides the view rather than leaving a blank line; before
            // onCreate, titleText is null and the call is ignored.
            titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleText.setText(title);
        }
    }

    public void setDesc(String desc) {
        if (descText != null) {
            descText.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
            descText.setText(desc);
        }
    }

    private void initView() {
        // The layout is inflated from a context made by ResourceUtils rather than the dialog
        // context, so that context's configuration applies to this view tree.
        Context configContext = ResourceUtils.createDefaultFontSizeConfigurationContext(getContext());
        this.rootView = LayoutInflater.from(configContext).inflate(ResUtil.layout(configContext, "gus_view_dialog_agreement"), (ViewGroup) null, false);
        this.titleText = (TextView) findView("text_agreement_title");
        this.descText =  (TextView) findView("text_agreement_desc");
        this.okView =  (Button) findView("btn_ok");
        this.exitView =  (Button) findView("btn_exit");
        this.okView.setOnClickListener(this);
        this.exitView.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The default state changes no text, so the title and description come from the layout
        // itself.
        setState(STATE_DEFAULT);
        // Runs once the views exist, on the layout's own description text; a later setDesc
        // replaces it with plain text and drops the links.
        setAgreementTextLink(descText);
    }
    // 封装方法：设置用户协议和隐私政策的链接
    private void setAgreementTextLink(final TextView descText) {
        // With no text there is nothing to link, so the description stays as laid out.
        if (descText == null || TextUtils.isEmpty(descText.getText().toString())) return;

        String agreementText = descText.getText().toString();
        SpannableString spannableString = new SpannableString(agreementText); // 使用原始文本

        // 用户协议的点击处理
        ClickableSpan agreementClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    // 从配置中获取用户协议 URL
                    String agreementUrl = PluginHelper.getStringParameter("protocol_zh_CN", ""); // 用户协议 URL 键名
                    // The empty-string default means a missing parameter is passed to actionStart
                    // as an empty URL; any exception from the lookup or launch is caught and
                    // printed.
                    WebViewActivity.actionStart(context, agreementUrl, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Link style: a fixed colour with no underline.
                ds.setColor(Color.parseColor("#0A4885"));
                ds.setUnderlineText(false);
            }
        };

        // 隐私政策的点击处理
        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    // 从配置中获取隐私政策 URL
                    String privacyUrl = PluginHelper.getStringParameter("privacy_zh_CN", ""); // 隐私政策 URL 键名
                    WebViewActivity.actionStart(context, privacyUrl, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0A4885"));
                ds.setUnderlineText(false);
            }
        };

        // 为文本中最后出现的《用户协议》和《隐私政策》设置点击链接
        int agreementStart = agreementText.lastIndexOf("《用户协议》");
        // Spans cover the whole marker, brackets included. In 阅读《用户协议》和《隐私政策》 the agreement span
        // runs from 2 to 8 and the privacy span from 9 to 15.
        int privacyStart = agreementText.lastIndexOf("《隐私政策》");

        spannableString.setSpan(agreementClick, agreementStart, agreementStart + "《用户协议》".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(privacyClick, privacyStart, privacyStart + "《隐私政策》".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        descText.setText(spannableString);
        descText.setLinksClickable(true);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the markers would only
        // be coloured.
        descText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private View findView(String res) {
        return this.rootView.findViewById(ResUtil.view(this.context, res));
    }

    /**
     * OK always accepts, while exit needs two taps, the first only switching to the confirm
     * warning.
     */
    public void onClick(View view) {
        if (view == okView) {
            pop();
        } else if (view == exitView) {
            // In the confirm state nothing here dismisses the dialog; the callback decides what
            // happens next.
            if (mState == STATE_CONFIRM) {
                if (this.agreementDialogListn != null) {
                    agreementDialogListn.onCancel();
                }
            } else {
                setState(STATE_CONFIRM);
            }
        }
    }

    private void setState(int state) {
        mState = state;
        // Only STATE_CONFIRM rewrites the texts; STATE_DEFAULT leaves whatever is shown.
        if (mState == STATE_CONFIRM) {
            setTitle("温馨提示");
            setDesc("若您选择不同意协议，我们将无法为您提供游戏服务。");
        }
    }

    private void pop() {
        // The flag is written before the callback runs, so code reading it from onConfirm already
        // sees true.
        DBUtil.setBoolean(getContext(),"db_bingo_sdk_game","key_sp_agreement_ok",true);
        if (this.agreementDialogListn != null) {
            agreementDialogListn.onConfirm();
        }
        this.dismiss();
    }
    public interface AgreementDialogCallback {
        void onConfirm();
        void onCancel();
    }
    /**
     * Null until setAgreementDialogListn is called; both buttons then skip the callback, but OK
     * still saves the flag and dismisses.
     */
    private AgreementDialogCallback agreementDialogListn;
    public void setAgreementDialogListn(AgreementDialogCallback listener) {
        this.agreementDialogListn = listener;
    }
}
