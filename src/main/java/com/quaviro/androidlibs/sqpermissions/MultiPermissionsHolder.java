/*
 * State of the one batch PermissionsManager is running: the entries to request, a result slot for
 * each, and requestPermissionsCount, the index of the next entry still waiting for a result. The
 * count advances only when an incoming result matches that entry's permissions.
 */
package com.quaviro.androidlibs.sqpermissions;

public final class MultiPermissionsHolder {
    public final OnMultiPermissionsRequestListener onMultiPermissionsRequestListener;
    public final MultiPermissionsResult[] multiPermissionsResults;
    public final RequestPermissions[] requestPermissions;
    public int requestPermissionsCount = 0;

    public MultiPermissionsHolder(RequestPermissions[] requestPermissions, OnMultiPermissionsRequestListener onMultiPermissionsRequestListener) {
        this.requestPermissions = requestPermissions;
        this.multiPermissionsResults = new MultiPermissionsResult[requestPermissions.length];
        this.onMultiPermissionsRequestListener = onMultiPermissionsRequestListener;
    }
}
