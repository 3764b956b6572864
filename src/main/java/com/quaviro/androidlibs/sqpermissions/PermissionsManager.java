package com.quaviro.androidlibs.sqpermissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zennetra.core.basics.Preconditions;
import com.quaviro.sdk.common.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Permissions application manager.<br/>
 */
public final class PermissionsManager {
    /**
     * Process-wide singleton that runs at most one batch of permission requests at a time.
     */
    public static final String TAG = "Bingo.PermissionsManager";
    public final static PermissionsManager permissionMgr = new PermissionsManager();
    /**
     * Values of the public fields of Manifest.permission (the permission names, such as
     * "android.permission.CAMERA"), collected once when the class loads.
     */
    public static final List<String> fieldNameList = new ArrayList<>();
    public PermissionsRequestRationaleViewHolder permissionsRequestRationaleViewHolder;
    /**
     * Non-null while a batch is in progress. request() refuses to start another batch until this
     * is cleared.
     */
    public MultiPermissionsHolder multiPermissionsHolder = null;
    public boolean isFollowSystemFontSize = true;


    static {
        // If the class lookup fails, fieldNameList stays empty, and hasPermission then returns
        // true for every permission.
        try {
            //获取该类所有的字段
            Field pfields[] = Class.forName(Manifest.permission.class.getName()).getFields();
            int pFieldsLength = pfields.length;
            for (int i = 0; i < pFieldsLength; i++) {
                if (Modifier.isStatic(pfields[i].getModifiers())) {
                    fieldNameList.add(String.valueOf(pfields[i].get(null)));
                }
            }
            for (String p : fieldNameList)
                LogUtils.d(TAG, p);
        } catch (ClassNotFoundException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取PermissionsManager实例
     * @return Permission Manager
     */
    public static PermissionsManager getInstance() {
        return permissionMgr;
    }

    /**
     * 获取权限说明界面配置项
     * @return 权限说明界面配置项
     */
    public PermissionsRequestRationaleViewHolder getPermissionsRequestRationaleViewHolder() {
        return permissionsRequestRationaleViewHolder;
    }

    /**
     * 设置权限说明界面配置项
     * @param permissionsRequestRationaleViewHolder 权限说明界面配置项
     */
    public void setPermissionsRequestRationaleViewHolder(PermissionsRequestRationaleViewHolder permissionsRequestRationaleViewHolder) {
        this.permissionsRequestRationaleViewHolder = Preconditions.checkNotNull(permissionsRequestRationaleViewHolder);
    }


    /**
     * Set-up whether permission dialog follows system font size.<br/>
     *
     * @param isFollowSystemFontSize 权限说明界面是否随系统字体大小
     */
    public void setFollowSystemFontSize(boolean isFollowSystemFontSize) {
        this.isFollowSystemFontSize = isFollowSystemFontSize;
    }

    /**
     * Returns whether the permission description interface follows the system font size.<br/>
     * @return 权限说明界面是否随系统字体大小
     */
    public boolean isFollowSystemFontSize() {
        return isFollowSystemFontSize;
    }

    /**
     * <p>检查权限</p>
     * @param context 上下文
     * @param permission 权限：{@link android.Manifest.permission}
     * @return 权限是否已赋予
     */
    public boolean hasPermission(Context context, String permission) {
        // 如果版本号小于23，直接允许
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || fieldNameList.contains(permission) == false) {
            // Reached below API 23 or for a permission this system does not know. In both cases no
            // system check is made.
            return true;
        }
        //检查权限
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * <p>获取单个权限申请</p>
     * @param requestCode 请求码
     * @return permission request
     */
    public PermissionRequest createPermissionRequest(int requestCode) {
        return new PermissionRequest(requestCode);
    }

    /**
     * <p>获取组合权限申请</p>
     * @param requestCode 请求码
     * @return 组合权限申请
     */
    public GroupPermissionsRequest createGroupPermissionsRequest(int requestCode) {
        return new GroupPermissionsRequest(requestCode);
    }

    /**
     * <p>获取多权限申请</p>
     * @return 多权限申请
     */
    public MultiPermissionsRequest createMultiPermissionsRequest() {
        return new MultiPermissionsRequest();
    }

    /**
     * Starts a batch only when none is in progress; otherwise it returns silently and this
     * listener is never called. On M and later, RequestPermissionsActivity receives the entries.
     * On earlier builds, every permission is reported as granted straight away.
     */
    public void request(Context context, RequestPermissions[] multiRequestPermissions, OnMultiPermissionsRequestListener onMultiPermissionsRequestListener) {
        if (multiPermissionsHolder != null) { //串行申请权限
            return;
        }
        // Stored before any result arrives, so the synchronous path below can find it.
        multiPermissionsHolder = new MultiPermissionsHolder(multiRequestPermissions, onMultiPermissionsRequestListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //通过Activity依次申请所有权限
            Intent intent = new Intent(context, RequestPermissionsActivity.class);
            // Wrapped in an ArrayList and passed under the extra key "permissions".
            ArrayList<RequestPermissions> requestPermissionsList = new ArrayList<>(Arrays.asList(multiRequestPermissions));
            intent.putExtra("permissions", requestPermissionsList);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity))
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else { //主动触发，回写所有权限申请结果
            // Feeds each entry back through request(String[], int[]) in order, so all results and
            // the completion call are delivered before this method returns.
            for (RequestPermissions requestPermission : multiRequestPermissions) {
                //构造回写结果容器
                int[] grantResults = new int[requestPermission.permissions.length];
                //使用权限申请结果
                for (int i = 0; i < grantResults.length; i++) {
                    // Every permission in the entry is reported as granted without asking the
                    // system.
                    grantResults[i] = PackageManager.PERMISSION_GRANTED;
                }
                request(requestPermission.permissions, grantResults);
            }
        }
    }

    /**
     * Records grantResults for the entry currently awaited. A permissions array that differs from
     * that entry's array by Arrays.equals (same elements, same order) is not recorded, but the
     * completion check still runs. For example, with 3 entries the count goes 0, 1, 2, 3, and at 3
     * the listeners fire.
     */
    public void request(String[] permissions, int[] grantResults) {
        MultiPermissionsHolder multiPermissionsHolder = this.multiPermissionsHolder;
        // Calls that arrive after the batch has finished, or with no batch in progress, are
        // ignored.
        if (multiPermissionsHolder == null) return;
        RequestPermissions requestPermissions = multiPermissionsHolder.requestPermissions[multiPermissionsHolder.requestPermissionsCount];
        //request 判断permissions 以解决申请的是回调权限
        if (Arrays.equals(permissions, requestPermissions.permissions)) {
            multiPermissionsHolder.multiPermissionsResults[multiPermissionsHolder.requestPermissionsCount]
                    = new MultiPermissionsResult(requestPermissions.isGroupPermissions, requestPermissions.permissions, requestPermissions.requestCode, grantResults);
            multiPermissionsHolder.requestPermissionsCount++;
        }
        //一次性申请多权限
        if (multiPermissionsHolder.requestPermissions.length == multiPermissionsHolder.requestPermissionsCount) {
            //处理结果
            this.multiPermissionsHolder = null;
            // The field is cleared before any callback runs, so a listener may start a new batch.
            // The local reference keeps this batch's results.
            MultiPermissionsResult[] multiPermissionsResults = multiPermissionsHolder.multiPermissionsResults;
            for (MultiPermissionsResult multiPermissionsResult : multiPermissionsResults) {
                // Single entries report only permissions[0] and results[0]. Group entries report
                // the full arrays.
                if (!multiPermissionsResult.isGroupPermission) {
                    multiPermissionsHolder.onMultiPermissionsRequestListener.onPermissionRequestResult(new PermissionResult(
                            multiPermissionsResult.permissions[0], multiPermissionsResult.requestCode, multiPermissionsResult.results[0]));
                } else {
                    multiPermissionsHolder.onMultiPermissionsRequestListener.onGroupPermissionsRequestResult(new GroupPermissionsResult(
                            multiPermissionsResult.permissions, multiPermissionsResult.requestCode, multiPermissionsResult.results));
                }
            }
            // Fired once, after the callback for every entry.
            multiPermissionsHolder.onMultiPermissionsRequestListener.onMultiPermissionsRequestCompleted();
        }
    }
}
