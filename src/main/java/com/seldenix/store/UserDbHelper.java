/*
 * SQLite access for saved accounts. The ch_users.db database holds one user_info table keyed by
 * name, with a password, an auto token, a count column, and a text date of the last write in
 * milliseconds. Queries map rows onto AccountRecord, and the count column is read into status.
 * Every method catches and logs its own exceptions, so callers get null or no change instead of an
 * error. Insertion drops the oldest row once ten are stored.
 */
package com.seldenix.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.seldenix.moduel.account2.AccountRecord;
import com.seldenix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

class UserDbHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String COL_NAME = "name";
    private static final String COL_PWD = "pwd";
    private static final String TABLE_NAME = "user_info";
    private static final String COL_DATE = "date";
    private static final String COL_COUNT = "count";
    private static final String COL_AUTO_TOKEN = "auto_token";
    final UserStore owner;

    public UserDbHelper(UserStore owner, Context context) {
        super(context, "ch_users.db", null, DB_VERSION);
        this.owner = owner;
    }

    public AccountRecord queryUser(String username) {
        AccountRecord record;
        Cursor cursor;
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db != null) {
                // String.valueOf turns a null username into the text null rather than a null
                // argument.
                cursor = db.rawQuery("select * from user_info where name=?", new String[]{String.valueOf(username)});
                // Only the first matching row is read. Because name is the primary key, there is
                // at most one.
                if (cursor != null && cursor.moveToNext()) {
                    record = new AccountRecord();
                    record.username = cursor.getString(cursor.getColumnIndex(COL_NAME));
                    record.password = cursor.getString(cursor.getColumnIndex(COL_PWD));
                    record.autoToken = cursor.getString(cursor.getColumnIndex(COL_AUTO_TOKEN));
                    record.status = cursor.getInt(cursor.getColumnIndex(COL_COUNT));
                } else {
                    record = null;
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                record = null;
            }
        } catch (Exception e) {
            LogUtils.logError("db getUser:" + e.getMessage());
            record = null;
        }
        return record;
    }

    /**
     * Changes the auto token, count and date for the row named by the record. The password is left
     * as stored, and a name with no row changes nothing.
     */
    public void updateUser(AccountRecord record) {
        try {
            // The date becomes the current time, which moves this user to the front of listUsers.
            getWritableDatabase().execSQL("update " + TABLE_NAME + " set " + COL_AUTO_TOKEN + "=?,"
                    + COL_DATE + "=?,"
                    + COL_COUNT + "=? where " + COL_NAME + "=?",
                    new Object[]{emptyIfNull(record.autoToken),
                            String.valueOf(System.currentTimeMillis()),
                            String.valueOf(record.status), String.valueOf(record.username)});
        } catch (Exception e) {
            LogUtils.logError("db updateUser:" + e.getMessage());
        }
    }

    public List<AccountRecord> listUsers() {
        List<AccountRecord> users;
        Cursor cursor;
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db != null) {
                // Returns the newest ten by the date text. String order matches time order while
                // the millisecond strings have equal length.
                cursor = db.rawQuery("select * from user_info order by date desc limit 10", null);
                users = null;
                while (cursor != null && cursor.moveToNext()) {
                    AccountRecord record = new AccountRecord();
                    record.username = cursor.getString(cursor.getColumnIndex(COL_NAME));
                    record.password = cursor.getString(cursor.getColumnIndex(COL_PWD));
                    record.autoToken = cursor.getString(cursor.getColumnIndex(COL_AUTO_TOKEN));
                    record.status = cursor.getInt(cursor.getColumnIndex(COL_COUNT));
                    // The list is created on the first row, so an empty table returns null rather
                    // than an empty list.
                    if (users == null) {
                        users = new ArrayList<>();
                    }
                    users.add(record);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                users = null;
            }
        } catch (Exception e) {
            LogUtils.logError("db getUserList:" + e.getMessage());
            users = null;
        }
        return users;
    }

    /**
     * Opening the database makes SQLiteOpenHelper run onCreate on first use, so this forces the
     * table to exist.
     */
    public void ensureDbCreated() {
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db != null) {
                LogUtils.logDebug("db create");
            }
        } catch (Exception e) {
            LogUtils.logError("db createDb:" + e.getMessage());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table user_info (name text primary key,pwd text,date text,count int,auto_token text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Deleting a name with no row changes nothing. deleteUser and insertUser are synchronized on
     * this helper.
     */
    public synchronized void deleteUser(String username) {
        try {
            getWritableDatabase().delete(TABLE_NAME, "name=?", new String[]{username});
        } catch (Exception e) {
            LogUtils.logError("db deleteUser:" + e.getMessage());
        }
    }

    /**
     * Adds a new name only. An existing name leaves its row, including the password and token,
     * unchanged.
     */
    public synchronized void insertUser(AccountRecord record) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            String username = record.username;
            Cursor cursor = db.rawQuery("select * from user_info where name = ?", new String[]{username});
            if (cursor == null || !cursor.moveToFirst() || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                // Keep at most 10 users: drop the oldest before inserting a new one
                Cursor allUsersCursor = db.rawQuery("select * from user_info", null);
                // Example: with ten rows stored and a new name, the row with the smallest date is
                // deleted, then the insert brings the count back to ten.
                if (allUsersCursor != null && allUsersCursor.moveToFirst() && allUsersCursor.getCount() >= 10) {
                    db.execSQL("delete from user_info where name like (select name from user_info order by date asc limit 1)");
                }
                if (allUsersCursor != null) {
                    allUsersCursor.close();
                }
                db.execSQL("insert into user_info(name,pwd,auto_token,date,count) values (?,?,?,?,?)",
                        new Object[]{username, emptyIfNull(record.password), emptyIfNull(record.autoToken),
                                String.valueOf(System.currentTimeMillis()), String.valueOf(record.status)});
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            LogUtils.logError("db insertUser:" + e.getMessage());
        }
    }

    /**
     * Null and the empty string both become the empty string, so text columns are stored non-null.
     */
    private String emptyIfNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Closes the database if it is open. Errors are logged, not thrown.
     */
    @Override
    public void close() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            LogUtils.logError("db close:" + e.getMessage());
        }
    }
}
