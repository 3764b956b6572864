/*
 * Immutable description of one dialog for PopupManager and ManagedDialog. It holds an id used to
 * find and dismiss the dialog, a priority that orders the queue, a style, cancel behaviour, where
 * the content comes from, and callbacks for content binding, creation and dismissal. Instances are
 * made only through Builder, whose values the private constructor copies field by field. The style
 * object is shared rather than copied, and DialogStyleConfig is itself immutable.
 */
package com.eg.sdk.internal.dialog;

public final class DialogConfig {

    private final String id;
    /**
     * Higher values are shown first by PopupManager. Among equal values, the most recently queued
     * entry is shown first.
     */
    private final int priority;
    private final DialogStyleConfig style;
    private final boolean cancelable;
    private final boolean canceledOnTouchOutside;
    /**
     * Zero means no layout. A non-zero id is inflated by ManagedDialog in preference to
     * customViewFactory.
     */
    private final int contentLayoutResId;
    /**
     * Used only when contentLayoutResId is 0. If both are absent, the dialog's content area is
     * hidden.
     */
    private final DialogViewFactory customViewFactory;
    private final DialogViewBinder onCustomViewCreated;
    private final DialogLifecycleCallback onDialogCreated;
    private final DialogLifecycleCallback onDialogDismissed;

    private DialogConfig(Builder builder) {
        this.id = builder.id;
        this.priority = builder.priority;
        this.style = builder.style;
        this.cancelable = builder.cancelable;
        this.canceledOnTouchOutside = builder.canceledOnTouchOutside;
        this.contentLayoutResId = builder.contentLayoutResId;
        this.customViewFactory = builder.customViewFactory;
        this.onCustomViewCreated = builder.onCustomViewCreated;
        this.onDialogCreated = builder.onDialogCreated;
        this.onDialogDismissed = builder.onDialogDismissed;
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public DialogStyleConfig getStyle() {
        return style;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public int getContentLayoutResId() {
        return contentLayoutResId;
    }

    public DialogViewFactory getCustomViewFactory() {
        return customViewFactory;
    }

    public DialogViewBinder getOnCustomViewCreated() {
        return onCustomViewCreated;
    }

    public DialogLifecycleCallback getOnDialogCreated() {
        return onDialogCreated;
    }

    public DialogLifecycleCallback getOnDialogDismissed() {
        return onDialogDismissed;
    }

    public static final class Builder {
        /**
         * Required at construction. PopupManager matches dismiss requests against it and ignores
         * null or blank request ids.
         */
        private final String id;
        /**
         * Defaults to 0, the Java default for an int field.
         */
        private int priority;
        private DialogStyleConfig style = new DialogStyleConfig();
        /**
         * Both cancel flags default to false, so back presses and outside touches do not cancel
         * the dialog unless they are enabled.
         */
        private boolean cancelable = false;
        private boolean canceledOnTouchOutside = false;
        private int contentLayoutResId = 0;
        private DialogViewFactory customViewFactory = null;
        private DialogViewBinder onCustomViewCreated = null;
        private DialogLifecycleCallback onDialogCreated = null;
        private DialogLifecycleCallback onDialogDismissed = null;

        public Builder(String id) {
            this.id = id;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder style(DialogStyleConfig style) {
            // Passing null restores the default style instead of storing null, so ManagedDialog
            // can call getStyle without a null check.
            this.style = style == null ? new DialogStyleConfig() : style;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder contentLayoutResId(int contentLayoutResId) {
            this.contentLayoutResId = contentLayoutResId;
            return this;
        }

        public Builder customViewFactory(DialogViewFactory customViewFactory) {
            this.customViewFactory = customViewFactory;
            return this;
        }

        public Builder onCustomViewCreated(DialogViewBinder onCustomViewCreated) {
            this.onCustomViewCreated = onCustomViewCreated;
            return this;
        }

        public Builder onDialogCreated(DialogLifecycleCallback onDialogCreated) {
            this.onDialogCreated = onDialogCreated;
            return this;
        }

        public Builder onDialogDismissed(DialogLifecycleCallback onDialogDismissed) {
            this.onDialogDismissed = onDialogDismissed;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so the builder can be
         * changed afterwards and reused.
         */
        public DialogConfig build() {
            return new DialogConfig(this);
        }
    }
}
