/*
 * Receives the result of a group permission request once its batch finishes.
 */
package com.quaviro.androidlibs.sqpermissions;

public interface OnGroupPermissionsRequestListener {
    void onGroupPermissionsRequestResult(GroupPermissionsResult groupPermissionsResult);
}
