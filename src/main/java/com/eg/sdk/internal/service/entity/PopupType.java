/*
 * Lists the three popup kinds that parsing and processing branch on.
 */
package com.eg.sdk.internal.service.entity;

public enum PopupType {
    /**
     * 自定义弹窗
     */
    CUSTOM,

    /**
     * 应用更新
     */
    APP_UPDATE,

    /**
     * 系统更新
     */
    OS_UPDATE;

}
