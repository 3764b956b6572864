/*
 * Builds the rationale screen in code and shows it for one request at a time. onCreateView makes a
 * full-screen dimmed FrameLayout that holds a white, rounded, vertical card with a bold title and
 * a description. It keeps the views in fields so that showPermissionRationale can later fill in
 * the texts, post a fade-in and pass the request to the handler. Both dp2px and onCreateView read
 * the context field, so the caller must set it first, and onCreateView must run before
 * showPermissionRationale.
 */
package com.quaviro.androidlibs.sqpermissions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * PermissionsRequestRationaleViewHolder class.
 * <p>Builds and shows the view that explains why permissions are requested.</p>
 */
public class PermissionsRequestRationaleViewHolder {

    /**
     * Set only by the constructors, and the no-argument constructor passes false. When it is
     * false, onCreateView makes the root view fit the system windows.
     */
    public final boolean fullscreenEnabled;

    /**
     * Neither constructor nor onCreateView assigns this field, yet dp2px reads it. It must
     * therefore be set before onCreateView runs, or that call throws a NullPointerException.
     */
    public Context context;
    /**
     * Stays null until onCreateView assigns it. FadeInRunnable and showPermissionRationale both
     * use it.
     */
    public View contentView;
    /**
     * Assigned by onCreateView, and showPermissionRationale sets its text from the request.
     */
    public TextView titleView;
    public TextView descriptionView;

    /**
     * Determine whether fullscreen mode is enabled in PermissionsRequestRationale view.
     */
    public boolean isFullscreenEnabled() {
        return fullscreenEnabled;
    }

    /**
     * Called when adapted PermissionsRequestRationale's view holder.
     *
     * <p>Use this method to creates the views used by the PermissionsRequestRationale.</p>
     * <p>Overrides to add adapted view.</p>
     */
    public View onCreateView(Context context, boolean isLandscape) {

        // This local shadows the field of the same name, and the field is only assigned near the
        // end of the method.
        FrameLayout contentView = new FrameLayout(context);

        // Outside fullscreen mode, the view lays out behind the status bar and relies on inset
        // padding to keep the card clear of the system bars.
        if (!isFullscreenEnabled()) {
            contentView.setFitsSystemWindows(true);
            contentView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.setBackgroundColor(Color.parseColor("#66000000"));

        // setOnApplyWindowInsetsListener exists from API 21 on, so on older versions no custom
        // inset padding is installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contentView.setOnApplyWindowInsetsListener(new InsetsPaddingListener());
        }

        LinearLayout rationaleContainer = new LinearLayout(context);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Values in dp are converted to pixels for the current density. For example, 21 dp at
        // density 2.0 gives 42 px for each side margin.
        params.leftMargin = params.rightMargin = dp2px(21);
        params.topMargin = dp2px(23);
        rationaleContainer.setLayoutParams(params);
        rationaleContainer.setPadding(dp2px(9), dp2px(19), dp2px(9), dp2px(26));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dp2px(10));
        drawable.setColor(Color.WHITE);
        rationaleContainer.setBackground(drawable);
        rationaleContainer.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(rationaleContainer);

        titleView = new TextView(context);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        rationaleContainer.addView(titleView);

        descriptionView = new TextView(context);
        params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp2px(19);
        descriptionView.setLayoutParams(params);
        descriptionView.setTextColor(Color.parseColor("#666666"));
        // Adds 1 px and multiplies the line height by 1.2, which loosens the spacing of longer
        // descriptions.
        descriptionView.setLineSpacing(1, 1.2f);
        rationaleContainer.addView(descriptionView);

        // Stored after the tree is built so that the fade-in and later show calls reach the same
        // root view.
        this.contentView = contentView;

        // start transparent; faded in when the rationale is shown
        contentView.setAlpha(0);
        return contentView;
    }

    /**
     * Call when showing PermissionsRequestRationale.
     */
    public void showPermissionRationale(RequestPermissions requestPermissions, RequestPermissionHandler requestPermissionHandler, boolean isLandscape) {
        // Texts are replaced on every call, so a single view can be reused for each request in
        // turn.
        titleView.setText(requestPermissions.rationaleTitle);
        descriptionView.setText(requestPermissions.rationaleDescription);

        // fade in animation
        contentView.postDelayed(new FadeInRunnable(), 250);

        // request already in progress
        if (requestPermissions.requesting) {
            // Returning here skips the handler while a system dialog for this request is already
            // pending, but the fade-in above has still been posted.
            return;
        }

        // The handler starts the actual system permission request.
        requestPermissionHandler.requestPermission(requestPermissions);

    }

    /**
     * applyDimension multiplies dp by the display density, and the int cast truncates. For
     * example, 9 dp at density 1.5 gives 13.5, which becomes 13 px.
     */
    public int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    public PermissionsRequestRationaleViewHolder() {
        // Defaults to non-fullscreen layout.
        this(false);
    }

    public PermissionsRequestRationaleViewHolder(boolean fullscreenEnabled) {
        this.fullscreenEnabled = fullscreenEnabled;
    }

    /**
     * Fades the content view in.
     */
    public class FadeInRunnable implements Runnable {
        @Override
        public void run() {
            // alphaBy adds 1 to the current alpha, taking the view from the 0 set in onCreateView
            // to fully opaque over 200 ms.
            contentView.animate().alphaBy(1).setDuration(200).start();
        }
    }

    /**
     * Pads the view by the system window insets.
     */
    public class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
        @Override
        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
            // The root view is padded by the system window insets so the card stays clear of the
            // status and navigation bars.
            v.setPadding(
                    insets.getSystemWindowInsetLeft(),
                    insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom());
            // The insets are returned unconsumed, so the platform can still pass them on to the
            // children.
            return insets;
        }
    }
}
