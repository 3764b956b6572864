/*
 * Represents one entry in an avatar list: either an image URI with in-use and selected flags, or
 * the special upload entry. The factories build each kind, and the setters keep the rule that an
 * upload entry is never in use or selected.
 */
package com.zennetra.sdk.internal.mvp.entity;

public class Avatar {

    public static Avatar newUploadItem() {
        return new Avatar(null, false, false, true);
    }

    public static Avatar newAvatar(String uri) {
        return new Avatar(uri, false, false, false);
    }

    public static Avatar newAvatar(String uri, boolean selectedAndInUse) {
        // A single flag sets both in-use and selected.
        return new Avatar(uri, selectedAndInUse, selectedAndInUse, false);
    }

    private String mUri;
    private boolean isInUse;
    private boolean isSelected;
    private boolean isUploadItem;

    public Avatar(String uri, boolean inUse, boolean selected, boolean isUploadItem) {
        mUri = uri;
        isInUse = inUse;
        isSelected = selected;
        this.isUploadItem = isUploadItem;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    public boolean isInUse() {
        return isInUse;
    }

    public void setInUse(boolean inUse) {
        // On an upload entry only false is accepted; setInUse(true) is ignored, and setSelected
        // works the same way.
        if (!isUploadItem || !inUse) {
            isInUse = inUse;
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        if (!isUploadItem || !selected) {
            isSelected = selected;
        }
    }

    public boolean isUploadItem() {
        return isUploadItem;
    }

    public void setUploadItem(boolean uploadItem) {
        isUploadItem = uploadItem;
        // Becoming an upload entry clears both flags. Switching back later does not restore them.
        if (isUploadItem) {
            isInUse = false;
            isSelected = false;
        }
    }

    @Override
    public String toString() {
        return "Header{" +
                "mUri='" + mUri + '\'' +
                ", isInUse=" + isInUse +
                ", isSelected=" + isSelected +
                ", isUploadItem=" + isUploadItem +
                '}';
    }
}
