/*
 * Checks that the static starter opens WebViewActivity in a new task, that the built activity
 * loads the given URL into its web view, and that back finishes it.
 */
package com.quaviro.androidlibs.webview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void startsInANewTaskAndShowsThePage() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity.actionStart(app, "http://127.0.0.1/notice.html", 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // NEW_TASK is required because the start comes from an application context, which has no
        // task of its own.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1/notice.html", shadowOf(findWebView(activity)).getLastLoadedUrl());

        // Here back finishes the activity instead of moving back within the page.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static WebView findWebView(WebViewActivity activity) {
        // Relies on the web view being the first child of the activity's content frame.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
