/*
 * Works through a queue of permission requests taken from the Intent's "permissions" extra, one
 * entry at a time. onCreate picks the rationale holder, either one supplied by PermissionsManager
 * or a default, sets up the window for fullscreen or non-fullscreen mode, builds the view and
 * starts the queue. For the head entry, showNextPermisson either completes it at once when every
 * permission is already held, or shows the rationale, which calls back into requestPermission. The
 * system result comes back through onRequestPermissionsResult into RequestResult, which reports to
 * PermissionsManager and then either moves to the next entry or finishes the activity.
 */
package com.quaviro.androidlibs.sqpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.quaviro.androidlibs.download.ResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * An activity used to request permissions at runtime.
 * <p>It shows why the permissions are needed, launches the system
 * request dialog and finishes itself.</p>
 *
 */
public final class RequestPermissionsActivity extends Activity implements RequestPermissionHandler {

    /**
     * Index 0 is always the request currently being handled. The entry is removed only after its
     * result has been reported.
     */
    public ArrayList<RequestPermissions> requestPermissions;
    
    public PermissionsRequestRationaleViewHolder permissionsRequestRationaleViewHolder;

    @Override
    public void attachBaseContext(Context newBase) {
        // The context has to be replaced here, before any resources are read, so that the default
        // font configuration applies to the whole activity.
        if (PermissionsManager.getInstance().isFollowSystemFontSize()) {
            super.attachBaseContext(newBase);
        } else {
            // 使用默认字体大小
            super.attachBaseContext(ResourceUtils.createDefaultFontSizeConfigurationContext(newBase));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestPermissions = getIntent().getParcelableArrayListExtra("permissions");
        Log.i("Acme.PermissionsManager", "request permissions:" + requestPermissions);
        // With no requests, an empty result is reported. RequestResult takes its error-log branch
        // and finishes, because the list is null or has fewer than two entries.
        if (requestPermissions == null || requestPermissions.isEmpty()) {
            RequestResult(new String[0], new int[0]);
            return;
        }

        permissionsRequestRationaleViewHolder = PermissionsManager.getInstance().getPermissionsRequestRationaleViewHolder();
        if (permissionsRequestRationaleViewHolder == null) {
            // A holder supplied through PermissionsManager takes priority, and the default one is
            // non-fullscreen.
            permissionsRequestRationaleViewHolder = new PermissionsRequestRationaleViewHolder();
        }

        Window window = getWindow();
        // fullscreen
        //noinspection deprecation
        if (permissionsRequestRationaleViewHolder.isFullscreenEnabled()) {
            View decorView = window.getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Each API level hides the system bars in its own way: R and later use
            // WindowInsetsController, KitKat uses the immersive-sticky flags, and Jelly Bean ORs
            // in a fixed flag value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController controller = decorView.getWindowInsetsController();
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                controller.hide(WindowInsets.Type.systemBars());
                window.setDecorFitsSystemWindows(false);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                decorView.setSystemUiVisibility(
                        decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x504);
            }
        }
        if (!permissionsRequestRationaleViewHolder.isFullscreenEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Outside fullscreen mode, the window draws a transparent status bar behind the
                // content. The holder's view then pads itself by the insets.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        if (permissionsRequestRationaleViewHolder.isFullscreenEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // In fullscreen mode on P and later, content may extend into the display cutout area
            // on the short edges.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }

        PermissionsRequestRationaleViewHolder holder = permissionsRequestRationaleViewHolder;
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // This must be set before onCreateView, because that method's dp2px calls read
        // holder.context.
        holder.context = this;
        setContentView(holder.onCreateView(this, isLandscape));
        showNextPermisson();//显示权限授权逻辑

    }

    // back press is ignored while permissions are being requested
    @Override
    public void onBackPressed() {
    }

    @Override
    public void requestPermission(final RequestPermissions requestPermissions) {
        // A second call while a system dialog is pending is dropped. The flag is set before
        // requestPermissions is called, so the check holds even if the call re-enters.
        if (requestPermissions.requesting){
            Log.i("Acme.PermissionsManager", "permissions requesting:" + Arrays.toString(requestPermissions.permissions));
            return;
        }
        Log.i("Acme.PermissionsManager", "start request permissions:" + Arrays.toString(requestPermissions.permissions));
        requestPermissions.requesting = true;
        //执行权限请求动作，最终会执行到RequestPermissionsActivity#onRequestPermissionsResult(int, String[], int[])
        requestPermissions(requestPermissions.permissions, requestPermissions.requestCode);
    }

    @Override
    public void skipPermission(RequestPermissions requestPermissions) {
        // permission granted state -1, 0
        int[] grantResults = new int[requestPermissions.permissions.length];
        // Every permission is marked as denied, and the result goes through RequestResult just
        // like a real system result, so the queue still moves on.
        for (int i = 0; i < requestPermissions.permissions.length; i++) {
            grantResults[i] = PackageManager.PERMISSION_DENIED;//PackageManager.PERMISSION_DENIED（拒绝权限）
        }
        RequestResult(requestPermissions.permissions, grantResults);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked. The result is always applied to the head of the queue.
        RequestResult(permissions, grantResults);
    }

    /**
     * <p>Show the rationale of the next permission in the queue.</p>
     * @see PermissionsRequestRationaleViewHolder#showPermissionRationale(RequestPermissions, RequestPermissionHandler, boolean)
     */
    public final void showNextPermisson() {
        Log.i("Acme.PermissionsManager", "show next permission rationale");
        // get(0) needs a non-empty list. onCreate returns early when the list is empty, and
        // RequestResult removes the head only when more than one entry remains, so an entry is
        // always present here.
        RequestPermissions nextRequestPermissions = requestPermissions.get(0);//弹窗的逻辑在这里展示
        PermissionsManager manager = PermissionsManager.getInstance();
        boolean allGranted = true;
        // The loop stops at the first missing permission. An empty permissions array counts as all
        // granted.
        for (String permission : nextRequestPermissions.permissions) {
            if (!manager.hasPermission(this, permission)) {
                allGranted = false;
                break;
            }
        }
        if (allGranted){
            // permission granted, auto end request.
            // permission granted state 0
            int[] grantResults = new int[nextRequestPermissions.permissions.length];
            for (int i = 0; i < nextRequestPermissions.permissions.length; i++) {
                // A synthesized all-granted result lets entries that are already granted finish
                // without showing any UI.
                grantResults[i] = PackageManager.PERMISSION_GRANTED;//PackageManager.PERMISSION_GRANTED（允许权限）
            }
            RequestResult(nextRequestPermissions.permissions, grantResults);
            return;
        }
        PermissionsRequestRationaleViewHolder holder = permissionsRequestRationaleViewHolder;
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        //校验权限不能成功，绘制权限说明
        holder.showPermissionRationale(nextRequestPermissions, this, isLandscape);
    }

    /**
     * <p>Get the permission request result.</p>
     * @param permissions 权限
     * @param grantResults 授权结果
     */
    public final void RequestResult(String[] permissions, int[] grantResults) {

        // Only the first grant result is used for the log summary, even for a group request.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {//PackageManager.PERMISSION_DENIED（拒绝权限）
                Log.i("Acme.PermissionsManager", "end request permissions:" + Arrays.toString(permissions)
                        + ", result: denied.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//PackageManager.PERMISSION_GRANTED（允许权限）
                Log.i("Acme.PermissionsManager", "end request permissions:" + Arrays.toString(permissions)
                        + ", result: granted.");
            }
        } else {
            // Reached when no results were given, for example on the empty-queue path from
            // onCreate or when the permissions array is empty.
            Log.e("Acme.PermissionsManager", "permissions:" + Arrays.toString(permissions)
                    + ", result:" + Arrays.toString(grantResults));
        }

        boolean finishActivity = true;
        if (requestPermissions != null) {
            // For example, with three queued entries the size is greater than 1, so the head is
            // removed and the next one is shown. With one entry left, or when the list is null,
            // the activity finishes.
            finishActivity = requestPermissions.size() > 1 ? false : true;
        }
        if (finishActivity) {
            // finish only schedules the activity's destruction, so the code below still runs and
            // the manager is notified even on the last entry.
            finish();
        }

        PermissionsManager.getInstance().request(permissions, grantResults);

        if (finishActivity) {
            return;
        }

        // The head is removed only after PermissionsManager has received its result, so that
        // get(0) in showNextPermisson returns the next request.
        requestPermissions.remove(0);
        // current permission request finished.
        // auto show next permission rationale activity.
        showNextPermisson();
    }

}
