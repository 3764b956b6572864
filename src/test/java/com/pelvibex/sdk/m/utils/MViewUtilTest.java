/*
 * Shows MViewUtil's tip dialog twice with one recording ResultCallback, answering the first with
 * its positive button and the second with back. The test expects exactly one success and then one
 * failure, so neither way of answering reports both.
 */
package com.pelvibex.sdk.m.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.pelvibex.sdk.framework.interfaces.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A tip's answer: OK goes on, closing it otherwise gives up; never both. */
@RunWith(RobolectricTestRunner.class)
public class MViewUtilTest {

    @Test
    public void okOnlySucceedsAndBackOnlyFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        ResultCallback callback = new ResultCallback() {
            @Override public void onSuccess() { answers.add("ok"); }
            @Override public void onFail(String fail) { answers.add("closed"); }
        };
        MViewUtil.showTips(activity, "tip", true, callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The positive button is found by its resource name; idling the main looper lets a queued
        // answer arrive before the next dialog opens.
        dialog.findViewById(activity.getResources().getIdentifier("pelvibex_confirm_positive", "id", activity.getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MViewUtil.showTips(activity, "tip", true, callback);
        // Backing out closes the dialog, which must count as a failure.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Two entries in this order show that each dialog answered once, and the right way.
        assertEquals("[ok, closed]", answers.toString());
    }
}
