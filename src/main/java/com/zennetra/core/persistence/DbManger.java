/*
 * Holds one process-wide pair of DAOs, one for the user table and one for the login-info table.
 * Both are built on the first get() from JoYoCommonProvider.sContext, and create() runs on each so
 * the tables exist before any caller receives them.
 */
package com.zennetra.core.persistence;

import com.zennetra.core.basics.JoYoCommonProvider;
import com.zennetra.core.persistence.db.LoginInfoContract;
import com.zennetra.core.persistence.db.UserContract;

/**
 * Description ：数据库管理
 */

public class DbManger {
    private final LoginInfoContract.Dao mLoginInfoDao;
    private final UserContract.Dao mUserDao;

    /**
     * JVM class initialization builds INSTANCE exactly once, on the first get(), even when several
     * threads call get() together.
     */
    private static class Holder {
        private static final DbManger INSTANCE = new DbManger();
    }

    public static DbManger get() {
        return DbManger.Holder.INSTANCE;
    }

    private DbManger() {
        mUserDao = new UserContract.Dao(JoYoCommonProvider.sContext);
        //保证表的创建
        mUserDao.create();
        mLoginInfoDao = new LoginInfoContract.Dao(JoYoCommonProvider.sContext);
        //保证表的创建
        mLoginInfoDao.create();
    }

    public LoginInfoContract.Dao getLoginInfoDao() {
        return mLoginInfoDao;
    }

    public UserContract.Dao getUserDao() {
        return mUserDao;
    }
}
