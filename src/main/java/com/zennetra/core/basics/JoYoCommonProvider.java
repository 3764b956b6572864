package com.zennetra.core.basics;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zennetra.sdk.internal.ActivityMonitor;

/**
 * Declared in the manifest so that Android creates it before the Application's onCreate: it keeps
 * the application context for the SDK's static helpers and starts the activity tracking of the
 * SDK. It serves no data.
 */
public class JoYoCommonProvider extends ContentProvider {

    public static Context sContext;

    @Override
    public boolean onCreate() {
        sContext = getContext().getApplicationContext();
        ActivityMonitor.get().initialize((Application) sContext);
        return true;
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
