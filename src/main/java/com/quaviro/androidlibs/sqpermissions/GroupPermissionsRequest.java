/*
 * Builds a request for several permissions that share one request code and one rationale title and
 * description, set through chained setters. request checks the fields and arguments, wraps them in
 * a single RequestPermissions entry and submits it to the PermissionsManager singleton.
 * GroupRequestListener adapts the manager's multi-permission listener to the caller's group
 * listener, passing on only the group result.
 */
package com.quaviro.androidlibs.sqpermissions;

import android.content.Context;

import com.zennetra.core.basics.Preconditions;

/**
 * A grouped permissions request.<br/>
 */
public final class GroupPermissionsRequest {
    public int requestCode;
    public String[] permissions;
    public String rationaleTitle;
    public String rationaleDescription;

    public GroupPermissionsRequest(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * <p>设置权限集合</p>
     * @param permissions permission名集合
     * @return 对象本身
     */
    public GroupPermissionsRequest setPermissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * <p>设置权限说明标题</p>
     * @param rationaleTitle 权限说明标题
     * @return 对象本身
     */
    public GroupPermissionsRequest setRationaleTitle(String rationaleTitle) {
        this.rationaleTitle = rationaleTitle;
        return this;
    }

    /**
     * <p>设置权限说明描述</p>
     * @param rationaleDescription 权限说明描述
     * @return 对象本身
     */
    public GroupPermissionsRequest setRationaleDescription(String rationaleDescription) {
        this.rationaleDescription = rationaleDescription;
        return this;
    }

    /**
     * <p>权限申请</p>
     * @param context 上下文
     * @param onGroupPermissionsRequestListener 请求回调
     */
    public void request(Context context, OnGroupPermissionsRequestListener onGroupPermissionsRequestListener) {
        // The fields are checked before context and listener, so an incomplete request fails
        // first. Any failed check throws before the manager is reached, and nothing is started.
        validatePermissions();
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(onGroupPermissionsRequestListener);

        // If the manager already has a batch in progress, it returns without starting this one,
        // and the caller's listener is never called.
        PermissionsManager.getInstance().request(
                context,
                new RequestPermissions[] {
                        new RequestPermissions(requestCode, permissions, rationaleTitle, rationaleDescription)
                }, new GroupRequestListener(this, onGroupPermissionsRequestListener));
    }

    /**
     * Throws for a null or empty array, for any null entry, and for a null title or description.
     * Empty strings pass. MultiPermissionsRequest.addGroupPermissionsRequest runs the same checks.
     */
    public void validatePermissions() {
        Preconditions.checkNotNull(permissions);
        if (permissions.length == 0) {
            throw new IllegalArgumentException("permissions is empty.");
        } else {
            for (String permission : permissions) {
                Preconditions.checkNotNull(permission);
            }
        }
        Preconditions.checkNotNull(rationaleTitle);
        Preconditions.checkNotNull(rationaleDescription);
    }

    /**
     * Only onGroupPermissionsRequestResult is forwarded. Single-permission results and the
     * completion call fall through to the empty base class methods. The constructor does not keep
     * its permissionsRequest argument.
     */
    public class GroupRequestListener extends OnSimpleMultiPermissionsRequestListener {
        public final OnGroupPermissionsRequestListener onGroupPermissionsRequestListener;

        public GroupRequestListener(GroupPermissionsRequest permissionsRequest, OnGroupPermissionsRequestListener onGroupPermissionsRequestListener) {
            this.onGroupPermissionsRequestListener = onGroupPermissionsRequestListener;
        }

        @Override
        public void onGroupPermissionsRequestResult(GroupPermissionsResult groupPermissionsResult) {
            onGroupPermissionsRequestListener.onGroupPermissionsRequestResult(groupPermissionsResult);
        }
    }
}
