/*
 * Describes a popup button as an immutable text, action type and optional action value. fromJson
 * parses it leniently: a missing or unknown action type becomes CLOSE, a missing text becomes the
 * default cancel label, and an empty action value becomes null.
 */
package com.eg.sdk.internal.service.entity;

import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 统一按钮实体：text、actionType、actionValue。
 * 协议中的按钮子对象（如 positiveButton），三者含义如下：
 * <ul>
 *   <li><strong>text</strong> - 按钮展示文字，服务器下发用于界面显示。</li>
 *   <li><strong>actionType</strong> - 操作类型，如 CLOSE、QUIT、JUMP、DOWNLOAD、API。</li>
 *   <li><strong>actionValue</strong> - 操作所需参数，非 CLOSE、QUIT 时可能用到，如下载 URL、跳转链接。</li>
 * </ul>
 */
public final class ButtonConfig {

    /** 默认取消按钮的 text */
    private static final String CLOSE = "取消";

    private final String text;
    private final ActionType actionType;
    private final String actionValue;

    public ButtonConfig(String text, ActionType actionType, String actionValue) {
        this.text = text;
        this.actionType = actionType;
        this.actionValue = actionValue;
    }

    public ButtonConfig(String text, ActionType actionType) {
        this(text, actionType, null);
    }

    /** 按钮展示文字 */
    public String getText() {
        return text;
    }

    /** 操作类型 */
    public ActionType getActionType() {
        return actionType;
    }

    /** 操作所需参数（非 CLOSE、QUIT 时可能用到，如跳转链接；DOWNLOAD 时 actionValue 本身为下载链接；可为 null） */
    public String getActionValue() {
        return actionValue;
    }

    /**
     * 从协议 JSON 解析（actionType 为字符串名如 CLOSE、QUIT、JUMP、DOWNLOAD、API，可缺省；actionValue 可选，可缺省或空串视为 null）
     */
    public static ButtonConfig fromJson(JSONObject json) {
        // A missing actionType defaults to the CLOSE name, so the button then only closes the
        // popup.
        String actionTypeStr = json.optString("actionType", ActionType.CLOSE.name());

        ActionType actionType;
        try {
            // Upper-casing makes the match case-insensitive, for example "download" becomes
            // DOWNLOAD. Locale.ROOT keeps the result independent of the device language. An
            // unknown name such as "OPEN" throws IllegalArgumentException, which the catch turns
            // into CLOSE.
            actionType = ActionType.valueOf(actionTypeStr.toUpperCase(Locale.ROOT));
        } catch (Throwable e) {
            actionType = ActionType.CLOSE;
        }

        String actionValue = json.optString("actionValue");
        // An empty string is turned into null so callers can test for an absent value with a
        // single null check.
        if (actionValue != null && actionValue.isEmpty()) {
            actionValue = null;
        }

        return new ButtonConfig(
            json.optString("text", CLOSE),
            actionType,
            actionValue
        );
    }

    /**
     * 默认的取消按钮配置（CLOSE，无 actionValue）
     */
    public static ButtonConfig closeButton() {
        // Shares its label with the fromJson text default, so a button parsed without text or
        // actionType equals this one.
        return new ButtonConfig(CLOSE, ActionType.CLOSE);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ButtonConfig)) return false;
        ButtonConfig config = (ButtonConfig) o;
        // Enum constants are compared by identity; the strings are compared null-safely.
        return Objects.equals(text, config.text)
            && actionType == config.actionType
            && Objects.equals(actionValue, config.actionValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, actionType, actionValue);
    }

    @Override
    public String toString() {
        return "ButtonConfig{" +
            "text='" + text + '\'' +
            ", actionType=" + actionType +
            ", actionValue='" + actionValue + '\'' +
            '}';
    }
}
