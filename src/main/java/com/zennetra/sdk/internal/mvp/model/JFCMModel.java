/*
 * Polls account info on a five-second schedule while started, and blocks play when the response's
 * anti-addiction data says the player may not continue. start replaces any running scheduler and
 * stop shuts it down. A poll that finds play disallowed shows JFCMDialog on the top activity and
 * then calls stop itself. The shared instance comes from get(), and mExecutor is its only state,
 * swapped by start and stop.
 */
package com.zennetra.sdk.internal.mvp.model;

import com.zennetra.core.basics.JoYoCommonProvider;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.core.mvp.BaseModel;
import com.zennetra.core.tasks.ThreadExecutor;
import com.zennetra.core.tasks.internal.JoyoScheduleExecutor;
import com.zennetra.sdk.internal.ActivityMonitor;
import com.zennetra.sdk.internal.mvp.entity.AntiAddictionInfo;
import com.zennetra.sdk.internal.net.JoyoNetwork;
import com.zennetra.sdk.internal.net.OnRequestCallback;
import com.zennetra.sdk.internal.net.Urls;
import com.zennetra.sdk.internal.widget.JFCMDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class JFCMModel extends BaseModel {

    private static class Holder {
        private static final JFCMModel INSTANCE = new JFCMModel();
    }

    public static JFCMModel get() {
        return JFCMModel.Holder.INSTANCE;
    }

    /**
     * Null while not polling; both start and stop reset it.
     */
    private JoyoScheduleExecutor mExecutor;

    public void start() {
        // Calling stop first means a repeated start never leaves two schedulers polling.
        stop();
        mExecutor = ThreadExecutor.newScheduledExecutor();
        // Initial delay and delay between runs are both 5 seconds.
        mExecutor.scheduleWithFixedDelay(() -> {
            fcmCheck();
        }, 5, 5, TimeUnit.SECONDS);
    }

    public void stop() {
        if (mExecutor != null) {
            mExecutor.shutdown();
            mExecutor = null;
        }
    }

    private void fcmCheck() {
        // The session code is read fresh on every poll, so a session saved after start is picked
        // up by the next check.
        String sessionCode = SdkModel.readSessionCode(JoYoCommonProvider.sContext);
        Map<String, String> getParams = new HashMap<>();
        getParams.put("t", sessionCode);
        JoyoNetwork.request(Urls.ACCOUNT_INFO, getParams, null, new OnRequestCallback<JSONObject>() {
            @Override
            public void onStart() {
                JoyoLogger.d("定时查询，onStart");
            }

            @Override
            public void onSuccess(JSONObject data) {
                // Missing data or a missing antiAddictionInfo object ends only this poll; polling
                // continues.
                if (data == null) {
                    return;
                }
                JSONObject antiAddictionJson = data.optJSONObject("antiAddictionInfo");
                if (antiAddictionJson == null) {
                    return;
                }
                AntiAddictionInfo antiAddictionInfo = new AntiAddictionInfo(antiAddictionJson);
                // If neither check returns true, nothing is logged and polling goes on.
                if (antiAddictionInfo.canContinueToPlay()) {
                    JoyoLogger.d("定时查询，可以继续游玩");
                } else if (antiAddictionInfo.canNotContinueToPlay()) {
                    JoyoLogger.d("定时查询，不可以继续游玩，拦截");
                    // After the dialog is shown, stop shuts the executor down, so no further polls
                    // run until start is called again.
                    JFCMDialog.showFcmViewCanNotContinueToPlay(ActivityMonitor.get().getTopActivity());
                    //停止轮询
                    JFCMModel.this.stop();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // Failures and errors are only logged; the schedule keeps running.
                JoyoLogger.e("定时查询::onFailed:code=%d,message=%s", code, message);
            }

            @Override
            public void onError(Throwable throwable) {
                JoyoLogger.e(throwable, "定时查询::onError");
            }

            @Override
            public void onComplete() {
                JoyoLogger.d("定时查询::onComplete");
            }
        });
    }

}
