/*
 * Process-wide singleton that shows dialogs one at a time in an Activity, taking them from a
 * priority queue. Public calls add or replace entries and then call showNext, which polls the next
 * entry, builds a ManagedDialog on the host activity and shows it. The dialog's dismiss listener
 * clears the current entry and calls showNext again, so the queue drains by itself until it is
 * empty and the finish listener fires. A higher-priority arrival preempts the showing dialog by
 * requeueing and dismissing it. All state lives in unsynchronized fields shared by every call.
 */
package com.eg.sdk.internal.dialog;

import android.app.Activity;

import com.eg.sdk.internal.EGSdkCore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

public final class PopupManager {

    /**
     * The Holder class loads on the first call to get(), creating the single instance lazily.
     */
    private static final class Holder {
        private static final PopupManager INSTANCE = new PopupManager();
    }

    private final PriorityQueue<DialogEntry> queue = new PriorityQueue<>();

    private WeakReference<Activity> hostActivityRef;
    private WeakReference<ManagedDialog> currentDialogRef;
    /**
     * Entry behind the showing dialog, kept so it can be requeued with its original priority and
     * sequence when preempted.
     */
    private DialogEntry currentEntry;
    private OnPopupFinishListener onFinishListener;
    /**
     * Grows by one per accepted config and never resets, giving each entry a unique tie-break
     * value.
     */
    private long enqueueSequence = 0L;

    private PopupManager() {
    }

    public static PopupManager get() {
        return Holder.INSTANCE;
    }

    /**
     * When moving to a new activity, a showing dialog is requeued and dismissed. Its dismiss
     * listener then calls showNext, which shows either it or a higher entry on the new host.
     */
    public void attach(Activity activity) {
        hostActivityRef = new WeakReference<>(activity);
        ManagedDialog dialog = currentDialogRef != null ? currentDialogRef.get() : null;
        DialogEntry current = currentEntry;
        if (dialog != null && dialog.isShowing() && current != null) {
            queue.add(current);
            dialog.dismiss();
            return;
        }
        showNext();
    }

    public void showPopup(DialogConfig config, OnPopupFinishListener listener) {
        List<DialogConfig> configs = new ArrayList<>(1);
        if (config != null) {
            configs.add(config);
        }
        showPopups(configs, listener);
    }

    public void enqueuePopup(DialogConfig config, OnPopupFinishListener listener) {
        List<DialogConfig> configs = new ArrayList<>(1);
        if (config != null) {
            configs.add(config);
        }
        enqueuePopups(configs, listener);
    }

    /**
     * Replaces the whole queue and the finish listener. A dialog that is already showing stays up,
     * and the new entries follow it when it closes.
     */
    public void showPopups(List<DialogConfig> configs, OnPopupFinishListener listener) {
        onFinishListener = listener;
        queue.clear();
        queue.addAll(createDialogEntries(processDialogs(configs)));
        ManagedDialog dialog = currentDialogRef != null ? currentDialogRef.get() : null;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        showNext();
    }

    /**
     * Keeps queued entries and adds to them. The finish listener is still replaced, so only the
     * latest caller's listener fires.
     */
    public void enqueuePopups(List<DialogConfig> configs, OnPopupFinishListener listener) {
        onFinishListener = listener;
        List<DialogEntry> newEntries = createDialogEntries(processDialogs(configs));
        queue.addAll(newEntries);

        DialogEntry current = currentEntry;
        ManagedDialog dialog = currentDialogRef != null ? currentDialogRef.get() : null;
        if (dialog != null && dialog.isShowing() && current != null) {
            DialogEntry top = queue.peek();
            // A negative result means the new head sorts before the current dialog; for example,
            // priority 5 arriving while priority 1 is showing.
            if (top != null && top.compareTo(current) < 0) {
                queue.add(current);
                dialog.dismiss();
            }
            return;
        }
        showNext();
    }

    public boolean dismissCurrentDialog() {
        ManagedDialog dialog = currentDialogRef != null ? currentDialogRef.get() : null;
        if (dialog == null) {
            return false;
        }
        if (!dialog.isShowing()) {
            return false;
        }
        dialog.dismiss();
        return true;
    }

    /**
     * Returns how many dialogs were removed from the queue or dismissed.
     */
    public int dismissDialog(String id) {
        if (id == null || id.trim().isEmpty()) {
            return 0;
        }
        Set<String> ids = new HashSet<>(1);
        ids.add(id);
        return dismissDialogs(ids);
    }

    public int dismissDialogs(Collection<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return 0;
        }
        Set<String> normalized = new HashSet<>();
        for (String id : ids) {
            if (id == null || id.trim().isEmpty()) {
                continue;
            }
            normalized.add(id);
        }
        if (normalized.isEmpty()) {
            return 0;
        }

        int dismissed = 0;
        dismissed += removeQueuedDialogs(normalized);

        DialogEntry current = currentEntry;
        ManagedDialog dialog = currentDialogRef != null ? currentDialogRef.get() : null;
        // The current dialog counts only if it is still showing. Dismissing it advances the queue
        // through the dismiss listener.
        if (current != null && normalized.contains(current.config.getId()) && dialog != null && dialog.isShowing()) {
            dismissed++;
            dialog.dismiss();
        }

        return dismissed;
    }

    public int dismissAll() {
        // Queued entries are dropped before the dismiss, so the listener finds an empty queue and
        // calls the finish listener.
        int dismissed = queue.size();
        queue.clear();
        ManagedDialog dialog = currentDialogRef != null ? currentDialogRef.get() : null;
        if (dialog != null && dialog.isShowing()) {
            dismissed++;
            dialog.dismiss();
        }
        return dismissed;
    }

    public boolean isShowing(String id) {
        DialogEntry current = currentEntry;
        ManagedDialog dialog = currentDialogRef != null ? currentDialogRef.get() : null;
        return current != null
                && current.config.getId().equals(id)
                && dialog != null
                && dialog.isShowing();
    }

    private void showNext() {
        final Activity activity = resolveHostActivity();
        // Without a usable activity nothing is polled, so the queue waits for attach or a later
        // call.
        if (activity == null) {
            return;
        }

        final DialogEntry entry = queue.poll();
        if (entry == null) {
            currentEntry = null;
            currentDialogRef = null;
            if (onFinishListener != null) {
                onFinishListener.onFinish();
            }
            return;
        }

        currentEntry = entry;
        // A one-element array lets the lambda mark this dialog as handled, so a second dismiss
        // callback does nothing.
        final boolean[] finished = {false};
        final ManagedDialog dialog = new ManagedDialog(activity, entry.config);
        currentDialogRef = new WeakReference<>(dialog);

        dialog.setOnDismissListener(di -> {
            ManagedDialog tracked = currentDialogRef != null ? currentDialogRef.get() : null;
            // Ignores dismissals of any dialog that is no longer the tracked one.
            if (finished[0] || tracked != dialog) {
                return;
            }
            finished[0] = true;
            currentEntry = null;
            currentDialogRef = null;
            showNext();
        });

        dialog.show();
    }

    private Activity resolveHostActivity() {
        Activity activity = hostActivityRef != null ? hostActivityRef.get() : null;
        if (isActivityAvailable(activity)) {
            return activity;
        }

        // Falls back to the SDK's top activity and remembers it as the new host.
        Activity top = EGSdkCore.get().getTopActivity();
        if (isActivityAvailable(top)) {
            hostActivityRef = new WeakReference<>(top);
            return top;
        }
        return null;
    }

    private static boolean isActivityAvailable(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        return !activity.isDestroyed();
    }

    private int removeQueuedDialogs(Set<String> dialogIds) {
        if (queue.isEmpty()) {
            return 0;
        }
        int removed = 0;
        // Drains the queue, counting matches and collecting the rest, then puts the rest back;
        // compareTo restores the order.
        PriorityQueue<DialogEntry> keep = new PriorityQueue<>();
        while (!queue.isEmpty()) {
            DialogEntry entry = queue.poll();
            if (entry == null) {
                continue;
            }
            if (dialogIds.contains(entry.config.getId())) {
                removed++;
                continue;
            }
            keep.add(entry);
        }
        queue.addAll(keep);
        return removed;
    }

    private List<DialogEntry> createDialogEntries(List<DialogConfig> configs) {
        if (configs == null || configs.isEmpty()) {
            return new ArrayList<>();
        }

        List<DialogEntry> entries = new ArrayList<>(configs.size());
        for (DialogConfig config : configs) {
            if (config == null) {
                continue;
            }
            enqueueSequence++;
            entries.add(new DialogEntry(config, enqueueSequence));
        }
        return entries;
    }

    /**
     * Turns null into an empty list and passes a non-empty list through unchanged.
     */
    private List<DialogConfig> processDialogs(List<DialogConfig> configs) {
        if (configs == null || configs.isEmpty()) {
            return new ArrayList<>();
        }
        return configs;
    }

    private static final class DialogEntry implements Comparable<DialogEntry> {

        private final DialogConfig config;
        private final long sequence;

        private DialogEntry(DialogConfig config, long sequence) {
            this.config = config;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(DialogEntry other) {
            // The arguments are swapped so that higher priority sorts first in the min-heap.
            int priorityCompare = Integer.compare(other.config.getPriority(), this.config.getPriority());
            if (priorityCompare != 0) {
                return priorityCompare;
            }
            // Swapped again, so among equal priorities the larger sequence (the most recently
            // queued entry) comes out first. For example, sequences 3 and 4 at priority 0 yield 4
            // before 3.
            return Long.compare(other.sequence, this.sequence);
        }
    }
}
