/*
 * Receives the result of a single-permission request once its batch finishes.
 */
package com.quaviro.androidlibs.sqpermissions;

/**
 * A permission callback.<br/>
 */
public interface OnPermissionRequestListener {
    void onPermissionRequestResult(PermissionResult permissionResult);
}
