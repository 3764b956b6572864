/*
 * Wraps the targetOsVersion integer from an OS-update popup's osUpdateData as an immutable value
 * with value equality.
 */
package com.eg.sdk.internal.service.entity;

import java.util.Objects;

import org.json.JSONObject;

/**
 * 系统/类型更新类 popupConfig 的 osUpdateData 载荷，结构示例：
 * <pre>
 * "osUpdateData": {
 *   "targetOsVersion": 14
 * }
 * </pre>
 */
public final class OsUpdateData {

    /** 目标系统版本号 */
    private final int targetOsVersion;

    public OsUpdateData(int targetOsVersion) {
        this.targetOsVersion = targetOsVersion;
    }

    /** 目标系统版本号 */
    @SuppressWarnings("unused")
    public int getTargetOsVersion() {
        return targetOsVersion;
    }

    /**
     * 从协议 JSON 解析
     */
    public static OsUpdateData fromJson(JSONObject json) {
        // A missing or non-numeric targetOsVersion becomes 0.
        int targetOsVersion = json.optInt("targetOsVersion", 0);

        return new OsUpdateData(targetOsVersion);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OsUpdateData)) return false;
        OsUpdateData that = (OsUpdateData) o;
        // Equality and the hash both use only targetOsVersion, so two payloads with the same
        // number are interchangeable.
        return targetOsVersion == that.targetOsVersion;
    }

    @Override
    public int hashCode() {
        return Objects.hash(targetOsVersion);
    }

    @Override
    public String toString() {
        return "OsUpdateData{" +
            "targetOsVersion=" + targetOsVersion +
            '}';
    }
}
