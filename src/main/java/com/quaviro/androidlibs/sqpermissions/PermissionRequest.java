/*
 * Builds a request for one permission, with its rationale title and description set through
 * chained setters. request submits it to the PermissionsManager singleton as a batch of one entry.
 * The inner RequestPermission listener passes only the single-permission result on to the caller's
 * listener.
 */
package com.quaviro.androidlibs.sqpermissions;

import android.content.Context;

import com.zennetra.core.basics.Preconditions;

/**
 * A single permission request.<br/>
 */
public final class PermissionRequest {
    public  int requestCode;
    public  String permission;
    public  String rationaleTitle;
    public  String rationaleDescription;

    public PermissionRequest(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * <p>设置权限名</p>
     * @param permission permission名
     * @return 对象本身
     */
    public PermissionRequest setPermission(String permission) {
        this.permission = permission;
        return this;
    }

    /**
     * <p>设置权限说明标题</p>
     * @param rationaleTitle 权限说明标题
     * @return 对象本身
     */
    public PermissionRequest setRationaleTitle(String rationaleTitle) {
        this.rationaleTitle = rationaleTitle;
        return this;
    }

    /**
     * <p>设置权限说明描述</p>
     * @param rationaleDescription 权限说明描述
     * @return 对象本身
     */
    public PermissionRequest setRationaleDescription(String rationaleDescription) {
        this.rationaleDescription = rationaleDescription;
        return this;
    }

    /**
     * <p>权限申请</p>
     * @param context 上下文
     * @param onPermissionRequestListener 请求回调
     */
    public void request(Context context, OnPermissionRequestListener onPermissionRequestListener) {
        // All five checks run before the manager is reached, so any missing value throws and
        // nothing is started. Empty strings are accepted.
        Preconditions.checkNotNull(permission);
        Preconditions.checkNotNull(rationaleTitle);
        Preconditions.checkNotNull(rationaleDescription);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(onPermissionRequestListener);

        // If the manager already has a batch running, it returns without starting this one, and
        // the caller's listener is never called.
        PermissionsManager.getInstance().request(
                context,
                new RequestPermissions[] {
                        new RequestPermissions(requestCode, permission, rationaleTitle, rationaleDescription)
                }, new RequestPermission(this, onPermissionRequestListener));
    }

    /**
     * Group results and the completion call fall through to the empty base class methods. The
     * constructor does not keep its permissionRequest argument.
     */
    public class RequestPermission extends OnSimpleMultiPermissionsRequestListener {
        public final OnPermissionRequestListener onPermissionRequestListener;

        public RequestPermission(PermissionRequest permissionRequest, OnPermissionRequestListener onPermissionRequestListener) {
            this.onPermissionRequestListener = onPermissionRequestListener;
        }

        @Override
        public void onPermissionRequestResult(PermissionResult permissionResult) {
            // The manager builds this result from the first permission and the first result slot
            // of the entry.
            onPermissionRequestListener.onPermissionRequestResult(permissionResult);
        }
    }
}
