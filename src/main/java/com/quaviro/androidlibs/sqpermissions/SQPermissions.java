package com.quaviro.androidlibs.sqpermissions;

import android.Manifest;
import android.content.Context;

import com.quaviro.androidlibs.download.ResourceUtils;

/**
 * Facade Class Pattern.
 *
 */
public final class SQPermissions {

    /**
     * Obtained once when the class loads; every method here delegates to this same manager.
     */
    public static final PermissionsManager permissionMgr = PermissionsManager.getInstance();

    /**
     * Check whether the given context has permission.
     *
     * @param context the context to check
     * @return true if the context has been granted this permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        return permissionMgr.hasPermission(context, permission);
    }

    /**
     * Request the phone state permission.
     *
     * @param permissionRequestCode the request code to match against when the
     *                              result arrives.
     * @param permissionRequestListener callback of request permissions result
     */
    public static void requestPhoneStatePermissions(Context context, int permissionRequestCode,
                                                    OnPermissionRequestListener permissionRequestListener) {
        // Single-permission request: the listener gets the result for this request code only.
        permissionMgr.createPermissionRequest(permissionRequestCode)
                .setPermission(Manifest.permission.READ_PHONE_STATE)
                .setRationaleTitle(context.getString(ResourceUtils.getStringId(context,
                        "phone_state_permission_rationale_title")))
                .setRationaleDescription(context.getString(ResourceUtils.getStringId(context,
                        "phone_state_permission_rationale_description")))
                .request(context, permissionRequestListener);
    }

    /**
     * Request the camera permission.
     *
     * @param permissionRequestCode the request code to match against when the
     *                              result arrives.
     * @param permissionRequestListener callback of request permissions result
     */
    public static void requestCameraPermission(Context context, int permissionRequestCode,
                                               OnPermissionRequestListener permissionRequestListener) {
        // Same pattern as the phone state request, with the camera permission and its own
        // rationale strings.
        permissionMgr.createPermissionRequest(permissionRequestCode)
                .setPermission(Manifest.permission.CAMERA)
                .setRationaleTitle(context.getString(ResourceUtils.getStringId(context,
                        "camera_permission_rationale_title")))
                .setRationaleDescription(context.getString(ResourceUtils.getStringId(context,
                        "camera_permission_rationale_description")))
                .request(context, permissionRequestListener);
    }

    /**
     * Request the record audio permission.
     *
     * @param permissionRequestCode the request code to match against when the
     *                              result arrives.
     * @param permissionRequestListener callback of request permissions result
     */
    public static void requestRecordAudioPermission(Context context, int permissionRequestCode,
                                                    OnPermissionRequestListener permissionRequestListener) {
        // Same pattern, with the record audio permission and its own rationale strings.
        permissionMgr.createPermissionRequest(permissionRequestCode)
                .setPermission(Manifest.permission.RECORD_AUDIO)
                .setRationaleTitle(context.getString(ResourceUtils.getStringId(context,
                        "record_audio_permission_rationale_title")))
                .setRationaleDescription(context.getString(ResourceUtils.getStringId(context,
                        "record_audio_permission_rationale_description")))
                .request(context, permissionRequestListener);
    }

    /**
     * Request the physical activity permission.
     *
     * @param permissionRequestCode the request code to match against when the
     *                              result arrives.
     * @param permissionRequestListener callback of request permissions result
     */
    public static void requestPhysicalActivityPermission(Context context, int permissionRequestCode,
                                                         OnPermissionRequestListener permissionRequestListener) {
        // Same pattern, with the activity recognition permission and its own rationale strings.
        permissionMgr.createPermissionRequest(permissionRequestCode)
                .setPermission(Manifest.permission.ACTIVITY_RECOGNITION)
                .setRationaleTitle(context.getString(ResourceUtils.getStringId(context,
                        "physical_activity_permission_rationale_title")))
                .setRationaleDescription(context.getString(ResourceUtils.getStringId(context,
                        "physical_activity_permission_rationale_description")))
                .request(context, permissionRequestListener);
    }

    /**
     * Request the storage permissions.
     *
     * @param permissionRequestCode the request code to match against when the
     *                              result arrives.
     * @param groupPermissionsRequestListener callback of request permissions result
     */
    public static void requestStoragePermissions(Context context, int permissionRequestCode,
                                                 OnGroupPermissionsRequestListener groupPermissionsRequestListener) {
        // Group request: both storage permissions are requested together under one shared
        // rationale, and the group listener receives the combined result.
        permissionMgr.createGroupPermissionsRequest(permissionRequestCode)
                .setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .setRationaleTitle(context.getString(ResourceUtils.getStringId(context,
                        "storage_permissions_rationale_title")))
                .setRationaleDescription(context.getString(ResourceUtils.getStringId(context,
                        "storage_permissions_rationale_description")))
                .request(context, groupPermissionsRequestListener);
    }


    /**
     * Create a PermissionRequest builder that can choose to request a permission.
     */
    public static PermissionRequest createPermissionRequest(int permissionRequestCode) {
        // Returns a builder; nothing is requested until its request method is called.
        return permissionMgr.createPermissionRequest(permissionRequestCode);
    }

    /**
     * Create a GroupPermissionsRequest builder that can choose to request a group of permissions.
     */
    public static GroupPermissionsRequest createGroupPermissionsRequest(int permissionRequestCode) {
        // Returns a group builder; as with single requests, nothing happens until request is
        // called on it.
        return permissionMgr.createGroupPermissionsRequest(permissionRequestCode);
    }

    /**
     * Creates a MultiPermissionsRequest builder that can choose to request multiple
     * permissions or groups of permissions. The requests are executed serially.
     */
    public static MultiPermissionsRequest createMultiPermissionsRequest() {
        return permissionMgr.createMultiPermissionsRequest();
    }

}
