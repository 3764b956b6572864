/*
 * Holds the settings for one app update: its id, message, URL and version, how the package is
 * downloaded, whether the update is forced, which update method is used, and a browser-display
 * flag. The int constants give the allowed values for the int fields. The three source-retention
 * annotations mark setter parameters. The class is a plain mutable bean, and its setters store
 * whatever they are given without validation.
 */
package com.quaviro.androidlibs.download.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 更新配置
 */

public class UpdateConfig {

    /**
     * Allowed values for downloadWay, passed through setDownloadWay.
     */
    public static final int DOWNLOAD_WAY_INNER = 1;// SDK内下载
    public static final int DOWNLOAD_WAY_EXTERNAL = 2;// 浏览器下载
    public static final int UPDATE_TYPE_OPTIONAL = 0;// 非强制下载
    public static final int UPDATE_TYPE_FORCE = 1;// 强制下载
    /**
     * Allowed values for updateMethod, passed through setUpdateMethod.
     */
    public static final int UPDATE_METHOD_SDK = 1;// SDK正常更新方式
    public static final int UPDATE_METHOD_TAPTAP = 2;// 调用taptap更新方式

    /**
     * These marker annotations have no members and are dropped at compile time, so they document
     * which values a parameter takes but restrict nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
    public @interface DownloadWay {
    }
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
    public @interface UpdateMethod {
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
    public @interface isForce {
    }


    private String updateId;//更新id
    private String updateMsg;//更新内容描述
    private String updateUrl;//更新内容
    private String updateVersion;//更新版本
    /**
     * Defaults for a fresh config: download inside the SDK, a forced update, the SDK update
     * method, and showUpdateByBrowser set to true.
     */
    private int downloadWay=DOWNLOAD_WAY_INNER;//更新类型
    private boolean isForce=true;//是否为强制更新
    private int updateMethod=UPDATE_METHOD_SDK;//更新方式:1.sdk更新 2.taptap更新
    private boolean showUpdateByBrowser=true;//是否通过浏览器展示更新

    public String getUpdateId() {
        return updateId;
    }

    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public int getDownloadWay() {
        return downloadWay;
    }

    public void setDownloadWay(@DownloadWay int downloadWay) {
        this.downloadWay = downloadWay;
    }

    public boolean getisForce() {
        return isForce;
    }

    public void setisForce(@isForce boolean isForce) {
        this.isForce = isForce;
    }

    public int getUpdateMethod() {
        return updateMethod;
    }

    /**
     * Stores any int unchanged; nothing checks that it is UPDATE_METHOD_SDK or
     * UPDATE_METHOD_TAPTAP.
     */
    public void setUpdateMethod(@UpdateMethod int updateMethod) {
        this.updateMethod = updateMethod;
    }

    public boolean isShowUpdateByBrowser() {
        return showUpdateByBrowser;
    }

    public void setShowUpdateByBrowser(boolean showUpdateByBrowser) {
        this.showUpdateByBrowser = showUpdateByBrowser;
    }
}
