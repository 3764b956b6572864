package com.quaviro.androidlibs.sqpermissions;

/**
 * Results of a batch of requests: one call per entry, in order, then the completion call.
 */
public interface OnMultiPermissionsRequestListener extends OnPermissionRequestListener, OnGroupPermissionsRequestListener {

    void onMultiPermissionsRequestCompleted();
}
