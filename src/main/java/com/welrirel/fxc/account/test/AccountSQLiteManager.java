/*
 * SQLiteOpenHelper for a version-1 database holding a single SHARP_MEMBER table of account and
 * device fields. The table is created on first open; any version bump drops it and builds it
 * again. Only DB_NAME is passed to the helper, so the file lives in the app's default database
 * directory.
 */
package com.welrirel.fxc.account.test;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.foxconn.lib.log.LogUtil;

public class AccountSQLiteManager extends SQLiteOpenHelper {
    private static final String DB_PATH = "/tvdatabase/Database/";
    private static final String DB_NAME = "dbFxcIQIYI.db";
    private static final int DB_VERSION = 1;
    /**
     * Table name shared by the create and drop statements.
     */
    private static final String tb_SharpMembers = "SHARP_MEMBER";
    private Context mContext;

    public AccountSQLiteManager(Context context) {
        // A null CursorFactory selects the default cursor. The helper opens the database lazily on
        // the first getReadableDatabase or getWritableDatabase call.
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    // 当第一次创建数据库的时候，调用该方法
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d("MySQLiteManager oncreate --");
        // 创建数据表
        db.execSQL(tableCreated());
    }

    // onUpgrade方法会在数据库版本升级时被调用，你可以在这里做一些升级数据库的操作，比如删除旧的数据表和建立新的数据表。
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d("MySQLiteManager onUpgrade --");
        LogUtil.d("Upgrading from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // The table is dropped before it is re-created, so every stored row is lost whatever
        // oldVersion and newVersion are.
        db.execSQL("DROP TABLE IF EXISTS " + tb_SharpMembers);
        onCreate(db);
    }

    private String obtainAccountTable() {
        return "create table if not exists " + tb_SharpMembers +
                "( ACCESS_TOKEN text, " +
                "EXPIRATION text, " +
                "UID text, " +
                "ACCOUNT text, " +
                "PHONE_NUMBER text, " +
                "DISPLAY_NAME text, " +
                "CLIENT_ID text, " +
                "ACCOUNT_TYPE text, " +
                "ACCOUNT_UUID text PRIMARY KEY NOT NULL UNIQUE, " +
                "DEVICE_UUID text, " +
                "DEVICE_TYPE text, " +
                "RESOURCE_TYPE text, " +
                "ACCESS_TOKEN_EXPIRE_DATE_TIME text, " +
                "LOGIN_DATE_TIME text, " +
                "ACCOUNT_NUMBER text, " +
                "LOGIN_STATUS text, " +
                "ACCOUNT_NAME text, " +
                "LAST_TIME_OF_LOGIN text NOT NULL, " +
                "NUMBER_OF_LOGIN INTEGER DEFAULT 0, " +
                "ENABLE_STATUS INTEGER NOT NULL DEFAULT 0, " +
                "VIPACCOUNT_STATUS text, " +
                "VIPACCOUNT_START text, " +
                "VIPACCOUNT_EXPIRE text, " +
                "EMAIL text, " +
                "VIPDEVICE_STATUS text, " +
                "VIPDEVICE_START text, " +
                "VIPDEVICE_EXPIRE text, " +
                "DEVICERIGHTS text, " +
                "DEVICE_ETHMAC text, " +
                "DAFU_UUID text )";
    }

    private String tableCreated() {
        // ACCOUNT_UUID is the NOT NULL primary key, so inserting a second row with the same UUID
        // fails with a constraint error. LAST_TIME_OF_LOGIN must be supplied, while
        // NUMBER_OF_LOGIN and ENABLE_STATUS default to 0. IF NOT EXISTS makes a repeat call
        // harmless. SQLite accepts both the double quotes and the backticks as identifier quoting.
        String sql = "CREATE TABLE IF NOT EXISTS \"" + tb_SharpMembers + "\" ( " +
                "`ACCESS_TOKEN` TEXT, " +
                "`EXPIRATION` TEXT, " +
                "`UID` TEXT, " +
                "`ACCOUNT` TEXT, " +
                "`PHONE_NUMBER` TEXT, " +
                "`DISPLAY_NAME` TEXT, " +
                "`CLIENT_ID` TEXT, " +
                "`ACCOUNT_TYPE` TEXT, " +
                "`ACCOUNT_UUID` TEXT NOT NULL UNIQUE, " +
                "`DEVICE_UUID` TEXT, " +
                "`DEVICE_TYPE` TEXT, " +
                "`RESOURCE_TYPE` TEXT, " +
                "`ACCESS_TOKEN_EXPIRE_DATE_TIME` TEXT, " +
                "`LOGIN_DATE_TIME` TEXT, " +
                "`ACCOUNT_NUMBER` TEXT, " +
                "`LOGIN_STATUS` TEXT, " +
                "`ACCOUNT_NAME` TEXT, " +
                "`LAST_TIME_OF_LOGIN` TEXT NOT NULL, " +
                "`NUMBER_OF_LOGIN` INTEGER DEFAULT 0, " +
                "`ENABLE_STATUS` INTEGER NOT NULL DEFAULT 0, " +
                "`VIPACCOUNT_STATUS` TEXT, " +
                "`VIPACCOUNT_START` TEXT, " +
                "`VIPACCOUNT_EXPIRE` TEXT, " +
                "`EMAIL` TEXT, " +
                "`VIPDEVICE_STATUS` TEXT, " +
                "`VIPDEVICE_START` TEXT, " +
                "`VIPDEVICE_EXPIRE` TEXT, " +
                "`DEVICERIGHTS` TEXT, " +
                "`DEVICE_ETHMAC` TEXT, " +
                "PRIMARY KEY(`ACCOUNT_UUID`) " +
                ")";
        return sql;
    }
}
