/*
 * Empty view contract adding nothing to what BaseView declares.
 */
package com.zennetra.sdk.internal.mvp.view;

import com.zennetra.core.mvp.BaseView;

public interface SdkView extends BaseView {

}
