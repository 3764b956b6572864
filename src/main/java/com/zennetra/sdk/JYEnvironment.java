/*
 * Holds the four endpoint base URLs the SDK uses: account, pay, event tracking and BI callback.
 * online() and beta() build the two preset sets from the constants through the Builder, and
 * builder() or the four-argument constructor give a custom set. No method of the class changes the
 * fields after construction, so an instance behaves as a fixed value that
 * JoyoSdk.configureEnvironment hands to the core.
 */
package com.zennetra.sdk;

import androidx.annotation.NonNull;

public class JYEnvironment {

    /**
     * Production set, read only by online().
     */
    public static final String PROD_SDK_ACCOUNT_URL = "https://account.vendor.example/";
    public static final String PROD_SDK_PAY_URL = "https://game-pay.vendor.example/";
    public static final String PROD_TRACK_URL = "https://event.vendor.example/point/track";
    public static final String PROD_BI_URL = "https://bi-api.vendor.example/api/bi/ad/callback/pay_callback";

    /**
     * Beta set, read only by beta().
     */
    public static final String BETA_SDK_ACCOUNT_URL = "https://beta-account.vendor.example/";
    public static final String BETA_SDK_PAY_URL = "https://beta-game-account.vendor.example/";
    public static final String BETA_TRACK_URL = "https://beta-event.vendor.example/point/track";
    public static final String BETA_BI_URL = "https://bi-api.vendor.example/api/bi/ad/callback/pay_callback";

    private String mSdkAccountUrl;
    private String mSdkPayUrl;
    private String mTrackUrl;
    private String mBIUrl;

    /**
     * Leaves all four fields null, so every getter on such an instance returns null.
     */
    public JYEnvironment() {
    }

    public JYEnvironment(String sdkAccountUrl, String sdkPayUrl, String trackUrl, String BIUrl) {
        mSdkAccountUrl = sdkAccountUrl;
        mSdkPayUrl = sdkPayUrl;
        mTrackUrl = trackUrl;
        mBIUrl = BIUrl;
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

    /**
     * Each call returns a new Builder, so separate chains never share half-set values.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static JYEnvironment online() {
        return JYEnvironment.builder()
                .sdkAccountUrl(PROD_SDK_ACCOUNT_URL)
                .sdkPayUrl(PROD_SDK_PAY_URL)
                .trackUrl(PROD_TRACK_URL)
                .BIUrl(PROD_BI_URL)
                .build();
    }

    public static JYEnvironment beta() {
        return JYEnvironment.builder()
                .sdkAccountUrl(BETA_SDK_ACCOUNT_URL)
                .sdkPayUrl(BETA_SDK_PAY_URL)
                .trackUrl(BETA_TRACK_URL)
                .BIUrl(BETA_BI_URL)
                .build();
    }

    /**
     * Each setter stores its value and returns this for chaining. A URL that is never set reaches
     * the constructor as null, because build() passes the fields through unchecked.
     */
    public static final class Builder {
        private String mSdkAccountUrl;
        private String mSdkPayUrl;
        private String mTrackUrl;
        private String mBIUrl;

        public Builder sdkAccountUrl(@NonNull String val) {
            mSdkAccountUrl = val;
            return this;
        }

        public Builder sdkPayUrl(@NonNull String val) {
            mSdkPayUrl = val;
            return this;
        }

        public Builder trackUrl(@NonNull String val) {
            mTrackUrl = val;
            return this;
        }

        public Builder BIUrl(@NonNull String BIUrl) {
            mBIUrl = BIUrl;
            return this;
        }

        /**
         * Reads the fields at call time, so setting more values and calling build() again yields a
         * second instance, while the first keeps its values.
         */
        public JYEnvironment build() {
            return new JYEnvironment(mSdkAccountUrl, mSdkPayUrl, mTrackUrl, mBIUrl);
        }
    }
}
