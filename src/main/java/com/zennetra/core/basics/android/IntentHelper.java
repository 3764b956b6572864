/*
 * Starts activities and external intents. openActivity launches a given Activity class with
 * optional extras. openBrowser and openAlbumIntent build implicit intents and pass them to
 * safeStartActivity, which first asks PackageManager whether any activity resolves the intent and
 * does nothing if none does. Starts made through an Activity disable the transition animation.
 */
package com.zennetra.core.basics.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

public class IntentHelper {

    public static void openActivity(Context context, Class<?> target) {
        openActivity(context, target, null);
    }

    /**
     * 打开Activity跳转
     *
     * @param context context
     * @param target  class
     * @param bundle  bundle
     */
    public static void openActivity(Context context, Class<?> target, Bundle bundle) {
        Intent intent = new Intent(context, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // An Activity can launch inside its own task. Any other Context, such as the Application,
        // needs FLAG_ACTIVITY_NEW_TASK, or the platform rejects the start.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent);

            activity.overridePendingTransition(0, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openBrowser(Activity context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The boolean result is dropped, so the caller gets no sign when no app can open the URL.
        safeStartActivity(context, intent);
    }

    public static void openAlbumIntent(Activity context) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        safeStartActivity(context, intent);
    }

    /**
     * 判断意图是否存在
     *
     * @param context activity
     * @param intent  intent
     * @return 存在true，不存在false
     */
    private static boolean isActivityAvailable(Activity context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 asks for every matching activity. An empty list means startActivity would throw
        // ActivityNotFoundException, and this check avoids that.
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent, 0);
        return !list.isEmpty();
    }

    /**
     * 是否能启动Activity
     *
     * @param activity activity
     * @param intent   intent
     * @return true if the activity can be started successfully
     */
    private static boolean safeStartActivity(Activity activity, Intent intent) {
        if (isActivityAvailable(activity, intent)) {
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
            return true;
        }
        return false;
    }

    private static boolean safeStartActivity(Activity context, Class<?> target, Bundle bundle) {
        // Builds an explicit intent for target with optional extras, then applies the same
        // availability check before starting it.
        Intent intent = new Intent(context, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return safeStartActivity(context, intent);
    }

}
