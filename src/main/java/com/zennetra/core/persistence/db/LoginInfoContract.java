/*
 * Defines the login-info table, one row per phone number with its save time, and a Dao that reads
 * and writes it. The Dao opens the database through JoYoSqliteHelper in its constructor. If
 * opening fails, the handle stays null and the null-checked methods return false, 0, null or an
 * empty list, or report false to the listener. Inserts and deletes go through
 * ThreadExecutor.execute and report through MainThread.runOnUiThread, while update, exist and the
 * queries run on the caller's thread. Reads pass through query(), which orders rows newest saved
 * first, and readCursor maps each row to a LoginInfoEntry.
 */
package com.zennetra.core.persistence.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.core.tasks.MainThread;
import com.zennetra.core.tasks.ThreadExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Description ： 登录信息
 */

public class LoginInfoContract {

    private LoginInfoContract() {
    }

    /**
     * UNIQUE on phoneNum lets inserts with CONFLICT_REPLACE overwrite the existing row for a
     * number instead of adding a second one.
     */
    public static final String SQL_CREATE_LOGIN_INFO = "CREATE TABLE IF NOT EXISTS "
        + LoginInfoEntry.TABLE_NAME
        + " ("
        + LoginInfoEntry.COLUMN_NAME_PHONE_NUM + " TEXT NOT NULL UNIQUE, "
        + LoginInfoEntry.COLUMN_NAME_SAVED_TIMESTAMP + " INTEGER NOT NULL"
        + " )";
    public static final String SQL_DELETE_LOGIN_INFO =
        "DROP TABLE IF EXISTS " + LoginInfoEntry.TABLE_NAME;
    /**
     * Counts sqlite_master rows of type table whose name matches the bound argument, giving 1 when
     * the table exists and 0 otherwise.
     */
    public static final String SQL_EXIST =
        "SELECT COUNT(*) FROM sqlite_master where type='table' and name=?";

    /**
     * 从游标中获取数据
     * @param cursor 数据库游标
     * @return 对应的数据对象
     */
    private static LoginInfoEntry readCursor(Cursor cursor) {
        // getColumnIndex returns -1 for a column the cursor lacks, so the cursor must include both
        // columns, as query() does with a null projection.
        LoginInfoEntry info = new LoginInfoEntry();
        info.mPhoneNum = cursor.getString(cursor.getColumnIndex(LoginInfoEntry.COLUMN_NAME_PHONE_NUM));
        info.mSavedTimestamp = cursor.getLong(cursor.getColumnIndex(LoginInfoEntry.COLUMN_NAME_SAVED_TIMESTAMP));
        return info;
    }
    public interface OnLoginInfoDaoCompleteListener {
        /**
         * Called once per insert or delete with that call's outcome.
         */
        void onComplete(boolean result);
    }


    public static class LoginInfoEntry implements BaseColumns {
        public static final String TABLE_NAME = "joyo_login_info";
        public static final String COLUMN_NAME_PHONE_NUM = "phoneNum";
        public static final String COLUMN_NAME_SAVED_TIMESTAMP = "saved_timestamp";
        public String mPhoneNum; // 手机号码
        public long mSavedTimestamp; // 保存的时间戳

        /**
         * Copies both fields as they are; unlike insert, this keeps the entry's own
         * mSavedTimestamp.
         */
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_PHONE_NUM, mPhoneNum);
            values.put(COLUMN_NAME_SAVED_TIMESTAMP, mSavedTimestamp);
            return values;
        }

        @Override
        public String toString() {
            return "LoginInfoEntry{" +
                "mPhoneNum='" + mPhoneNum + '\'' +
                ", mSavedTimestamp=" + mSavedTimestamp +
                '}';
        }
    }

    /**
     * DAO层
     */
    public static class Dao {

        private SQLiteDatabase mDb;

        public Dao(Context context) {
            try {
                // Any exception while opening is logged with its stack trace and swallowed,
                // leaving mDb null.
                mDb = new JoYoSqliteHelper(context).getReadableDatabase();
            } catch (Exception e) {
                JoyoLogger.e(Log.getStackTraceString(e));
            }
        }

        public void create() {
            if (mDb == null) {
                return;
            }
            // IF NOT EXISTS means a repeat call leaves an existing table and its rows untouched.
            mDb.execSQL(LoginInfoContract.SQL_CREATE_LOGIN_INFO);
        }

        public void drop() {
            if (mDb == null) {
                return;
            }
            // After this, inserts throw, are caught and report false until create() runs again,
            // since the helper's onCreate runs only for a new file.
            mDb.execSQL(LoginInfoContract.SQL_DELETE_LOGIN_INFO);
        }

        /**
         * Looks in sqlite_master rather than reading the table, so it answers false after drop()
         * instead of throwing.
         */
        public boolean exist() {
            if (mDb == null) {
                return false;
            }
            Cursor cursor = mDb.rawQuery(LoginInfoContract.SQL_EXIST, new String[] { LoginInfoEntry.TABLE_NAME });
            boolean hasTable = false;
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                hasTable = count > 0;
            }
            cursor.close();
            return hasTable;
        }

        /**
         * 插入一条登录信息
         *
         * @param info 登录信息对象
         * @param listener 执行监听，返回true or false
         */
        public void insert(final LoginInfoEntry info, final OnLoginInfoDaoCompleteListener listener) {
            // The listener is called exactly once, with false when mDb is null or the write
            // throws.
            ThreadExecutor.execute(() -> {
                ContentValues values = new ContentValues();
                values.put(LoginInfoEntry.COLUMN_NAME_PHONE_NUM, info.mPhoneNum);
                // The save time comes from the clock, not from info.mSavedTimestamp, so saving an
                // existing number replaces its row and moves it to the front of queryAll().
                values.put(LoginInfoEntry.COLUMN_NAME_SAVED_TIMESTAMP, System.currentTimeMillis());
                try {
                    if (mDb == null) {
                        MainThread.runOnUiThread(() -> listener.onComplete(false));
                        return;
                    }
                    // A result of -1 means the row was not written and becomes false for the
                    // listener.
                    long id = mDb.insertWithOnConflict(LoginInfoEntry.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    MainThread.runOnUiThread(() -> listener.onComplete(id != -1));
                } catch (Throwable throwable) {
                    JoyoLogger.d(Log.getStackTraceString(throwable));
                    MainThread.runOnUiThread(() -> listener.onComplete(false));
                }
            });
        }

        /**
         * 插入一条登录信息(异步完成)，只保存手机号，保存时间取当前时间
         * @param phoneNum 手机号
         * @param sid session id
         * @param expiration 过期时间
         * @param status 状态
         * @param sessionKey 会话key
         * @param nickName 昵称
         * @param timestamp 未使用
         * @param listener 回调
         */
        public void insert(final String phoneNum,
            final String sid,
            final int expiration,
            final int status,
            final String sessionKey,
            final String nickName,
            final long timestamp,
            final OnLoginInfoDaoCompleteListener listener) {
            // Builds the same row as the entry overload: a phone number plus the current time.
            ThreadExecutor.execute(() -> {
                ContentValues values = new ContentValues();
                values.put(LoginInfoEntry.COLUMN_NAME_PHONE_NUM, phoneNum);
                values.put(LoginInfoEntry.COLUMN_NAME_SAVED_TIMESTAMP, System.currentTimeMillis());
                try {
                    if (mDb == null) {
                        MainThread.runOnUiThread(() -> listener.onComplete(false));
                        return;
                    }
                    long id = mDb.insertWithOnConflict(LoginInfoEntry.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    MainThread.runOnUiThread(() -> listener.onComplete(id != -1));
                } catch (Throwable throwable) {
                    JoyoLogger.d(Log.getStackTraceString(throwable));
                    MainThread.runOnUiThread(() -> listener.onComplete(false));
                }
            });
        }

        /**
         * 更新登录信息
         * @param values 更新的数据
         * @param selection 更新的条件
         * @param selectionArgs 参数
         * @return 更新的个数
         */
        public int update(final ContentValues values, final String selection,
            final String[] selectionArgs) {
            // Returns the number of rows changed, or 0 when mDb is null or the update throws, so a
            // 0 alone does not tell a failure from a non-matching selection.
            try {
                if (mDb == null) {
                    return 0;
                }
                return mDb.update(
                    LoginInfoEntry.TABLE_NAME,
                    values,
                    selection,
                    selectionArgs
                );
            } catch (Throwable throwable) {
                JoyoLogger.d(Log.getStackTraceString(throwable));
                return 0;
            }
        }

        /**
         * 删除数据
         *
         * @param selection 删除的条件
         * @param selectionArgs 参数
         * @param listener 数据库执行完后的回调
         */
        public void delete(final String selection,
            final String[] selectionArgs,
            final OnLoginInfoDaoCompleteListener listener) {
            // A null selection deletes every row; a selection matching nothing reports false, the
            // same as a failure.
            ThreadExecutor.execute(() -> {
                try {
                    if (mDb == null) {
                        MainThread.runOnUiThread(() -> listener.onComplete(false));
                        return;
                    }
                    int count = mDb.delete(LoginInfoEntry.TABLE_NAME, selection, selectionArgs);
                    MainThread.runOnUiThread(() -> listener.onComplete(count > 0));
                } catch (Throwable throwable) {
                    JoyoLogger.d(Log.getStackTraceString(throwable));
                    MainThread.runOnUiThread(() -> listener.onComplete(false));
                }
            });
        }

        public LoginInfoEntry queryByPhoneNum(String phoneNum) {
            LoginInfoEntry info = null;
            if (mDb == null) {
                return info;
            }
            // phoneNum is UNIQUE, so at most one row matches and only the first is read.
            Cursor cursor = query(null, LoginInfoEntry.COLUMN_NAME_PHONE_NUM + " = ?",
                new String[]{phoneNum});
            if (cursor.moveToFirst()) {
                info = LoginInfoContract.readCursor(cursor);
            }
            cursor.close();
            return info;
        }

        /**
         * 查询数据库中所有的登录信息
         *
         * @return 返回结果
         */
        public List<LoginInfoEntry> queryAll() {
            if (mDb == null) {
                return new ArrayList<>();
            }
            // Rows arrive sorted by saved_timestamp descending, so the list starts with the most
            // recently saved number.
            Cursor cursor = query(null, null, null);
            List<LoginInfoEntry> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                result.add(LoginInfoContract.readCursor(cursor));
            }
            cursor.close();
            return result;
        }

        /**
         * 根据条件查询结果
         *
         * @param projection 查询列
         * @param selection 查询条件
         * @param selectionArgs 参数
         * @return 返回数据库游标
         */
        public Cursor query(final String[] projection,
            final String selection, final String[] selectionArgs) {
            // The caller owns the returned cursor and must close it; every read shares this
            // newest-first order.
            String sortOrder = LoginInfoEntry.COLUMN_NAME_SAVED_TIMESTAMP + " DESC";
            return mDb.query(
                LoginInfoEntry.TABLE_NAME,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
            );
        }
    }
}
