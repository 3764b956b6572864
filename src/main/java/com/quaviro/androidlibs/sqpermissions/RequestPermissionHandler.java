package com.quaviro.androidlibs.sqpermissions;

/**
 * Use this interface to handle all the actual behaviors related to
 * requesting permissions.
 * <p>Such as an implementation of the
 * {@link PermissionsRequestRationaleViewHolder}, calling
 * {@link android.app.Activity#requestPermissions(String[], int)}.</p>
 *
 */
public interface RequestPermissionHandler {

    /**
     * Call {@link android.app.Activity#requestPermissions(String[], int)} method.
     */
    void requestPermission(RequestPermissions requestPermissions);

    /**
     * The activity's implementation reports every permission in the request as denied without
     * showing the system dialog.
     */
    void skipPermission(RequestPermissions requestPermissions);
}
