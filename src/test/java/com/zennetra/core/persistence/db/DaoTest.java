/*
 * Each test creates a DAO's table, then inserts or deletes rows and checks the results. Inserts
 * and deletes report success through a callback, which all tests store in one shared reference.
 * awaitResult polls that reference while running the main looper and then clears it. Each insert
 * or delete must therefore be followed by exactly one awaitResult before the next call.
 */
package com.zennetra.core.persistence.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The login-info and user DAOs on Robolectric's SQLite; callbacks come back on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the latest callback result; null means none has arrived yet.
     */
    private final AtomicReference<Boolean> result = new AtomicReference<>();

    @Test
    public void loginInfoListsNewestFirstAndReplacesTheSameNumber() throws InterruptedException {
        LoginInfoContract.Dao dao = new LoginInfoContract.Dao(context);
        dao.create();

        savePhone(dao, "13800000001");
        savePhone(dao, "13800000002");
        // The newest save comes first.
        assertEquals(List.of("13800000002", "13800000001"), phones(dao.queryAll()));

        // Saving an existing number again replaces its row and moves it to the front instead of
        // adding a second row.
        savePhone(dao, "13800000001");
        assertEquals(List.of("13800000001", "13800000002"), phones(dao.queryAll()));
    }

    @Test
    public void loginInfoDeleteReportsWhetherARowWasDeleted() throws InterruptedException {
        LoginInfoContract.Dao dao = new LoginInfoContract.Dao(context);
        dao.create();
        savePhone(dao, "13800000001");
        String[] phone = {"13800000001"};

        dao.delete(LoginInfoContract.LoginInfoEntry.COLUMN_NAME_PHONE_NUM + " = ?", phone, result::set);
        // The first delete removes the row and reports true; the second finds nothing and reports
        // false.
        assertTrue(awaitResult());
        dao.delete(LoginInfoContract.LoginInfoEntry.COLUMN_NAME_PHONE_NUM + " = ?", phone, result::set);
        assertFalse(awaitResult());
        assertTrue(dao.queryAll().isEmpty());
    }

    @Test
    public void usersListByTimestampNewestFirstAndReplaceTheSameAccount() throws InterruptedException {
        UserContract.Dao dao = new UserContract.Dao(context);
        dao.create();
        saveUser(dao, "a", "sid-a", 100);
        saveUser(dao, "b", "sid-b", 300);
        saveUser(dao, "c", "sid-c", 200);
        // Users are ordered by the saved time passed in, not by insert order: times 300, 200 and
        // 100 give b, c, a.
        assertEquals(List.of("b", "c", "a"), accounts(dao.queryAll()));

        // Saving account a again with time 400 replaces its row, which moves it first and gives it
        // the new sid.
        saveUser(dao, "a", "sid-a2", 400);

        assertEquals(List.of("a", "b", "c"), accounts(dao.queryAll()));
        assertEquals("sid-a2", dao.queryByAccount("a").mSid);
    }

    @Test
    public void userWithoutSidIsRefused() throws InterruptedException {
        UserContract.Dao dao = new UserContract.Dao(context);
        dao.create();
        UserContract.UserEntry entry = new UserContract.UserEntry();
        entry.mAccount = "a";
        entry.mSessionKey = "key";

        // An entry without a sid makes insert report false and adds no row.
        dao.insert(entry, result::set);

        assertFalse(awaitResult());
        assertTrue(dao.queryAll().isEmpty());
    }

    @Test
    public void userDeleteReportsWhetherARowWasDeleted() throws InterruptedException {
        UserContract.Dao dao = new UserContract.Dao(context);
        dao.create();
        saveUser(dao, "a", "sid-a", 100);
        String[] account = {"a"};

        dao.delete(UserContract.UserEntry.COLUMN_NAME_ACCOUNT + " = ?", account, result::set);
        assertTrue(awaitResult());
        dao.delete(UserContract.UserEntry.COLUMN_NAME_ACCOUNT + " = ?", account, result::set);
        assertFalse(awaitResult());
    }

    private void savePhone(LoginInfoContract.Dao dao, String phone) throws InterruptedException {
        // the row's time is the wall clock: keep the saves a few milliseconds apart
        Thread.sleep(5);
        // Every save must succeed before the next one begins.
        dao.insert(phone, null, 0, 0, null, null, 0, result::set);
        assertTrue(awaitResult());
    }

    private void saveUser(UserContract.Dao dao, String account, String sid, long savedAt)
            throws InterruptedException {
        dao.insert(account, sid, 3600, 1, "key", "nick", savedAt, result::set);
        assertTrue(awaitResult());
    }

    /** Waits (at most 5 s) for the background work, running the main looper for its callback. */
    private boolean awaitResult() throws InterruptedException {
        // Polls up to 500 rounds of 10 ms, about 5 s in total. Each round runs the main looper so
        // that a posted callback can run.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no callback within 5 s", result.get());
        // Clearing the reference keeps the next call's result apart from this one.
        return result.getAndSet(null);
    }

    private static List<String> phones(List<LoginInfoContract.LoginInfoEntry> entries) {
        List<String> phones = new ArrayList<>();
        for (LoginInfoContract.LoginInfoEntry entry : entries) phones.add(entry.mPhoneNum);
        return phones;
    }

    private static List<String> accounts(List<UserContract.UserEntry> entries) {
        List<String> accounts = new ArrayList<>();
        for (UserContract.UserEntry entry : entries) accounts.add(entry.mAccount);
        return accounts;
    }
}
