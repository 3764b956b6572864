/*
 * Shows one Activity's popups in priority order: configs are filtered and sorted by
 * PopupProcessor, loaded into a PriorityQueue, and each polled config is recorded as shown, with
 * the optional listener told when nothing is left. Button actions branch on popup type and action
 * type, ending in a browser view, an intent launch, a log entry or quitting the app.
 */
package com.eg.sdk.internal.service.entity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.util.Log;

import com.eg.sdk.internal.dialog.OnPopupFinishListener;

import java.util.List;
import java.util.PriorityQueue;

public final class PopupManager {
    private static final String TAG = "PopupManager";

    private final Activity activity;
    /**
     * Ordered by PopupConfig.compareTo, so poll yields the highest priority first.
     */
    private final PriorityQueue<PopupConfig> queue = new PriorityQueue<>();
    private boolean isShowing;
    private OnPopupFinishListener onFinishListener;


    public PopupManager(Activity activity) {
        this.activity = activity;
    }

    public void showPopups(List<PopupConfig> popups) {
        showPopups(popups, null);
    }

    /**
     * Replaces any earlier listener; null means no completion callback.
     */
    public void showPopups(List<PopupConfig> popups, OnPopupFinishListener listener) {
        this.onFinishListener = listener;
        final List<PopupConfig> processedPopups = PopupProcessor.processList(popups);
        showProcessedPopups(processedPopups);
    }

    private void showProcessedPopups(List<PopupConfig> processedPopups) {
        // An empty result fires the listener at once and leaves the queue untouched.
        if (processedPopups == null || processedPopups.isEmpty()) {
            if (onFinishListener != null) {
                onFinishListener.onFinish();
            }
            return;
        }

        // Clearing drops configs left over from an earlier call.
        queue.clear();
        queue.addAll(processedPopups);
        showNext();
    }

    private void showNext() {
        PopupConfig popup = queue.poll();
        if (popup == null) {
            isShowing = false;

            if (onFinishListener != null) {
                onFinishListener.onFinish();
            }

            return;
        }

        isShowing = true;
        // The stored time makes later processList calls skip this id until its displayInterval has
        // elapsed.
        PopupProcessor.markAsShown(popup);
    }

    private void handleAction(PopupConfig popup, ButtonConfig button) {
        // Only APP_UPDATE with a JUMP button takes the update path; APP_UPDATE with CLOSE or QUIT
        // uses the custom handling.
        if (popup.getType() == PopupType.APP_UPDATE && button.getActionType() == ActionType.JUMP) {
            handleAppUpdateAction(popup, button);
        } else {
            handleCustomAction(button);
        }
    }

    private void handleAppUpdateAction(PopupConfig popup, ButtonConfig button) {
        final String actionValue = button.getActionValue();
        if (actionValue == null) {
            return;
        }

        Log.d(TAG, "Handle app update acton:" + actionValue);
        // Branches run in order, so only a url: value containing neither market nor taptap reaches
        // the browser, minus its four-character prefix.
        if (actionValue.startsWith("intent:")) {
            //intent links are not opened here
        } else if (actionValue.contains("market")) {
            //store links are not opened here
        } else if (actionValue.contains("taptap")) {
            //store links are not opened here
        } else if (actionValue.startsWith("url:")) {
            openBrowserSafely(actionValue.substring(4));
        }
    }

    private void handleCustomAction(ButtonConfig button) {
        final ActionType actionType = button.getActionType();
        if (actionType == ActionType.CLOSE) {
            return;
        }

        // Finishes the task's activities, then ends the process.
        if (actionType == ActionType.QUIT) {
            activity.finishAffinity();
            Process.killProcess(Process.myPid());
            System.exit(0);
            return;
        }

        if (actionType == ActionType.JUMP) {
            handleJumpAction(button.getActionValue());
        } else if (actionType == ActionType.API) {
            handleApiAction(button.getActionValue());
        }
    }

    private void handleJumpAction(String value) {
        if (value == null) return;

        Log.d(TAG, "handle jump action : " + value);
        // "url:abc" opens "abc"; an intent: value passes the text after its seven-character prefix
        // to Intent.parseUri.
        if (value.startsWith("url:")) {
            openBrowserSafely(value.substring(4));
        } else if (value.startsWith("intent:")) {
            startAction(value.substring(7));
        }
    }

    private void handleApiAction(String value) {
        Log.d(TAG, "Calling API: " + value);
    }

    private void openBrowserSafely(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }

        // If no activity handles the intent from the Activity, the retry goes through the
        // application context, which needs FLAG_ACTIVITY_NEW_TASK outside an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.getApplicationContext().startActivity(intent);
            } catch (Throwable t) {
                Log.d(TAG, "openBrowserSafely failed: " + url);
            }
        }
    }

    private void startAction(String uri) {
        if (uri == null || uri.isEmpty()) {
            return;
        }

        Intent intent;
        try {
            intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            // Narrows the parsed intent: BROWSABLE limits matches to activities declaring that
            // category, clearing component and selector leaves the target to normal resolution,
            // and removing the URI grant flags gives the target no access to this app's content
            // URIs.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getApplicationContext().startActivity(intent);
            }
        } catch (Throwable throwable) {
            // Parse errors and failures of either launch, including the retry, land here and are
            // only logged.
            Log.d(TAG, "startAction failed: " + uri);
        }
    }
}
