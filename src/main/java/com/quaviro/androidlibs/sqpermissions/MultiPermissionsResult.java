/*
 * Result of one batch entry. PermissionsManager reads isGroupPermission to report it either as a
 * PermissionResult built from index 0 or as a whole GroupPermissionsResult.
 */
package com.quaviro.androidlibs.sqpermissions;

public final class MultiPermissionsResult {
    public final boolean isGroupPermission;
    public final String[] permissions;
    public final int requestCode;
    public final int[] results;

    public MultiPermissionsResult(boolean isGroupPermission, String[] permissions, int requestCode, int[] results) {
        this.isGroupPermission = isGroupPermission;
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.results = results;
    }
}
