/*
 * Exposes the Push_Message table through a content provider and passes each query, insert, update
 * and delete straight to SQLite on that one table, whatever the URI path. Each write notifies
 * observers of the given URI, and query cursors are registered on it, so a cursor obtained here is
 * told of later changes.
 */
package com.welrirel.fxc.account.push.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.foxconn.lib.log.LogUtil;

public class PushMessageContentProvider extends ContentProvider {
	private SQLiteDatabase SqlDB;
	public static final String AUTHORITY = "com.welrirel.fxc.PushMsg";

	public PushMessageDB dbHelper;
	private static String tb_name = "Push_Message";
	private static final int URL_Record = 0;
	private static final UriMatcher s_urlMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		// Registers authority/Push_Message, the same URI the option class builds as CONTENT_URI.
		s_urlMatcher.addURI(AUTHORITY, tb_name, URL_Record);
	}

	@Override
	public boolean onCreate() {
		LogUtil.v("onCreate");
		// Only builds the helper; the database file is opened, and created if needed, on the first
		// query or write.
		dbHelper = new PushMessageDB(getContext());
		if (dbHelper != null)
			return true;
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// SqlDB is reassigned on every call from whatever database the helper returns.
		SqlDB = dbHelper.getReadableDatabase();
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables(tb_name);

		Cursor c = sqlBuilder.query(SqlDB, projection, selection,
				selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SqlDB = dbHelper.getWritableDatabase();
		SqlDB.insert(tb_name, null, values);

		getContext().getContentResolver().notifyChange(uri, null);
		// Returns the URI that was passed in, not a URI for the new row, and drops the row id that
		// SQLite returns.
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SqlDB = dbHelper.getWritableDatabase();
		int cnt = SqlDB.delete(tb_name, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return cnt;

	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SqlDB = dbHelper.getWritableDatabase();
		int cnt = SqlDB.update(tb_name, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return cnt;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

}
