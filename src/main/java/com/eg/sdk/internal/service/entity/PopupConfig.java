/*
 * Holds one popup's settings: its kind, priority, texts, buttons, and optional app-update,
 * OS-update and extra payloads. fromJson builds an instance leniently, turning absent or malformed
 * entries into defaults or nulls, and the constructor maps a null type to CUSTOM. The close-ban
 * flag and the negative button stay writable, so a later processing step can adjust them after
 * parsing. compareTo puts higher priorities first, while equals and hashCode cover every field,
 * with extraData taken as JSON text.
 */
package com.eg.sdk.internal.service.entity;

import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

public final class PopupConfig implements Comparable<PopupConfig> {
    private final String id;
    private final PopupType type;
    private final int priority;
    private final String title;
    private final String content;
    /**
     * Not final: setBanCloseButton may change it after construction, and equals and hashCode read
     * its current value.
     */
    private boolean isBanCloseButton;
    /**
     * The interval check compares it with differences of System.currentTimeMillis, so it is in
     * milliseconds; zero or a negative value disables that check.
     */
    private final long displayInterval;
    private final boolean dontShowNextTimeSwitch;
    private final ButtonConfig positiveButton;
    /**
     * Not final, so popup processing can replace or clear it; null means there is no negative
     * button.
     */
    private ButtonConfig negativeButton;
    private final AppUpdateData appUpdateData;
    private final OsUpdateData osUpdateData;
    private final JSONObject extraData;

    public PopupConfig(
        String id,
        PopupType type,
        int priority,
        String title,
        String content,
        boolean isBanCloseButton,
        long displayInterval,
        boolean dontShowNextTimeSwitch,
        ButtonConfig positiveButton,
        ButtonConfig negativeButton,
        AppUpdateData appUpdateData,
        OsUpdateData osUpdateData,
        JSONObject extraData
    ) {
        this.id = id;
        // A null type becomes CUSTOM, so getType never returns null.
        this.type = type == null ? PopupType.CUSTOM : type;
        this.priority = priority;
        this.title = title;
        this.content = content;
        this.isBanCloseButton = isBanCloseButton;
        this.displayInterval = displayInterval;
        this.dontShowNextTimeSwitch = dontShowNextTimeSwitch;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.appUpdateData = appUpdateData;
        this.osUpdateData = osUpdateData;
        this.extraData = extraData;
    }

    public String getId() {
        return id;
    }

    public PopupType getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isBanCloseButton() {
        return isBanCloseButton;
    }

    public void setBanCloseButton(boolean banCloseButton) {
        isBanCloseButton = banCloseButton;
    }

    public long getDisplayInterval() {
        return displayInterval;
    }

    public boolean isDontShowNextTimeSwitch() {
        return dontShowNextTimeSwitch;
    }

    public ButtonConfig getPositiveButton() {
        return positiveButton;
    }

    public ButtonConfig getNegativeButton() {
        return negativeButton;
    }

    public void setNegativeButton(ButtonConfig negativeButton) {
        this.negativeButton = negativeButton;
    }

    public AppUpdateData getAppUpdateData() {
        return appUpdateData;
    }

    public OsUpdateData getOsUpdateData() {
        return osUpdateData;
    }

    public JSONObject getExtraData() {
        return extraData;
    }

    /**
     * Returns the other config's priority minus this one, so higher priorities sort first: with
     * this at 5 and another at 2, 2 - 5 = -3 puts this ahead, and a PriorityQueue polls the
     * highest priority first.
     */
    @Override
    public int compareTo(PopupConfig another) {
        return another.priority - priority;
    }


    /**
     * Text fields missing from the object come back as empty strings (org.json optString), numbers
     * and flags default to 0 and false, and each nested section is null unless its key holds a
     * JSON object.
     */
    public static PopupConfig fromJson(JSONObject json) {
        //解析枚举
        String typeStr = json.optString("type", "CUSTOM");
        // The name is upper-cased with Locale.ROOT, so "app_update" maps to APP_UPDATE under any
        // device locale; a name matching no constant makes valueOf throw and falls back to CUSTOM,
        // the same default used when the key is absent.
        PopupType type;
        try {
            type = PopupType.valueOf(typeStr.toUpperCase(Locale.ROOT));
        } catch (Throwable e) {
            type = PopupType.CUSTOM;
        }

        ButtonConfig positiveButton = null;
        // optJSONObject gives null for a missing key or a non-object value, which leaves the
        // button null; the three sections below follow the same rule.
        JSONObject positiveButtonJson = json.optJSONObject("positiveButton");
        if (positiveButtonJson != null) {
            positiveButton = ButtonConfig.fromJson(positiveButtonJson);
        }

        ButtonConfig negativeButton = null;
        JSONObject negativeButtonJson = json.optJSONObject("negativeButton");
        if (negativeButtonJson != null) {
            negativeButton = ButtonConfig.fromJson(negativeButtonJson);
        }

        AppUpdateData appUpdateData = null;
        JSONObject appUpdateDataJson = json.optJSONObject("appUpdateData");
        if (appUpdateDataJson != null) {
            appUpdateData = AppUpdateData.fromJson(appUpdateDataJson);
        }

        OsUpdateData osUpdateData = null;
        JSONObject osUpdateDataJson = json.optJSONObject("osUpdateData");
        if (osUpdateDataJson != null) {
            osUpdateData = OsUpdateData.fromJson(osUpdateDataJson);
        }

        // A missing key yields 0, which the processor treats as no interval.
        long displayInterval = json.has("displayInterval") ? json.optLong("displayInterval") : 0;

        JSONObject extraData = json.optJSONObject("extraData");

        return new PopupConfig(
            json.optString("id"),
            type,
            json.optInt("priority", 0),
            json.optString("title"),
            json.optString("content"),
            json.optBoolean("isBanCloseButton", false),
            displayInterval,
            json.optBoolean("dontShowNextTimeSwitch", false),
            positiveButton,
            negativeButton,
            appUpdateData,
            osUpdateData,
            extraData
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof PopupConfig)) return false;
        PopupConfig that = (PopupConfig) o;
        // Compares every field the constructor sets; buttons and update payloads are compared
        // through their own equals.
        return priority == that.priority
            && isBanCloseButton == that.isBanCloseButton
            && dontShowNextTimeSwitch == that.dontShowNextTimeSwitch
            && Objects.equals(this.id, that.id)
            && this.type == that.type
            && Objects.equals(this.title, that.title)
            && Objects.equals(this.content, that.content)
            && Objects.equals(this.displayInterval, that.displayInterval)
            && Objects.equals(this.positiveButton, that.positiveButton)
            && Objects.equals(this.negativeButton, that.negativeButton)
            && Objects.equals(this.appUpdateData, that.appUpdateData)
            && Objects.equals(this.osUpdateData, that.osUpdateData)
            && Objects.equals(extraDataText(this.extraData), extraDataText(that.extraData));
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals, including extraData's text, so equal configs get equal
        // hashes.
        return Objects.hash(
            id,
            type,
            priority,
            title,
            content,
            isBanCloseButton,
            displayInterval,
            dontShowNextTimeSwitch,
            positiveButton,
            negativeButton,
            appUpdateData,
            osUpdateData,
            extraDataText(extraData)
        );
    }

    // JSONObject has no value equality, so extraData is compared and hashed by its JSON text.
    private static String extraDataText(JSONObject json) {
        return json == null ? null : json.toString();
    }

    @Override
    public String toString() {
        return "PopupConfig{" +
            "id='" + id + '\'' +
            ", type=" + type +
            ", priority=" + priority +
            ", title='" + title + '\'' +
            ", content='" + content + '\'' +
            ", isBanCloseButton=" + isBanCloseButton +
            ", displayInterval=" + displayInterval +
            ", dontShowNextTimeSwitch=" + dontShowNextTimeSwitch +
            ", positiveButton=" + positiveButton +
            ", negativeButton=" + negativeButton +
            ", appUpdateData=" + appUpdateData +
            ", osUpdateData=" + osUpdateData +
            ", extraData=" + extraData +
            '}';
    }
}
