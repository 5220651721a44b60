// Stand-in for the Getui SDK's database: the config table of key and value.
package com.igexin.push.extension.distribution.gbd.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DbManager {
    private static SQLiteOpenHelper helper;

    public static void init(Context context) {
        helper = new SQLiteOpenHelper(context, "gbd.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE config (key INTEGER PRIMARY KEY, value)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static long save(String table, ContentValues values) {
        return helper.getWritableDatabase().replace(table, null, values);
    }

    public static String getString(String table, int key) {
        Cursor c = helper.getReadableDatabase().query(table, new String[] {"value"}, "key = ?",
                new String[] {String.valueOf(key)}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
