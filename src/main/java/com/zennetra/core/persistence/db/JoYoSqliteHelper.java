/*
 * Opens the joyo_sdk.db SQLite file and, when the file is first created, builds the user and
 * login-info tables from the contracts' CREATE statements.
 */
package com.zennetra.core.persistence.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Description ：SQLite Helper
 */

public class JoYoSqliteHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing file instead of onCreate.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "joyo_sdk.db";

    public JoYoSqliteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserContract.SQL_CREATE_ENTRIES);
        db.execSQL(LoginInfoContract.SQL_CREATE_LOGIN_INFO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
