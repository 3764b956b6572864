/*
 * Sends report events to the client-report endpoint. Builder collects a module, an optional
 * category, an event type, an optional reason, an optional playable flag and optional extra JSON.
 * report() flattens these into a string map and passes it to JoyoNetwork.request. The JReporter
 * singleton only offers shortcuts that fill in the login module and, for the auth variants, the
 * real-auth category. module and eventType must be set before report(), because their index() is
 * read without a null check.
 */
package com.zennetra.sdk.internal.report;

import android.text.TextUtils;

import com.zennetra.sdk.internal.net.JoyoNetwork;
import com.zennetra.sdk.internal.net.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JReporter {

    /**
     * Holder idiom: the instance is created on the first call, and class loading makes sure it is
     * created once.
     */
    public static JReporter get() {
        return Holder.INSTANCE;
    }

    private JReporter() {
    }

    private static class Holder {
        private static final JReporter INSTANCE = new JReporter();
    }

    /**
     * Static and independent of the singleton, so newBuilder() works without calling get().
     */
    public static final class Builder {
        private JReportEnums.Module mModule;
        private JReportEnums.EventCategory mEventCategory;
        private JReportEnums.EventType mEventTypeEnum;
        private String mReason;
        /**
         * Boxed so that null can mean "not set", in which case the playable parameter is left out.
         */
        private Boolean isPlayable;
        private JSONObject mExtra;

        public Builder() {
        }

        public Builder module(JReportEnums.Module module) {
            this.mModule = module;
            return this;
        }

        public Builder eventCategory(JReportEnums.EventCategory eventCategory) {
            this.mEventCategory = eventCategory;
            return this;
        }

        public Builder eventType(JReportEnums.EventType eventTypeEnum) {
            this.mEventTypeEnum = eventTypeEnum;
            return this;
        }

        public Builder reason(String reason) {
            this.mReason = reason;
            return this;
        }

        public Builder isPlayable(Boolean isPlayable) {
            this.isPlayable = isPlayable;
            return this;
        }

        public Builder setExtra(JSONObject extra) {
            this.mExtra = extra;
            return this;
        }

        public void report() {
            final Map<String, String> params = new HashMap<>();
            // moduleName carries the numeric index, e.g. JOYO_LOGIN sends "2".
            params.put("moduleName", String.valueOf(mModule.index()));
            if (mEventCategory != null) {
                params.put("eventCategory", String.valueOf(mEventCategory.index()));
            }
            params.put("eventType", String.valueOf(mEventTypeEnum.index()));
            // A null or empty reason is skipped.
            if (!TextUtils.isEmpty(mReason)) {
                params.put("reason", mReason);
            }
            if (isPlayable != null) {
                // Sent as the string "true" or "false".
                params.put("playable", String.valueOf(isPlayable));
            }
            // An empty JSONObject is left out. Otherwise its compact toString() form is sent.
            if (mExtra != null && mExtra.length() != 0) {
                params.put("extra", mExtra.toString());
            }
            JoyoNetwork.request(Urls.CLIENT_REPORT_UPLOAD, params, null);
        }


    }

    /**
     * Example: (JOYO_LOGIN_PHONE_LOGIN, JOYO_LOGIN_PHONE_LOGIN_FAILED, "timeout") sends
     * moduleName=2, eventCategory=202, eventType=20203 and reason=timeout. A null category leaves
     * out eventCategory.
     */
    public void loginReport(JReportEnums.EventCategory eventCategory,
                            JReportEnums.EventType eventTypeEnum, String reason) {
        newBuilder()
                .module(JReportEnums.Module.JOYO_LOGIN)
                .eventCategory(eventCategory)
                .eventType(eventTypeEnum)
                .reason(reason)
                .report();
    }

    /**
     * Sends no reason. A null isPlayable leaves out the playable parameter.
     */
    public void authMinorReport(JReportEnums.EventType eventTypeEnum, Boolean isPlayable) {
        newBuilder()
                .module(JReportEnums.Module.JOYO_LOGIN)
                .eventCategory(JReportEnums.EventCategory.JOYO_LOGIN_REAL_AUTH)
                .eventType(eventTypeEnum)
                .isPlayable(isPlayable)
                .report();
    }

    /**
     * resultCode is sent in the reason field.
     */
    public void realAuthReport(JReportEnums.EventType eventTypeEnum, String resultCode, Boolean isPlayable) {
        newBuilder()
                .module(JReportEnums.Module.JOYO_LOGIN)
                .eventCategory(JReportEnums.EventCategory.JOYO_LOGIN_REAL_AUTH)
                .eventType(eventTypeEnum)
                .isPlayable(isPlayable)
                .reason(resultCode)
                .report();

    }

    /**
     * Each call returns a fresh Builder, so separate reports never share state.
     */
    public static Builder newBuilder() {
        return new Builder();
    }
}
