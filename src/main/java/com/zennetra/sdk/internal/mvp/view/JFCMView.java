/*
 * Marker view type declaring no callbacks beyond those of BaseView.
 */
package com.zennetra.sdk.internal.mvp.view;

import com.zennetra.core.mvp.BaseView;

public interface JFCMView extends BaseView {
}
