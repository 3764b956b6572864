/*
 * Presenter base that holds a view between attachView and detachView and, on each attach, fetches
 * its model from a ViewModelProvider over that view. The view and model classes are read by
 * reflection from the type arguments the concrete presenter passes to this class. A subclass must
 * therefore extend BasePresenter directly with concrete classes. getView never hands out a
 * detached view; it falls back to a cached do-nothing proxy of the view interface.
 */
package com.zennetra.core.mvp;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zennetra.core.basics.Preconditions;
import com.zennetra.core.logger.JoyoLogger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

public abstract class BasePresenter<VIEW extends BaseView, MODEL extends BaseModel> {

    protected MODEL mModel;
    protected VIEW mView;

    private VIEW mNoOpView;

    public void attachView(@NonNull VIEW view) {
        if (Preconditions.isNull(view)) {
            // A null view is ignored, leaving any earlier view and model in place.
            return;
        }
        mView = view;
        // Runs on every attach; ViewModelProvider returns the model already held in the view's
        // store, so reattaching reuses it.
        bindModel();
    }

    public void detachView() {
        // Called before mView is cleared, so the view gets one last hideLoading call.
        hideLoading();
        mView = null;
    }

    public boolean isAttach() {
        return mView != null;
    }

    public void showLoading() {
        if (isAttach()) {
            mView.showLoading();
        }
    }

    public void hideLoading() {
        if (isAttach()) {
            mView.hideLoading();
        }
    }

    public VIEW getView() {
        if (mView != null) return mView;
        return getNoOpView();
    }

    // Builds a proxy of the view interface that ignores every call and returns default values.
    @SuppressWarnings("unchecked")
    private VIEW getNoOpView() {
        if (mNoOpView != null) return mNoOpView;

        final Class<VIEW> viewType = (Class<VIEW>) getActualTypeArgument(0);

        // Fails when the subclass is not a direct parameterization or when VIEW is a class rather
        // than an interface, since Proxy implements only interfaces. getView then returns null.
        if (viewType == null || !viewType.isInterface()) {
            JoyoLogger.e("无法解析 %s 的 View 泛型参数，getView() 返回 null", getClass().getName());
            return null;
        }

        mNoOpView = (VIEW) Proxy.newProxyInstance(viewType.getClassLoader(), new Class<?>[]{viewType},
                (proxy, method, args) -> {
                    Class<?> declaringClass = method.getDeclaringClass();
                    // equals, hashCode and toString use the proxy's identity, so it works as a map
                    // key and prints readably in logs.
                    if (declaringClass == Object.class) {
                        switch (method.getName()) {
                            case "equals":
                                return proxy == args[0];
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            case "toString":
                                return "NoOpView(" + viewType.getName() + ")";
                        }
                    }
                    Class<?> returnType = method.getReturnType();
                    // Primitive returns get their zero value because returning null for them would
                    // throw; for example, an int method returns 0 and a boolean one false.
                    if (returnType == boolean.class) return false;
                    if (returnType == char.class) return (char) 0;
                    if (returnType == byte.class) return (byte) 0;
                    if (returnType == short.class) return (short) 0;
                    if (returnType == int.class) return 0;
                    if (returnType == long.class) return 0L;
                    if (returnType == float.class) return 0f;
                    if (returnType == double.class) return 0d;
                    return null;
                });

        return mNoOpView;
    }

    @SuppressWarnings("unchecked")
    private void bindModel() {
        final Class<MODEL> modelClazz = (Class<MODEL>) getActualTypeArgument(1);

        if (modelClazz == null) {
            JoyoLogger.e("无法解析 %s 的 Model 泛型参数，mModel 未绑定", getClass().getName());
            return;
        }

        // The cast requires the attached view to be a ViewModelStoreOwner, as activities,
        // fragments and BaseDialog are.
        mModel = new ViewModelProvider((ViewModelStoreOwner) mView).get(modelClazz);
    }

    private Type getActualTypeArgument(int index) {
        Type superclass = getClass().getGenericSuperclass();
        // Only the direct superclass is read, so an intermediate generic subclass makes this
        // return null.
        if (!(superclass instanceof ParameterizedType)) return null;

        ParameterizedType parameterized = (ParameterizedType) superclass;
        Type[] typeArguments = parameterized.getActualTypeArguments();

        // Arguments that are not plain classes, such as type variables or parameterized types,
        // also give null.
        if (index < typeArguments.length && typeArguments[index] instanceof Class) {
            return typeArguments[index];
        }
        return null;
    }
}
