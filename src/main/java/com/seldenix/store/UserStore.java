/*
 * Static facade over UserDbHelper. Each public method builds a fresh store with its own helper,
 * runs one database operation, and closes the helper before returning, so no database handle is
 * held between calls. The private constructor means instances exist only inside these calls.
 */
package com.seldenix.store;

import android.content.Context;

import com.seldenix.moduel.account2.AccountRecord;

import java.util.List;

public class UserStore {
    private static final int MAX_USERS = 10;
    private static final String EMPTY_VALUE = "";
    private UserDbHelper helper;

    /**
     * Passes straight to insertUser, so saving an existing name leaves the stored row as it was.
     */
    public static void saveUser(Context context, AccountRecord record) {
        UserStore store = new UserStore(context);
        store.insertRecord(record);
        store.closeHelper();
    }

    public static AccountRecord loadUser(Context context, String username) {
        UserStore store = new UserStore(context);
        // Null when the name is not stored or the query fails.
        AccountRecord record = store.findRecord(username);
        store.closeHelper();
        return record;
    }

    public static List<AccountRecord> loadAllUsers(Context context) {
        UserStore store = new UserStore(context);
        // Up to ten records, newest first, or null when none are stored.
        List<AccountRecord> records = store.listRecords();
        store.closeHelper();
        return records;
    }

    public static void removeUser(Context context, String username) {
        UserStore store = new UserStore(context);
        store.deleteRecord(username);
        store.closeHelper();
    }

    /**
     * Refreshes the stored token, status and date but not the password.
     */
    public static void updateUser(Context context, AccountRecord record) {
        UserStore store = new UserStore(context);
        store.updateRecord(record);
        store.closeHelper();
    }

    private UserStore(Context context) {
        this.helper = new UserDbHelper(this, context);
    }

    private void updateRecord(AccountRecord record) {
        this.helper.updateUser(record);
    }

    private void insertRecord(AccountRecord record) {
        this.helper.insertUser(record);
    }

    private AccountRecord findRecord(String username) {
        return this.helper.queryUser(username);
    }

    private List<AccountRecord> listRecords() {
        return this.helper.listUsers();
    }

    private void closeHelper() {
        this.helper.close();
    }

    private void deleteRecord(String username) {
        this.helper.deleteUser(username);
    }
}
