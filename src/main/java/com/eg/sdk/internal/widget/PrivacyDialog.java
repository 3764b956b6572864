/*
 * Gates the app behind privacy consent. If the stored agreed flag is set, the callback runs at
 * once; otherwise a non-cancelable, full-screen ManagedDialog with a WebView is shown on the top
 * activity. The Builder feeds showInternal, which stores the callback and URL in static fields
 * and, on the main thread, replaces any open dialog. bindDialog then wires the page view, back and
 * forward arrows, and refuse and agree buttons. Agreeing saves the flag, notifies SdkModel, runs
 * the callback and closes the dialog; refusing opens a TipDialog that can end the process.
 */
package com.eg.sdk.internal.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.eg.sdk.internal.EGSdkCore;
import com.eg.sdk.internal.dialog.DialogConfig;
import com.eg.sdk.internal.dialog.DialogPaddingConfig;
import com.eg.sdk.internal.dialog.DialogStyleConfig;
import com.eg.sdk.internal.dialog.ManagedDialog;
import com.eg.sdk.internal.dialog.OnDialogListener;
import com.eg.sdk.util.AppUtil;
import com.eg.sdk.util.ResourceIdentifier;
import com.zennetra.sdk.internal.mvp.model.SdkModel;

import java.lang.ref.WeakReference;

public class PrivacyDialog {

    /**
     * Preference key for the saved consent flag; only agreePolicy writes it, and only with true.
     */
    public static final String KEY_AGREED = "agreed_agreement";

    private static final String DIALOG_ID = "eg_dialog_privacy";

    private static final float   STYLE_FULL_RATIO = 1f;
    private static final float   STYLE_CORNER_RADIUS_DP = 0f;
    private static final float   STYLE_DIM_AMOUNT = 0.5f;

    private PrivacyDialog() {
    }

    /**
     * Reads false when the key has never been written.
     */
    public static boolean isAgreed() {
        return EGSdkCore
                .get()
                .getSdkPrefers()
                .readBoolean(KEY_AGREED, false);

    }

    /**
     * When consent is already stored, the callback runs synchronously on the calling thread and so
     * must not be null; no dialog is created.
     */
    public static void showDialog(String url, OnAgreeCallback callback) {
        if (PrivacyDialog.isAgreed()) {
            callback.onAgreed();
            return;
        }

        PrivacyDialog.builder()
                .url(url)
                .agreeCallback(callback)
                .show();
    }

    /**
     * Written from any thread by showInternal and loadUrl and read on the main thread by
     * loadInitialUrl; volatile makes the latest write visible there.
     */
    private static volatile String loadedUrl;

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private String url;

        private OnAgreeCallback agreeCallback;

        /**
         * Default priority handed to DialogConfig; showInternal uses the same 12 when given no
         * builder.
         */
        private int priority = 12;

        private Builder() {
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder agreeCallback(OnAgreeCallback callback) {
            this.agreeCallback = callback;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public void show() {
            PrivacyDialog.showInternal(this);
        }
    }

    public static void dismiss() {
        runOnUiThread(() -> {
            ManagedDialog dialog = currentDialogRef != null
                    ? currentDialogRef.get()
                    : null;
            if (dialog != null) {
                dialog.dismiss();
            }
            currentDialogRef = null;
            currentWebViewRef = null;
        });
    }

    /**
     * The URL is stored even when no WebView exists, so loadInitialUrl picks it up when the
     * dialog's views are next built, unless showInternal overwrites it first. A null or empty URL
     * is stored but not loaded.
     */
    public static void loadUrl(String url) {
        loadedUrl = url;
        runOnUiThread(() -> {
            WebView webView = currentWebViewRef != null
                    ? currentWebViewRef.get()
                    : null;
            if (webView == null) {
                return;
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }
            webView.loadUrl(url);
        });

    }

    private static WeakReference<ManagedDialog> currentDialogRef;

    private static WeakReference<WebView> currentWebViewRef;

    /**
     * A single static slot: each show replaces it, so only the most recent caller's callback runs
     * on agree.
     */
    private static OnAgreeCallback sAgreeCallback;

    public interface OnAgreeCallback {
        void onAgreed();
    }

    private static void showInternal(Builder builder) {
        // Stored before the main-thread task runs; if the activity check then fails, these values
        // stay set but no dialog appears and the callback is not called.
        sAgreeCallback = builder == null ? null : builder.agreeCallback;
        loadedUrl = builder == null ? null : builder.url;

        runOnUiThread(() -> {
            Activity activity = EGSdkCore.get().getTopActivity();
            if (!isActivityAvailable(activity)) {
                return;
            }

            // Already on the main thread here, so dismiss runs inline and closes the previous
            // dialog and clears its references before the new one is tracked.
            dismiss();
            ManagedDialog newDialog = createDialog(activity,
                    builder == null ? 12 : builder.priority);
            currentDialogRef = new WeakReference<>(newDialog);

            // The identity check keeps a late dismissal of a replaced dialog from wiping the newer
            // dialog's references.
            newDialog.setOnDismissListener(d -> {
                if (currentDialogRef != null && currentDialogRef.get() == newDialog) {
                    currentDialogRef = null;
                    currentWebViewRef = null;
                }
            });

            newDialog.show();
        });
    }

    private static ManagedDialog createDialog(Activity activity,
                                              int priority) {
        // Full width and height ratio, square corners and half-strength dimming behind the dialog.
        DialogStyleConfig style = new DialogStyleConfig(
                STYLE_FULL_RATIO,
                STYLE_FULL_RATIO,
                -1,
                STYLE_CORNER_RADIUS_DP,
                new DialogPaddingConfig(),
                STYLE_DIM_AMOUNT
        );

        DialogConfig config = new DialogConfig.Builder(DIALOG_ID)
                .priority(priority)
                .style(style)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .contentLayoutResId(ResourceIdentifier.getLayoutId("eg_sdk_dialog_privacy"))
                .onCustomViewCreated((view, dialog, dialogConfig) -> bindDialog(dialog))
                .build();
        return new ManagedDialog(activity, config);
    }

    /**
     * Each helper tolerates a null view. setupWebView runs first so loadUrl can reach the WebView,
     * and the client is attached before the first load so the progress bar and arrows follow the
     * initial page too.
     */
    private static void bindDialog(ManagedDialog dialog) {
        WebView webView = dialog.findViewById(
                ResourceIdentifier.getViewId("joyo_union_privacy_web_view"));
        ProgressBar progressBar = dialog.findViewById(ResourceIdentifier.getViewId("joyo_union_privacy_progress_bar"));
        ImageView webViewForward =
                dialog.findViewById(ResourceIdentifier.getViewId("joyo_iv_union_privacy_web_view_forward"));
        ImageView webViewBack =
                dialog.findViewById(ResourceIdentifier.getViewId("joyo_iv_union_privacy_web_view_back"));
        Button privacyRefuse = dialog.findViewById(ResourceIdentifier.getViewId("joyo_union_privacy_refuse"));
        Button tvAgree = dialog.findViewById(ResourceIdentifier.getViewId("joyo_union_privacy_agree"));

        setupWebView(webView);
        Runnable updateNavState = createUpdateNavState(webView, webViewBack, webViewForward);
        bindNavButtons(webView, webViewBack, webViewForward, updateNavState);
        bindActionButtons(dialog, privacyRefuse, tvAgree);
        attachWebViewClient(webView, progressBar, updateNavState);
        loadInitialUrl(webView, progressBar, updateNavState);
    }

    private static void setupWebView(WebView webView) {
        if (webView == null) {
            return;
        }

        // Registered here so the static loadUrl and dismiss can reach the current dialog's
        // WebView.
        currentWebViewRef = new WeakReference<>(webView);
        webView.setBackgroundColor(Color.WHITE);
        WebSettings settings = webView.getSettings();
        // Scripts may run and open windows; wide viewport with overview mode fits the page width
        // to the view.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    private static Runnable createUpdateNavState(final WebView webView,
                                                 final ImageView webViewBack,
                                                 final ImageView webViewForward) {
        // An arrow is shown, enabled and fully opaque only when the WebView can move in that
        // direction; otherwise it is gone, disabled and set to 0.4 alpha.
        return () -> {
            boolean canBack = webView != null && webView.canGoBack();
            boolean canForward = webView != null && webView.canGoForward();

            if (webViewBack != null) {
                webViewBack.setVisibility(canBack ? android.view.View.VISIBLE : android.view.View.GONE);
                webViewBack.setEnabled(canBack);
                webViewBack.setAlpha(canBack ? 1.0f : 0.4f);
            }
            if (webViewForward != null) {
                webViewForward.setVisibility(canForward ? android.view.View.VISIBLE :
                        android.view.View.GONE);
                webViewForward.setEnabled(canForward);
                webViewForward.setAlpha(canForward ? 1.0f : 0.4f);
            }
        };
    }

    private static void bindNavButtons(final WebView webView,
                                       final ImageView webViewBack,
                                       final ImageView webViewForward,
                                       final Runnable updateNavState) {
        if (webViewBack != null) {
            webViewBack.setOnClickListener(v -> {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
                // The page-start and page-finish callbacks refresh the arrows again as the
                // navigation proceeds.
                updateNavState.run();
            });
        }
        if (webViewForward != null) {
            webViewForward.setOnClickListener(v -> {
                if (webView != null && webView.canGoForward()) {
                    webView.goForward();
                }
                updateNavState.run();
            });
        }
    }

    private static void bindActionButtons(final ManagedDialog dialog,
                                          Button tvRefuse,
                                          Button tvAgree) {
        if (tvRefuse != null) {
            tvRefuse.setOnClickListener(v -> PrivacyDialog.refusePolicy());
        }
        if (tvAgree != null) {
            // The flag is saved and the callback runs before the dialog closes, so the callback
            // already sees isAgreed() as true.
            tvAgree.setOnClickListener(v -> {
                PrivacyDialog.agreePolicy();
                dialog.dismiss();
            });
        }
    }

    private static void attachWebViewClient(WebView webView, final ProgressBar progressBar,
                                            final Runnable updateNavState) {
        if (webView == null) {
            return;
        }

        // Start, finish and error all update both the spinner and the arrows; an error hides the
        // spinner just as a finished load does.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (progressBar != null) {
                    progressBar.setVisibility(android.view.View.VISIBLE);
                }
                updateNavState.run();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar != null) {
                    progressBar.setVisibility(android.view.View.GONE);
                }
                updateNavState.run();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (progressBar != null) {
                    progressBar.setVisibility(android.view.View.GONE);
                }

                updateNavState.run();
            }
        });
    }

    /**
     * Reads the static loadedUrl, so a loadUrl call made before the views were built wins over the
     * builder's URL. With no URL the spinner is hidden, and on a fresh WebView both arrows end up
     * hidden.
     */
    private static void loadInitialUrl(WebView webView, ProgressBar progressBar, Runnable updateNavState) {
        String url = loadedUrl;
        if (webView != null && !TextUtils.isEmpty(url)) {
            if (progressBar != null) {
                progressBar.setVisibility(android.view.View.VISIBLE);
            }
            webView.loadUrl(url);
        } else if (progressBar != null) {
            progressBar.setVisibility(android.view.View.GONE);
        }
        updateNavState.run();
    }

    private static boolean isActivityAvailable(Activity activity) {
        if (activity == null) return false;

        if (activity.isFinishing()) return false;

        return !activity.isDestroyed();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static void runOnUiThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /**
     * The negative choice ends the app process through AppUtil; the positive listener does
     * nothing, and the privacy dialog stays open underneath.
     */
    private static void refusePolicy() {
        TipDialog.builder()
                .title(ResourceIdentifier.getString("joyo_union_tips"))
                .message(ResourceIdentifier.getString("joyo_union_tip_message"))
                .negativeButtonText(ResourceIdentifier.getString("joyo_union_want_exit"))
                .positiveButtonText(ResourceIdentifier.getString("joyo_union_think_twice"))
                .listener(new OnDialogListener() {
                    @Override
                    public void onClickNegative(ManagedDialog dialog) {
                        AppUtil.exitGameProcess(EGSdkCore.get().getAppContext());
                    }

                    @Override
                    public void onClickPositive(ManagedDialog dialog) {
                    }
                }).show();
    }

    /**
     * The flag is saved before any other step, so consent persists even when no callback is
     * stored.
     */
    private static void agreePolicy() {
        EGSdkCore.get().getSdkPrefers().write(KEY_AGREED, true);
        // The Joyo SDK reads the same consent from its own preferences.
        SdkModel.onPrivacyAgreed(EGSdkCore.get().getAppContext());
        OnAgreeCallback callback = sAgreeCallback;
        if (callback == null) {
            return;
        }
        callback.onAgreed();
    }


}
