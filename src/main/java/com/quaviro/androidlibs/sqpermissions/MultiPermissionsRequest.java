/*
 * Collects single and group permission requests into an ordered list and submits them together as
 * one batch to the PermissionsManager singleton. The caller's listener then gets one result per
 * entry, in list order, followed by a completion call.
 */
package com.quaviro.androidlibs.sqpermissions;

import android.content.Context;

import com.zennetra.core.basics.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Multiple, different types of permission requests.<br/>
 */
public class MultiPermissionsRequest {
    /**
     * The order of addition is the order in which results are matched and reported. The list is
     * public, so entries added to it directly skip the checks in the add methods.
     */
    public final List<RequestPermissions> requestPermissionsList = new ArrayList<>();

    /**
     * <p>添加一个单个权限申请</p>
     * @param permissionRequest 权限申请
     * @return 对象本身
     */
    public MultiPermissionsRequest addPermissionRequest(PermissionRequest permissionRequest) {
        // Each add checks its argument at once, so an incomplete request throws here rather than
        // when the batch is submitted.
        Preconditions.checkNotNull(permissionRequest);
        Preconditions.checkNotNull(permissionRequest.permission);
        Preconditions.checkNotNull(permissionRequest.rationaleTitle);
        Preconditions.checkNotNull(permissionRequest.rationaleDescription);
        requestPermissionsList.add(new RequestPermissions(permissionRequest.requestCode, permissionRequest.permission,
                permissionRequest.rationaleTitle, permissionRequest.rationaleDescription));
        return this;
    }

    /**
     * <p>添加一个组合权限申请</p>
     * @param groupPermissionsRequest 组合权限申请
     * @return 对象本身
     */
    public MultiPermissionsRequest addGroupPermissionsRequest(GroupPermissionsRequest groupPermissionsRequest) {
        Preconditions.checkNotNull(groupPermissionsRequest);
        groupPermissionsRequest.validatePermissions();
        requestPermissionsList.add(new RequestPermissions(groupPermissionsRequest.requestCode, groupPermissionsRequest.permissions,
                groupPermissionsRequest.rationaleTitle, groupPermissionsRequest.rationaleDescription));
        return this;
    }

    /**
     * <p>申请权限</p>
     * @param context 上下文
     * @param onMultiPermissionsRequestListener 回调
     */
    public void request(Context context, OnMultiPermissionsRequestListener onMultiPermissionsRequestListener) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(onMultiPermissionsRequestListener);
        // toArray copies the list into an array, so entries added after this call do not join the
        // running batch. If another batch is in progress, the manager drops this one silently.
        PermissionsManager.getInstance().request(
                context,
                requestPermissionsList.toArray(new RequestPermissions[0]),
                onMultiPermissionsRequestListener);
    }
}
