/*
 * Persistent queue of tracking payloads built on EGDatabaseManager. enqueue appends a row, and
 * peekBatch reads the oldest rows without removing them. The caller then either deletes the sent
 * ids or raises their retry count. Among these methods, only deleteByIds removes rows, so a batch
 * stays at the head of the queue until it is deleted. The store can be created only after
 * EGSdkCore holds an application context.
 */
package com.eg.sdk.internal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eg.sdk.internal.EGLog;
import com.eg.sdk.internal.EGSdkCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地database数据库管理
 */
public final class EGTrackReportStore {

    private static volatile EGTrackReportStore sInstance;

    private final EGDatabaseManager db;

    /**
     * Returns null before sdkInitialize. Nothing is cached in that case, so a later call after
     * initialization still builds the store.
     */
    public static EGTrackReportStore get() {
        if (sInstance == null) {
            synchronized (EGTrackReportStore.class) {
                if (sInstance == null) {
                    Context appContext = EGSdkCore.get().getAppContext();
                    if (appContext == null) {
                        return null;
                    }
                    sInstance = new EGTrackReportStore();
                }
            }
        }
        return sInstance;
    }

    private EGTrackReportStore() {
        Context context = EGSdkCore.get().getAppContext();
        db = EGDatabaseManager.get(context);
    }

    /**
     * Returns -1 for a null or blank payload and also when the insert fails; otherwise it returns
     * the new row id.
     */
    public long enqueue(String payload) {
        if (payload == null || payload.trim().isEmpty()) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("payload", payload);
        values.put("created_at", System.currentTimeMillis());
        values.put("retry_count", 0);
        return db.insert(EGDatabaseOpenHelper.TABLE_TRACK_REPORT, values);
    }

    /**
     * Rows come back oldest first by created_at; for example, a limit of 10 with 3 stored rows
     * returns all 3. A non-positive limit or a failed query gives an empty list, and a read error
     * midway returns the rows read so far.
     */
    public List<EGTrackReportItem> peekBatch(int limit) {
        if (limit <= 0) {
            return new ArrayList<>();
        }
        Cursor cursor = db.query(
                "SELECT _id, payload, created_at, retry_count FROM "
                        + EGDatabaseOpenHelper.TABLE_TRACK_REPORT
                        + " ORDER BY created_at ASC LIMIT ?",
                new String[]{String.valueOf(limit)}
        );
        if (cursor == null) {
            return new ArrayList<>();
        }
        List<EGTrackReportItem> result = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String payload = cursor.getString(1);
                long createdAt = cursor.getLong(2);
                int retryCount = cursor.getInt(3);
                result.add(new EGTrackReportItem(id, payload, createdAt, retryCount));
            }
        } catch (Exception e) {
            EGLog.e(e,"db cursor read failed");
        } finally {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    public int deleteByIds(List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return 0;
        }
        // Builds one placeholder per id, keeping values out of the SQL text. For example, ids 4,
        // 7, 9 give "_id IN (?,?,?)" with args "4", "7", "9".
        StringBuilder where = new StringBuilder();
        where.append("_id IN (");
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                where.append(",");
            }
            where.append("?");
        }
        where.append(")");
        String[] args = new String[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            args[i] = String.valueOf(ids.get(i));
        }
        // Returns the number of rows removed; ids already gone are not counted, and a failure also
        // gives 0.
        return db.delete(EGDatabaseOpenHelper.TABLE_TRACK_REPORT, where.toString(), args);
    }

    /**
     * Runs in a transaction, so all listed rows get +1 together or none do. Failures are logged
     * and swallowed, and nothing is returned either way.
     */
    public void increaseRetryCount(List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        db.runInTransaction(database -> {
            StringBuilder sb = new StringBuilder();
            sb.append("UPDATE ")
                    .append(EGDatabaseOpenHelper.TABLE_TRACK_REPORT)
                    .append(" SET retry_count = retry_count + 1 WHERE _id IN (");
            Object[] args = new Object[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append("?");
                // The increment is done in SQL from the stored value, so no read of the current
                // count is needed first.
                args[i] = ids.get(i);
            }
            sb.append(")");
            database.execSQL(sb.toString(), args);
            return null;
        }, null);
    }

    /**
     * Returns 0 for an empty table, a failed query and a read error alike.
     */
    public int count() {
        Cursor cursor = db.query("SELECT COUNT(1) FROM " + EGDatabaseOpenHelper.TABLE_TRACK_REPORT, null);
        if (cursor == null) {
            return 0;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } catch (Exception e) {
            EGLog.e(e,"db count failed");
            return 0;
        } finally {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }
}
