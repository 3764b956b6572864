/*
 * Loading indicator calls that a presenter forwards to its view.
 */
package com.zennetra.core.mvp;

public interface BaseView {
    void showLoading();

    void hideLoading();
}
