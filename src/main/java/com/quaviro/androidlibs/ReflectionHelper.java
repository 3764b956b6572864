/*
 * Both helpers catch any reflection failure, log it as a warning under TAG and return null. A null
 * result therefore looks the same as a constant or method whose real value is null.
 */
package com.quaviro.androidlibs;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reads constants and calls methods that may be missing on older systems; null when they are.
 */
public class ReflectionHelper {

    private static final String TAG = "Bingo.ReflectionHelper";

    public static Object getConstantValue(Class<?> clazz, String name) {
        try {
            // getField finds public fields only, inherited ones included, and get(null) works only
            // for static fields.
            return clazz.getField(name).get(null);
        } catch (Exception e) {
            Log.w(TAG, "no constant " + clazz.getName() + "." + name, e);
            return null;
        }
    }

    public static Object invokeInstanceMethod(Object instance, String methodName, Class<?>[] paramTypes, Object[] params) {
        try {
            // getMethod matches public methods on the runtime class of instance, and it needs the
            // parameter types to match exactly.
            Method method = instance.getClass().getMethod(methodName, paramTypes);
            return method.invoke(instance, params);
        } catch (Exception e) {
            Log.w(TAG, "invoke " + methodName + " failed", e);
            return null;
        }
    }
}
