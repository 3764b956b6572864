/*
 * Result of a single permission request: its name, its request code and its grant result, taken
 * from slot 0 of the entry.
 */
package com.quaviro.androidlibs.sqpermissions;

/**
 * A single permission request.<br/>
 */
public final class PermissionResult {
    public final String permission;
    public final int requestCode;
    public final int result;

    public PermissionResult(String permission, int requestCode, int result) {
        this.permission = permission;
        this.requestCode = requestCode;
        this.result = result;
    }
}
