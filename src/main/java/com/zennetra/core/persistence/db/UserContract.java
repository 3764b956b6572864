/*
 * Defines the user table, which holds one row per account with its sid, expiration, status,
 * session key, optional nickname and save time, plus a Dao over it. The Dao opens the
 * JoYoSqliteHelper database, and if that fails its null-checked methods fall back to false, 0,
 * null or an empty list, or report false to the listener. Insert and delete go through
 * ThreadExecutor.execute and answer through MainThread.runOnUiThread, while update, exist and the
 * queries return directly. Reads pass through query(), sorted newest saved first, and
 * readUserFromCursor maps each row to a UserEntry.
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
 * Description ：user表定义
 */

public final class UserContract {

    private UserContract() {
    }

    /**
     * Every column except nick_name is NOT NULL, so a row with a null account, sid or session key
     * cannot be written. account is UNIQUE, which lets CONFLICT_REPLACE overwrite an account's
     * earlier row.
     */
    public static final String SQL_CREATE_ENTRIES = "CREATE TABLE IF NOT EXISTS "
        + UserEntry.TABLE_NAME
        + " ("
        + UserEntry.COLUMN_NAME_ACCOUNT + " TEXT NOT NULL UNIQUE,"
        + UserEntry.COLUMN_NAME_SID + " TEXT NOT NULL ,"
        + UserEntry.COLUMN_NAME_EXPIRATION + " INTEGER NOT NULL ,"
        + UserEntry.COLUMN_NAME_STATUS + " INTEGER NOT NULL ,"
        + UserEntry.COLUMN_SESSION_KEY + " TEXT NOT NULL ,"
        + UserEntry.COLUMN_NICK_NAME + " TEXT ,"
        + UserEntry.COLUMN_NAME_SAVED_TIMESTAMP + " INTEGER NOT NULL"
        + " )";
    public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + UserEntry.TABLE_NAME;
    /**
     * Same sqlite_master lookup as the login-info contract: COUNT(*) is 1 when a table with the
     * bound name exists, else 0.
     */
    public static final String SQL_EXIST =
        "SELECT COUNT(*) FROM sqlite_master where type='table' and name=?";


    /**
     * Each getColumnIndex must find its column, so the cursor needs all seven columns, which a
     * null projection in query() provides; a NULL nick_name comes back as null.
     */
    private static UserEntry readUserFromCursor(Cursor cursor) {
        UserEntry item = new UserEntry();
        item.mAccount = cursor.getString(cursor.getColumnIndex(UserEntry.COLUMN_NAME_ACCOUNT));
        item.mSid = cursor.getString(cursor.getColumnIndex(UserEntry.COLUMN_NAME_SID));
        item.mExpiration = cursor.getInt(cursor.getColumnIndex(UserEntry.COLUMN_NAME_EXPIRATION));
        item.mStatus = cursor.getInt(cursor.getColumnIndex(UserEntry.COLUMN_NAME_STATUS));
        item.mSessionKey = cursor.getString(cursor.getColumnIndex(UserEntry.COLUMN_SESSION_KEY));
        item.mNickName = cursor.getString(cursor.getColumnIndex(UserEntry.COLUMN_NICK_NAME));
        item.mSavedTimestamp = cursor.getLong(
            cursor.getColumnIndex(UserEntry.COLUMN_NAME_SAVED_TIMESTAMP));
        return item;
    }

    /**
     * dao实体
     */
    public static class UserEntry implements BaseColumns {
        public static final String TABLE_NAME = "joyo_user";
        public static final String COLUMN_NAME_ACCOUNT = "account";
        public static final String COLUMN_NAME_SID = "sid";
        public static final String COLUMN_NAME_EXPIRATION = "expiration";
        public static final String COLUMN_NAME_STATUS = "status";
        public static final String COLUMN_SESSION_KEY = "session_key";
        public static final String COLUMN_NICK_NAME = "nick_name";
        public static final String COLUMN_NAME_SAVED_TIMESTAMP = "saved_timestamp";
        public String mAccount;
        public String mSid;
        public int mExpiration;
        public int mStatus;
        public String mSessionKey;
        public String mNickName;
        public long mSavedTimestamp;

        /**
         * Copies all seven fields, including mSavedTimestamp exactly as set on the entry.
         */
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_ACCOUNT, mAccount);
            values.put(COLUMN_NAME_SID, mSid);
            values.put(COLUMN_NAME_EXPIRATION, mExpiration);
            values.put(COLUMN_NAME_STATUS, mStatus);
            values.put(COLUMN_SESSION_KEY, mSessionKey);
            values.put(COLUMN_NICK_NAME, mNickName);
            values.put(COLUMN_NAME_SAVED_TIMESTAMP, mSavedTimestamp);
            return values;
        }

        @Override
        public String toString() {
            return "UserEntry{, "
                + "mAccount='"
                + mAccount
                + '\''
                + ", mSid='"
                + mSid
                + '\''
                + ", mExpiration="
                + mExpiration
                + ", mStatus="
                + mStatus
                + ", mSessionKey='"
                + mSessionKey
                + '\''
                + ", mSavedTimestamp="
                + mSavedTimestamp
                + "}";
        }
    }

    /**
     * DAO层回调
     */
    public interface OnUserDaoCompleteListener {
        /**
         * Called once per insert or delete with that call's outcome.
         */
        void onComplete(boolean result);
    }

    /**
     * User 的 Dao对象
     */
    public static class Dao {

        /**
         * Null when opening failed; every method checks it except query().
         */
        private SQLiteDatabase mDb;

        /**
         * 构造方法，初始化db对象
         *
         * @param context 上下文
         */
        public Dao(Context context) {
            // Any exception while opening is logged with its stack trace and leaves mDb null
            // instead of propagating.
            try {
                mDb = new JoYoSqliteHelper(context).getReadableDatabase();
            } catch (Exception e) {
                JoyoLogger.e(Log.getStackTraceString(e));
            }
        }

        /**
         * 创建表
         */
        public void create() {
            if (mDb == null) {
                return;
            }
            // IF NOT EXISTS lets this run at every startup without touching existing rows.
            mDb.execSQL(UserContract.SQL_CREATE_ENTRIES);
        }

        /**
         * 删除表
         */
        public void drop() {
            if (mDb == null) {
                return;
            }
            // Removes the table and its rows; inserts then throw, are caught and report false
            // until create() rebuilds it.
            mDb.execSQL(UserContract.SQL_DELETE_ENTRIES);
        }

        /**
         * 判断这个表是否存在
         *
         * @return true 存在；false 不存在
         */
        public boolean exist() {
            if (mDb == null) {
                return false;
            }
            // Querying sqlite_master keeps this from throwing when the table is missing, as
            // reading the user table itself would.
            Cursor cursor = mDb.rawQuery(UserContract.SQL_EXIST,
                new String[]{ UserEntry.TABLE_NAME });
            boolean hasTable = false;
            // COUNT(*) always yields one row, so hasTable follows the count.
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                hasTable = count > 0;
            }
            cursor.close();
            return hasTable;
        }

        /**
         * 插入一个用户信息
         *
         * @param item user对象
         * @param listener 执行监听，返回true or false
         */
        public void insert(final UserEntry item, final OnUserDaoCompleteListener listener) {
            // The listener is called exactly once: true when a row was written, false when mDb is
            // null, the insert returns -1 or anything is thrown.
            ThreadExecutor.execute(() -> {
                ContentValues values = new ContentValues();
                values.put(UserEntry.COLUMN_NAME_ACCOUNT, item.mAccount);
                values.put(UserEntry.COLUMN_NAME_SID, item.mSid);
                values.put(UserEntry.COLUMN_NAME_EXPIRATION, item.mExpiration);
                values.put(UserEntry.COLUMN_NAME_STATUS, item.mStatus);
                values.put(UserEntry.COLUMN_SESSION_KEY, item.mSessionKey);
                values.put(UserEntry.COLUMN_NICK_NAME, item.mNickName);
                // The clock, not item.mSavedTimestamp, sets the save time, so re-saving an account
                // replaces its row and makes it the first row of queryAll().
                values.put(UserEntry.COLUMN_NAME_SAVED_TIMESTAMP,
                    System.currentTimeMillis());
                try {
                    if (mDb == null) {
                        MainThread.runOnUiThread(() -> listener.onComplete(false));
                        return;
                    }
                    // CONFLICT_REPLACE deletes any row holding the same account before inserting
                    // this one, so an account never has two rows.
                    long id = mDb.insertWithOnConflict(UserEntry.TABLE_NAME, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                    MainThread.runOnUiThread(() -> listener.onComplete(id != -1));
                } catch (Throwable throwable) {
                    JoyoLogger.d(Log.getStackTraceString(throwable));
                    MainThread.runOnUiThread(() -> listener.onComplete(false));
                }
            });
        }

        /**
         * 插入一个用户信息(异步完成)
         * @param account 用户名
         * @param sid session id
         * @param expiration 过期时间
         * @param status 状态
         * @param sessionKey 会话key
         * @param nickName 昵称
         * @param savedTimestamp 属性保存的时间戳
         * @param listener 回调
         */
        public void insert(final String account,
            final String sid,
            final int expiration,
            final int status,
            final String sessionKey,
            final String nickName,
            final long savedTimestamp,
            final OnUserDaoCompleteListener listener) {
            // Same flow as the entry overload, except the caller's savedTimestamp is stored as
            // given and sets the row's place in the newest-first order; for example, 0 sorts it
            // after rows saved with the current clock time.
            ThreadExecutor.execute(() -> {
                ContentValues values = new ContentValues();
                values.put(UserEntry.COLUMN_NAME_ACCOUNT, account);
                values.put(UserEntry.COLUMN_NAME_SID, sid);
                values.put(UserEntry.COLUMN_NAME_EXPIRATION, expiration);
                values.put(UserEntry.COLUMN_NAME_STATUS, status);
                values.put(UserEntry.COLUMN_SESSION_KEY, sessionKey);
                values.put(UserEntry.COLUMN_NICK_NAME, nickName);
                values.put(UserEntry.COLUMN_NAME_SAVED_TIMESTAMP, savedTimestamp);
                try {
                    if (mDb == null) {
                        MainThread.runOnUiThread(() -> listener.onComplete(false));
                        return;
                    }
                    long id = mDb.insertWithOnConflict(UserEntry.TABLE_NAME, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                    MainThread.runOnUiThread(() -> listener.onComplete(id != -1));
                } catch (Throwable throwable) {
                    JoyoLogger.d(Log.getStackTraceString(throwable));
                    MainThread.runOnUiThread(() -> listener.onComplete(false));
                }
            });
        }

        /**
         * 更新一个用户数据
         * @param values 更新的数据
         * @param selection 更新的条件
         * @param selectionArgs 参数
         * @return 更新的个数
         */
        public int update(final ContentValues values, final String selection,
            final String[] selectionArgs) {
            // Returns the number of rows changed, or 0 both when nothing matched and when mDb is
            // null or the update throws.
            try {
                if (mDb == null) {
                    return 0;
                }
                return mDb.update(
                    UserEntry.TABLE_NAME,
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
            final OnUserDaoCompleteListener listener) {
            // A null selection removes every user row; the listener gets true only when count is
            // above 0, so deleting a missing account reports false.
            ThreadExecutor.execute(() -> {
                try {
                    if (mDb == null) {
                        MainThread.runOnUiThread(() -> listener.onComplete(false));
                        return;
                    }
                    int count = mDb.delete(UserEntry.TABLE_NAME, selection, selectionArgs);
                    MainThread.runOnUiThread(() -> listener.onComplete(count > 0));
                } catch (Throwable throwable) {
                    JoyoLogger.d(Log.getStackTraceString(throwable));
                    MainThread.runOnUiThread(() -> listener.onComplete(false));
                }
            });
        }

        /**
         * 查询账号的用户信息
         *
         * @param account 账号
         * @return 返回结果（无则为null）
         */
        public UserEntry queryByAccount(String account) {
            UserEntry entry = null;
            if (mDb == null) {
                return entry;
            }
            // account is UNIQUE, so this matches at most one row.
            Cursor cursor = query(null, UserEntry.COLUMN_NAME_ACCOUNT + " = ?",
                new String[]{ account });
            if (cursor.moveToFirst()) {
                entry = UserContract.readUserFromCursor(cursor);
            }
            cursor.close();
            return entry;
        }

        /**
         * 查询数据库中所有的用户信息
         *
         * @return 返回结果
         */
        public List<UserEntry> queryAll() {
            if (mDb == null) {
                return new ArrayList<>();
            }
            // A null projection and selection return every column of every row, newest saved
            // first.
            Cursor cursor = query(null, null, null);
            List<UserEntry> result = new ArrayList<>();
            // moveToNext on a fresh cursor lands on the first row, so the loop reads every row and
            // ends at once on an empty table.
            while (cursor.moveToNext()) {
                result.add(UserContract.readUserFromCursor(cursor));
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
            // The returned cursor is the caller's to close; this sort fixes the order that
            // queryByAccount and queryAll see.
            String sortOrder = UserEntry.COLUMN_NAME_SAVED_TIMESTAMP + " DESC";
            return mDb.query(
                UserEntry.TABLE_NAME,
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
