/*
 * Holds the four server base URLs the SDK uses: account, pay, event tracking and BI callback. An
 * instance comes from the four-argument constructor, from the fluent Builder, or from the online()
 * and beta() presets, which fill a builder from the public constants. There are no setters, so an
 * instance never changes after it is built.
 */
package com.eg.sdk;

/**
 * 定义SDK服务器域名，推荐使用 {@link Builder} 构建实例。<br/>
 *
 * <p>线上与测试环境构建，可使用以下两个快捷构建方法: {@link #online()}, {@link #beta()}
 */
public class EGEnvironment {
    private String mSdkAccountUrl;
    private String mSdkPayUrl;
    private String mTrackUrl;
    private String mBIUrl;

    /**
     * Leaves all four URLs null; nothing in this class checks for that.
     */
    public EGEnvironment() {}

    public EGEnvironment(String sdkAccountUrl,
                         String sdkPayUrl,
                         String trackUrl,
                         String biUrl) {
        mSdkAccountUrl = sdkAccountUrl;
        mSdkPayUrl = sdkPayUrl;
        mTrackUrl = trackUrl;
        mBIUrl = biUrl;
    }

    public String getSdkAccountUrl() {
        return mSdkAccountUrl;
    }

    public String getSdkPayUrl() {
        return mSdkPayUrl;
    }

    public String getTrackUrl() {
        return mTrackUrl;
    }

    public String getBIUrl() {
        return mBIUrl;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each setter stores one value and returns the same builder for chaining. build() passes any
     * URL that was never set to the constructor as null, and every call creates a separate
     * instance.
     */
    public static final class Builder {

        private String mSdkAccountUrl;
        private String mSdkPayUrl;
        private String mTrackUrl;
        private String mBIUrl;

        public Builder sdkAccountUrl(String sdkAccountUrl) {
            mSdkAccountUrl = sdkAccountUrl;
            return this;
        }

        public Builder sdkPayUrl(String sdkPayUrl) {
            mSdkPayUrl = sdkPayUrl;
            return this;
        }

        public Builder trackUrl(String trackUrl) {
            mTrackUrl = trackUrl;
            return this;
        }

        public Builder BIUrl(String biUrl) {
            mBIUrl = biUrl;
            return this;
        }

        public EGEnvironment build() {
            return new EGEnvironment(mSdkAccountUrl, mSdkPayUrl, mTrackUrl, mBIUrl);
        }
    }

    /**
     * 线上环境
     */
    public static final String PROD_SDK_ACCOUNT_URL = "https://account.sdk-host.example/";
    public static final String PROD_SDK_PAY_URL = "https://pay.sdk-host.example/";
    public static final String PROD_TRACK_URL = "https://event.sdk-host.example/point/track";
    public static final String PROD_BI_URL = "https://bi-api.sdk-host.example/api/bi/ad/callback/pay_callback";

    /**
     * Production preset, built from the PROD_ constants through the builder.
     */
    public static EGEnvironment online() {
        return builder()
                .sdkAccountUrl(PROD_SDK_ACCOUNT_URL)
                .sdkPayUrl(PROD_SDK_PAY_URL)
                .trackUrl(PROD_TRACK_URL)
                .BIUrl(PROD_BI_URL)
                .build();
    }

    /**
     * 测试环境
     */
    public static final String BETA_SDK_ACCOUNT_URL = "https://beta-account.sdk-host.example/";
    public static final String BETA_SDK_PAY_URL = "https://beta-pay-account.sdk-host.example/";
    public static final String BETA_TRACK_URL = "https://beta-event.sdk-host.example/point/track";
    /**
     * This value equals PROD_BI_URL, so the beta and online presets send BI callbacks to the same
     * endpoint.
     */
    public static final String BETA_BI_URL = "https://bi-api.sdk-host.example/api/bi/ad/callback/pay_callback";

    /**
     * Test preset: the account, pay and track URLs are the beta- hosts, and the BI URL is the
     * shared one.
     */
    public static EGEnvironment beta() {
        return builder()
                .sdkAccountUrl(BETA_SDK_ACCOUNT_URL)
                .sdkPayUrl(BETA_SDK_PAY_URL)
                .trackUrl(BETA_TRACK_URL)
                .BIUrl(BETA_BI_URL)
                .build();
    }
}
