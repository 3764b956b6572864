/*
 * Keeps one app-wide registry of Activity and Fragment instances in two lists. Because add skips
 * anything already present, each object appears at most once. clearFinish finishes every
 * registered Activity and empties that list, while the Fragment list changes only through its own
 * add, remove and clearFragments.
 */
package com.zennetra.core.basics;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class StackManger {

    private final List<Activity> mActivities = new ArrayList<>();
    private final List<Fragment> mFragments = new ArrayList<>();

    /**
     * The JVM builds the instance when Holder is first initialized, which happens once, so every
     * call returns the same object.
     */
    public static StackManger get() {
        return Holder.INSTANCE;
    }

    public void add(Activity activity) {
        if (!Preconditions.contains(mActivities, activity)) {
            mActivities.add(activity);
        }
    }

    public void remove(Activity activity) {
        if (Preconditions.contains(mActivities, activity)) {
            mActivities.remove(activity);
        }
    }

    public void clearActivities() {
        mActivities.clear();
    }

    public void add(Fragment fragment) {
        if (!Preconditions.contains(mFragments, fragment)) {
            mFragments.add(fragment);
        }
    }

    public void remove(Fragment fragment) {
        if (Preconditions.contains(mFragments, fragment)) {
            mFragments.remove(fragment);
        }
    }

    public void clearFragments() {
        mFragments.clear();
    }

    public void clearFinish() {
        for (Activity activity : mActivities) {
            activity.finish();
            // Passing 0, 0 suppresses the exit animation of each finished Activity.
            activity.overridePendingTransition(0, 0);
        }
        mActivities.clear();
    }

    private static class Holder {
        private static final StackManger INSTANCE = new StackManger();
    }

}
