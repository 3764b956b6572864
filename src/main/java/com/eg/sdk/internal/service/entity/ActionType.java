package com.eg.sdk.internal.service.entity;

/**
 * 操作类型枚举，对应协议中的 actionType：
 * <ul>
 *   <li>{@link #CLOSE} - 仅关闭弹窗</li>
 *   <li>{@link #QUIT} - 退出流程</li>
 *   <li>{@link #JUMP} - 打开网页外链</li>
 *   <li>{@link #DOWNLOAD} - 跳转应用商店或下载 URL</li>
 *   <li>{@link #API} - 调用接口</li>
 * </ul>
 */
public enum ActionType {

    /** 仅关闭弹窗 */
    CLOSE,

    /** 退出流程 */
    QUIT,

    /** 打开网页外链 */
    JUMP,

    /** 跳转应用商店或下载链接 */
    DOWNLOAD,

    /** 调用接口 */
    API;

    /** actionValue 前缀：intent: — 解析 intent 链接 */
    public static final String PREFIX_ACTION_INTENT = "intent:";

    /** actionValue 前缀：market: — 直接跳转应用商店 */
    public static final String PREFIX_ACTION_MARKET = "market:";

    /** actionValue 前缀：url: — 浏览器打开 http/https 链接 */
    public static final String PREFIX_ACTION_URL = "url:";
}
