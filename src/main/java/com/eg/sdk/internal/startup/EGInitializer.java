/*
 * Contract for a startup component: it names the initializer classes it depends on and creates its
 * result of type T from a Context.
 */
package com.eg.sdk.internal.startup;

import android.content.Context;

import java.util.List;

public interface EGInitializer<T> {

    List<Class<? extends EGInitializer<?>>> dependencies();

    T create(Context context);

}
