package com.quaviro.androidlibs.sqpermissions;

/**
 * A empty callback for processing only one of the callbacks.<br/>
 * It can be used as a starting point for simple implementations.<br/>
 */
public class OnSimpleMultiPermissionsRequestListener implements OnMultiPermissionsRequestListener {
    /**
     * All three callbacks do nothing, so subclasses override only what they need. The request
     * wrappers rely on this to ignore unrelated results.
     */
    @Override
    public void onPermissionRequestResult(PermissionResult permissionResult) {

    }

    @Override
    public void onGroupPermissionsRequestResult(GroupPermissionsResult groupPermissionsResult) {

    }

    @Override
    public void onMultiPermissionsRequestCompleted() {

    }
}
