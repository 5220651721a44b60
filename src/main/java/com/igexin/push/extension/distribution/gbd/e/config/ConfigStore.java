/*
 * Keeps one shared object of public configuration fields and writes single key-value rows into the
 * "config" table. getInstance lazily creates the single ConfigStore, and its fields hold whatever
 * other code assigns. The two static writers never touch that instance. Each one builds a
 * ContentValues with an integer "key" and a "value" column and passes it to DbManager.save, so
 * putString and putBytes differ only in the value's type.
 */
package com.igexin.push.extension.distribution.gbd.e.config;

import android.content.ContentValues;

public final class ConfigStore {
    public static ConfigStore instance;
    /**
     * Every field below starts at false, 0 or null when getInstance first constructs the object,
     * and no code in this class writes them.
     */
    public boolean firstFlag;
    public boolean secondFlag;
    public long firstLongValue;
    public int firstIntValue;
    public int secondIntValue;
    public String firstText;
    public long secondLongValue;
    public long thirdLongValue;
    public boolean thirdFlag;
    public boolean fourthFlag;
    public int thirdIntValue;
    public int fourthIntValue;
    public boolean fifthFlag;
    public long fourthLongValue;
    public long fifthLongValue;
    public boolean sixthFlag;
    public String secondText;
    public String thirdText;
    public String fourthText;
    public int fifthIntValue;
    public boolean seventhFlag;
    public long sixthLongValue;
    public String fifthText;
    public boolean eighthFlag;
    public int sixthIntValue;
    public String sixthText;
    public int seventhIntValue;
    public int eighthIntValue;
    public boolean ninthFlag;
    public String seventhText;
    public boolean tenthFlag;
    public long seventhLongValue;
    public boolean eleventhFlag;
    public boolean twelfthFlag;
    public String eighthText;
    public String ninthText;
    public String tenthText;
    public String eleventhText;
    public String twelfthText;
    public String thirteenthText;
    public boolean thirteenthFlag;
    public boolean fourteenthFlag;
    public long eighthLongValue;
    public long ninthLongValue;
    public int ninthIntValue;
    public int tenthIntValue;
    public int eleventhIntValue;
    public int twelfthIntValue;
    public long tenthLongValue;
    public int thirteenthIntValue;
    public int fourteenthIntValue;
    public long eleventhLongValue;
    public String fourteenthText;
    public boolean fifteenthFlag;
    public String fifteenthText;
    public int fifteenthIntValue;
    public boolean sixteenthFlag;
    public String sixteenthText;

    /**
     * Synchronized on the class so that two threads calling at once can't both see null and build
     * separate objects. The first call creates the instance, and every later call returns that
     * same one.
     */
    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    // Stores a string value under the given key in the "config" table.
    public static void putString(int i, String s) {
        ContentValues values = new ContentValues();
        // The int is boxed so ContentValues stores it as an Integer column. For example,
        // putString(5, "x") saves the row key=5, value="x".
        values.put("key", Integer.valueOf(i));
        values.put("value", s);
        com.igexin.push.extension.distribution.gbd.data.db.DbManager.save("config", values);
    }

    // Stores a byte array value under the given key in the "config" table.
    public static void putBytes(int i, byte[] bs) {
        ContentValues values = new ContentValues();
        values.put("key", Integer.valueOf(i));
        values.put("value", bs);
        com.igexin.push.extension.distribution.gbd.data.db.DbManager.save("config", values);
    }
}
