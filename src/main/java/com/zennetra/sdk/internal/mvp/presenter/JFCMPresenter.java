/*
 * Presenter pairing JFCMView with JFCMModel; it adds nothing beyond the base presenter.
 */
package com.zennetra.sdk.internal.mvp.presenter;

import com.zennetra.core.mvp.BasePresenter;
import com.zennetra.sdk.internal.mvp.model.JFCMModel;
import com.zennetra.sdk.internal.mvp.view.JFCMView;

public class JFCMPresenter extends BasePresenter<JFCMView, JFCMModel> {

    public JFCMPresenter(){
        super();
    }
}
