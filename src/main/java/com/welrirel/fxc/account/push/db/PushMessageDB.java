/*
 * Opens or creates the SQLite file pushmessage.db at version 1 and defines the Push_Message table
 * whose column names the provider and the option class use. The table has an autoincrement _id and
 * one NOT NULL column per message field, all TEXT except the INTEGER SET_FLAGS, so every writer
 * must supply every field. getDatabase also keeps one writable database in a static field shared
 * by all instances.
 */
package com.welrirel.fxc.account.push.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.foxconn.lib.log.LogUtil;

public class PushMessageDB extends SQLiteOpenHelper {
	
	private static final int DB_VERSION = 1;
	private static final SQLiteDatabase.CursorFactory mfactory = null;
	public static final String USE_DATABASE_NAME = "pushmessage.db";
	/**
	 * Must match the Push_Message name that the provider and the option class hard-code, since
	 * both address the table by that literal.
	 */
	public final String TABLE_NAME = "Push_Message";

	public static final String ACCOUNT_ID = "ACCOUNT_ID";
	public static final String MESSAGE_ID = "MESSAGE_ID";
	public static final String MESSAGE_TYPE = "MESSAGE_TYPE";
	public static final String IS_SYSTEM = "IS_SYSTEM";
	public static final String HAS_READ = "HAS_READ";
	public static final String TITLE = "TITLE";
	public static final String CONTENT = "CONTENT";
	public static final String IMG = "IMG";
	public static final String ACTION_TYPE = "ACTION_TYPE";
	public static final String SET_FLAGS = "SET_FLAGS";
	public static final String ACTION_NAME = "ACTION_NAME";
	public static final String PACKAGE_NAME	 = "PACKAGE_NAME";
	public static final String COMPONENT_NAME = "COMPONENT_NAME";
	public static final String URI = "URI";
	public static final String ENCODE_URI = "ENCODE_URI";
	public static final String UUID	= "UUID";
	public static final String VERSION_CODES	= "VERSION_CODES";
	public static final String EXTRA = "EXTRA";
	public static final String PARAM = "PARAM";
	public static final String PUSH_DATE = "PUSH_DATE";
	public static final String EXPIRE_DATE = "EXPIRE_DATE";
	public static final String GET_TIME = "GET_TIME";
	private static AppsDatabaseErrorHandler mAppsDatabaseErrorHandler;
	private static SQLiteDatabase database;
	/**
	 * Because of "if not exists", running this statement again on an existing table changes
	 * nothing; onUpgrade and the corruption handler both rely on that.
	 */
	public final String CREATE_TABLE_SQL = "create table if not exists " + TABLE_NAME
			+ " ( _id  INTEGER PRIMARY KEY AUTOINCREMENT ," + ACCOUNT_ID + " TEXT NOT NULL,"
			+ MESSAGE_ID + " TEXT NOT NULL,"+ MESSAGE_TYPE + " TEXT NOT NULL,"+ IS_SYSTEM + " TEXT NOT NULL,"+ HAS_READ + " TEXT NOT NULL,"
			+ TITLE + " TEXT NOT NULL,"+ CONTENT + " TEXT NOT NULL,"+ IMG + " TEXT NOT NULL,"
			+ ACTION_TYPE+ " TEXT NOT NULL,"+ SET_FLAGS + " INTEGER NOT NULL,"
			+ ACTION_NAME + " TEXT NOT NULL,"
			+ PACKAGE_NAME + " TEXT NOT NULL,"
			+ COMPONENT_NAME + " TEXT NOT NULL,"
			+ URI + " TEXT NOT NULL,"
			+ ENCODE_URI + " TEXT NOT NULL,"+ UUID + " TEXT NOT NULL,"+ VERSION_CODES + " TEXT NOT NULL,"+ EXTRA + " TEXT NOT NULL,"+ PARAM + " TEXT NOT NULL,"
			+ PUSH_DATE + " TEXT NOT NULL,"+ EXPIRE_DATE + " TEXT NOT NULL,"+ GET_TIME + " TEXT NOT NULL )";

	public PushMessageDB(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version,
			DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	/**
	 * Fixes the file name and version 1 and passes the static error-handler field on to the full
	 * constructor.
	 */
	public PushMessageDB(Context ctx) {
		this(ctx, USE_DATABASE_NAME, mfactory, DB_VERSION,
				mAppsDatabaseErrorHandler);
	}

	public PushMessageDB(Context ctx, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		this(ctx, name, factory, version,
				mAppsDatabaseErrorHandler);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.v("onCreate PushMessageDB");
		db.execSQL(CREATE_TABLE_SQL);
	}
	   /**
	    * Reuses the static database while it is open, and otherwise opens a new writable one
	    * through a fresh helper; ctx is only used in that second case.
	    */
	   public SQLiteDatabase getDatabase( Context ctx){
		   if(database == null ||database.isOpen() == false){
	       PushMessageDB dbOpenHelper = new PushMessageDB(ctx,USE_DATABASE_NAME, null, DB_VERSION);
	       database = dbOpenHelper.getWritableDatabase();
	    }
	      return database;
	   }


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.v("onUpgrade PushMessageDB");
		// Version 1 is the only case, so an upgrade from it commits an empty transaction and
		// changes nothing; from any other old version the transaction ends without being
		// committed.
		if (newVersion > oldVersion) {
			LogUtil.v("newVersion > oldVersion");
			db.beginTransaction();
			boolean success = false;
			switch (oldVersion) {
			case 1:
				success = true;
				break;
			}
			LogUtil.v("success"+success);
			if (success) {
				db.setTransactionSuccessful();
			}
			db.endTransaction();

		} else {
			LogUtil.v("newVersion < oldVersion");
			// Runs the create statement again, which leaves an existing table as it is.
			onCreate(db);
		}
	}

	/**
	 * A non-static inner class, so an instance needs an enclosing helper; on corruption it runs
	 * the create statement on the database it is handed.
	 */
	public class AppsDatabaseErrorHandler implements DatabaseErrorHandler {
		@Override
		public void onCorruption(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_SQL);
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);

	}

	@Override
	public synchronized void close() {
		super.close();

	}

}
