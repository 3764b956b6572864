/*
 * Reads this provider's own manifest meta-data in onCreate. For each key whose value is the
 * startup marker, it loads the key as a class name and runs it through initialize, which creates
 * dependencies depth-first before the initializer itself. A set shared by all keys keeps each
 * class from running twice, and a set made fresh per key catches cycles. An exception is logged,
 * and the provider still reports itself created.
 */
package com.eg.sdk.internal.startup;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs the SDK's initializers before the Application's onCreate: each meta-data of this provider
 * in the manifest whose value is {@link #STARTUP} names an {@link EGInitializer}, which is created
 * after the initializers it depends on, once each. It serves no data.
 */
public class EGStartupProvider extends ContentProvider {

    public static final String STARTUP = "eg.startup";

    @Override
    public boolean onCreate() {
        Context context = getContext();
        try {
            Bundle metaData = context.getPackageManager().getProviderInfo(
                    new ComponentName(context, getClass()), PackageManager.GET_META_DATA).metaData;
            if (metaData == null) {
                return true;
            }
            Set<Class<?>> initialized = new HashSet<>();
            for (String key : metaData.keySet()) {
                // getString gives null for values that are not strings, so such entries are
                // skipped.
                if (STARTUP.equals(metaData.getString(key))) {
                    initialize(context, Class.forName(key), initialized, new HashSet<>());
                }
            }
        } catch (Exception e) {
            // An exception from any initializer leaves the loop, so the keys after it are not run.
            EGStartupLogger.e("startup failed", e);
        }
        return true;
    }

    private void initialize(Context context, Class<?> clazz, Set<Class<?>> initialized,
                            Set<Class<?>> initializing) throws Exception {
        if (initialized.contains(clazz)) {
            return;
        }
        // A class still in progress means a loop: with A needing B and B needing A, initialize(A)
        // adds A, initialize(B) adds B, and B's call for A fails here.
        if (!initializing.add(clazz)) {
            throw new IllegalStateException("cyclic dependency on " + clazz.getName());
        }
        // Needs an accessible no-argument constructor.
        EGInitializer<?> initializer = (EGInitializer<?>) clazz.getDeclaredConstructor().newInstance();
        for (Class<? extends EGInitializer<?>> dependency : initializer.dependencies()) {
            initialize(context, dependency, initialized, initializing);
        }
        EGStartupLogger.i("initializing " + clazz.getName());
        // Marked done only after create returns, so a create that throws leaves the class
        // unmarked.
        initializer.create(context);
        initializing.remove(clazz);
        initialized.add(clazz);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
