/*
 * Result of a group request: the permission names, their shared request code and one result per
 * permission, aligned with the names as passed back to the manager.
 */
package com.quaviro.androidlibs.sqpermissions;

/**
 * A grouped permissions request result.<br/>
 */
public final class GroupPermissionsResult {
    public final int requestCode;
    public final String[] permissions;
    public final int[] results;

    public GroupPermissionsResult(String[] permissions, int requestCode, int[] results) {
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.results = results;
    }
}
