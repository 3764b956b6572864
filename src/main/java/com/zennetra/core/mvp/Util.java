/*
 * Creates presenters by reflection. The third type argument of the object's direct generic
 * superclass is taken as the presenter class and instantiated through its no-argument constructor.
 * Both methods follow the same steps and differ only in their declared parameter type.
 */
package com.zennetra.core.mvp;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennetra.core.logger.JoyoLogger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

class Util {

    @Nullable
    public static <VIEW extends BaseView, MODEL extends BaseModel
            , PRESENTER extends BasePresenter<VIEW, MODEL>> PRESENTER bindPresenter(@NonNull Object object) {
        ParameterizedType type;
        try {
            final Type superType = object.getClass()
                    .getGenericSuperclass();
            // A subclass that does not directly parameterize its base yields null here.
            type = (superType instanceof ParameterizedType) ? (ParameterizedType) superType : null;
            if (type == null) {
                return null;
            }

            final Class<PRESENTER> presenter = (Class<PRESENTER>) type.getActualTypeArguments()[2];
            // Needs an accessible no-argument constructor; if there is none, the exception is
            // logged and null is returned. Other failures, such as a type argument that is not a
            // class, are not caught.
            return presenter.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            JoyoLogger.e(Log.getStackTraceString(e));
            return null;
        }
    }

    @Nullable
    public static <VIEW extends BaseView, MODEL extends BaseModel
            , PRESENTER extends BasePresenter<VIEW, MODEL>> PRESENTER newPresenter(@NonNull VIEW view) {
        ParameterizedType type;
        try {
            final Type superType = view.getClass()
                    .getGenericSuperclass();
            type = (superType instanceof ParameterizedType) ? (ParameterizedType) superType : null;
            if (type == null) {
                return null;
            }

            // Same lookup as bindPresenter, with index 2 being the PRESENTER argument.
            final Class<PRESENTER> presenter = (Class<PRESENTER>) type.getActualTypeArguments()[2];
            return presenter.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            JoyoLogger.e(Log.getStackTraceString(e));
            return null;
        }
    }
}
