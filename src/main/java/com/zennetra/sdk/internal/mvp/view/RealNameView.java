/*
 * Callbacks for real-name authorisation. Success is overloaded for AntiAddictionInfo and
 * IdCheckInfo, so the presenter's argument type picks the overload; the continue-to-play Fcm
 * outcome carries IdCheckInfo.
 */
package com.zennetra.sdk.internal.mvp.view;

import com.zennetra.core.mvp.BaseView;
import com.zennetra.sdk.internal.mvp.entity.AntiAddictionInfo;
import com.zennetra.sdk.internal.mvp.entity.IdCheckInfo;

public interface RealNameView extends BaseView {
    void realNameAuthSuccess(AntiAddictionInfo rna);
    void realNameAuthSuccess(IdCheckInfo idCheckInfo);
    void realNameAuthFailed(int code, String msg);
    void realNameAuthError(Throwable throwable);
    void showFcmViewCanContinueToPlay(IdCheckInfo idCheckInfo);
    void showFcmViewCanNotContinueToPlay();
}
