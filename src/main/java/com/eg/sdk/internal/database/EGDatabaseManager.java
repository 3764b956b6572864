/*
 * Wraps one SQLite helper behind a lazily built, process-wide instance and gives the database
 * package insert, update, delete, raw query and a transaction runner. Each method opens the
 * database on demand. Any exception becomes a log entry plus a neutral return value: -1, 0, null
 * or the caller's fallback. Callers must therefore check results rather than catch errors.
 */
package com.eg.sdk.internal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eg.sdk.internal.EGLog;

/**
 * database操作管理
 */
final class EGDatabaseManager {
    private static volatile EGDatabaseManager sInstance;

    private final EGDatabaseOpenHelper helper;

    /**
     * Double-checked locking on a volatile field; only the first caller's context is used, and
     * contexts passed later are ignored.
     */
    static EGDatabaseManager get(Context context) {
        if (sInstance == null) {
            synchronized(EGDatabaseManager.class) {
                if (sInstance == null) {
                    sInstance = new EGDatabaseManager(context);
                }
            }
        }
        return sInstance;
    }

    private EGDatabaseManager(Context context){
        // Keeping the application context rather than the one passed in avoids holding on to an
        // Activity.
        Context appContext = context == null ? null : context.getApplicationContext();
        helper = new EGDatabaseOpenHelper(appContext);
    }

    <T> T runInTransaction(Transaction<T> transaction, T fallback) {
        if (transaction == null) {
            return fallback;
        }
        SQLiteDatabase db;
        try {
            db = helper.getWritableDatabase();
        } catch (Exception e) {
            EGLog.e(e,"db open failed");
            return fallback;
        }
        // setTransactionSuccessful runs only if run returns normally, so an exception from the
        // work makes endTransaction roll everything back.
        db.beginTransaction();
        try {
            T result = transaction.run(db);
            db.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            EGLog.e(e,"db txn failed");
            // The same fallback comes back for a null transaction, an open failure or a failed
            // run, so callers cannot tell these cases apart.
            return fallback;
        } finally {
            try {
                db.endTransaction();
            } catch (Exception ignored) {
            }
        }
    }

    long insert(String table, ContentValues values) {
        if (values == null) {
            return -1;
        }
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            return db.insert(table, null, values);
        } catch (Exception e) {
            EGLog.e(e,"db insert failed");
            // -1 matches what SQLiteDatabase.insert itself returns on failure, so any -1 means no
            // row was stored.
            return -1;
        }
    }

    int delete(String table, String where, String[] args) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            return db.delete(table, where, args);
        } catch (Exception e) {
            EGLog.e(e,"db delete failed");
            // A failure returns 0, which looks the same as deleting no rows.
            return 0;
        }
    }

    int update(String table,
               ContentValues values,
               String where,
               String[] args) {
        if (values == null) return 0;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            return db.update(table, values, where, args);
        } catch (Exception e) {
            EGLog.e(e,"db update failed");
            return 0;
        }
    }

    /**
     * Returns null on failure; on success the caller owns the cursor and must close it.
     */
    Cursor query(String sql, String[] args) {
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            return db.rawQuery(sql, args);
        } catch (Exception e) {
            EGLog.e(e,"db query failed");
            return null;
        }
    }

    interface Transaction<T> {
        T run(SQLiteDatabase db) throws Exception;
    }
}
