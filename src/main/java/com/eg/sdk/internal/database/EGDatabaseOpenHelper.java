/*
 * Creates and versions the eg_sdk.db database, whose one table queues tracking payloads with their
 * creation time and retry count.
 */
package com.eg.sdk.internal.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * database生成
 */
final class EGDatabaseOpenHelper extends SQLiteOpenHelper {

    static final String DB_NAME = "eg_sdk.db";
    /**
     * Raising this version runs onUpgrade on existing installs; onCreate runs only when the
     * database file is new.
     */
    static final int DB_VERSION = 2;

    static final String TABLE_TRACK_REPORT = "eg_track_report";

    EGDatabaseOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        createTrackReportTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * IF NOT EXISTS lets this run against a database that already has the table or index without
     * throwing. AUTOINCREMENT ids never reuse deleted values, and the created_at index serves the
     * oldest-first ordering used by peekBatch.
     */
    private static void createTrackReportTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS " + TABLE_TRACK_REPORT + " (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "payload TEXT NOT NULL," +
                        "created_at INTEGER NOT NULL," +
                        "retry_count INTEGER NOT NULL DEFAULT 0" +
                        ")"
        );
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + TABLE_TRACK_REPORT + "_created ON " + TABLE_TRACK_REPORT + " (created_at)" );
    }
}
