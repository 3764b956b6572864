/*
 * Holds the settings of several third-party services as fifteen fields, fourteen Strings and the
 * int gameMode, each with a plain getter and setter and a String constant whose value is that
 * field's exact name. Getters and setters only read and write the field, with no checks or
 * conversion, so null and empty strings are kept as given. Nothing in the code links a constant to
 * its field, so renaming one leaves the other unchanged. toString prints every field on one line.
 */
package com.quaviro.sdk.plugins.bingoui.model;

public class ThirdPartyInfo {
    /**
     * Constant names drop the camel-case word breaks, APPIDWX for appIdWX, except
     * APP_APPEND_VERSION, which splits words with underscores; in every case the string value
     * matches the field name letter for letter.
     */
    public static final String APP_APPEND_VERSION="appAppendVersion";
    /**
     * GAMEMODE is the only key whose field is an int; the other fourteen name String fields.
     */
    public static final String GAMEMODE="gameMode";

    public static final String ADAPPID="adAppId";
    public static final String ADAPPKEY="adAppKey";
    public static final String APPIDWX="appIdWX";
    public static final String APPIDTT="appIdTT";
    public static final String APPIDBUGLY ="appIdBugly";
    public static final String SHANYANOAUTHAPPID ="shanyanOauthAppId";
    public static final String TAPTAPCLIENTID ="taptapClientId";
    public static final String TAPTAPCLIENTTOKENID ="taptapClientTokenId";
    public static final String GRAVITYAPPID ="gravityAppId";
    public static final String GRAVITYACCESSTOKEN ="gravityAccessToken";
    public static final String GRAVITYAESKEY ="gravityAesKey";
    public static final String RANGERSAPPID ="rangersAppId";
    public static final String TTGAMEAPPID ="ttGameAppId";

    /**
     * With no declared constructor, every String field starts null until its setter is called.
     */
    private String appAppendVersion;
    /**
     * gameMode starts at 0, so an instance never set cannot be told apart from one set to 0.
     */
    private int gameMode;
    private String adAppId;
    private String adAppKey;
    private String appIdWX;
    private String appIdTT;
    private String appIdBugly;
    private String shanyanOauthAppId;
    private String taptapClientId;
    private String taptapClientTokenId;
    private String gravityAppId;
    private String gravityAccessToken;
    private String gravityAesKey;

    private String rangersAppId;
    private String ttGameAppId;

    public String getAppAppendVersion() {
        return appAppendVersion;
    }

    /**
     * Returns the primitive, so unlike the other getters it never returns null.
     */
    public int getGameMode() {
        return gameMode;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public String getAdAppKey() {
        return adAppKey;
    }

    public String getAppIdWX() {
        return appIdWX;
    }

    public String getAppIdTT() {
        return appIdTT;
    }

    public String getAppIdBugly() {
        return appIdBugly;
    }

    public String getShanyanOauthAppId() {
        return shanyanOauthAppId;
    }

    public String getTaptapClientId() {
        return taptapClientId;
    }

    public String getTaptapClientTokenId() {
        return taptapClientTokenId;
    }

    public String getGravityAppId() {
        return gravityAppId;
    }

    public String getGravityAccessToken() {
        return gravityAccessToken;
    }

    public String getGravityAesKey() {
        return gravityAesKey;
    }

    public String getRangersAppId() {
        return rangersAppId;
    }

    public String getTtGameAppId() {
        return ttGameAppId;
    }

    /**
     * Each setter stores its argument as passed, null included, and a later call replaces the
     * earlier value.
     */
    public void setAppAppendVersion(String appAppendVersion) {
        this.appAppendVersion = appAppendVersion;
    }

    /**
     * Any int is accepted; no range is checked.
     */
    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public void setAdAppKey(String adAppKey) {
        this.adAppKey = adAppKey;
    }

    public void setAppIdWX(String appIdWX) {
        this.appIdWX = appIdWX;
    }

    public void setAppIdTT(String appIdTT) {
        this.appIdTT = appIdTT;
    }

    public void setAppIdBugly(String appIdBugly) {
        this.appIdBugly = appIdBugly;
    }

    public void setShanyanOauthAppId(String shanyanOauthAppId) {
        this.shanyanOauthAppId = shanyanOauthAppId;
    }

    public void setTaptapClientId(String taptapClientId) {
        this.taptapClientId = taptapClientId;
    }

    public void setTaptapClientTokenId(String taptapClientTokenId) {
        this.taptapClientTokenId = taptapClientTokenId;
    }

    public void setGravityAppId(String gravityAppId) {
        this.gravityAppId = gravityAppId;
    }

    public void setGravityAccessToken(String gravityAccessToken) {
        this.gravityAccessToken = gravityAccessToken;
    }

    public void setGravityAesKey(String gravityAesKey) {
        this.gravityAesKey = gravityAesKey;
    }

    public void setRangersAppId(String rangersAppId) {
        this.rangersAppId = rangersAppId;
    }

    public void setTtGameAppId(String ttGameAppId) {
        this.ttGameAppId = ttGameAppId;
    }

    @Override
    public String toString() {
        // Joins all fifteen fields in declaration order as name=value pairs, String values in
        // single quotes and gameMode bare; a null String prints as the word null within the
        // quotes, since string concatenation turns null into that word.
        return "ThirdPartyInfo{" +
                "appAppendVersion='" + appAppendVersion + '\'' +
                ", gameMode=" + gameMode +
                ", adAppId='" + adAppId + '\'' +
                ", adAppKey='" + adAppKey + '\'' +
                ", appIdWX='" + appIdWX + '\'' +
                ", appIdTT='" + appIdTT + '\'' +
                ", appIdBugly='" + appIdBugly + '\'' +
                ", shanyanOauthAppId='" + shanyanOauthAppId + '\'' +
                ", taptapClientId='" + taptapClientId + '\'' +
                ", taptapClientTokenId='" + taptapClientTokenId + '\'' +
                ", gravityAppId='" + gravityAppId + '\'' +
                ", gravityAccessToken='" + gravityAccessToken + '\'' +
                ", gravityAesKey='" + gravityAesKey + '\'' +
                ", rangersAppId='" + rangersAppId + '\'' +
                ", ttGameAppId='" + ttGameAppId + '\'' +
                '}';
    }
}
