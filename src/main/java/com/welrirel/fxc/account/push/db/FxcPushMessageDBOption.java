/*
 * Wraps the content resolver calls that store, read, mark and delete push messages in the
 * Push_Message table behind the provider's content URI. Each message row is keyed by the triple of
 * account id, message id and system flag. The two insert methods first query that triple, then
 * update the match or insert a new row, so a message delivered again still has one row.
 * QueryMessage and QueryAllMessage hand back open cursors ordered newest PUSH_DATE first, which
 * the caller must close. Device-wide system messages use the eth0 MAC address with colons removed
 * as their account id, and the read methods match that id alongside the caller's.
 */
package com.welrirel.fxc.account.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.tools.AndroidVuid;

public class FxcPushMessageDBOption {
	
    /**
     * Source of the content resolver for every call in this class, so it must be non-null before
     * any method runs.
     */
    private Context context = null;
	/**
	 * updateRead writes this value into HAS_READ, so "1" is how a row is marked read.
	 */
	public static final String TYPE_Collection = "1";
	public static final String TYPE_Record = "0";
	
	public String tb_name = "Push_Message";
	public String ACCOUNT_PROVIDER_NAME = PushMessageContentProvider.AUTHORITY;
    public String URL = "content://"+ACCOUNT_PROVIDER_NAME+"/"+ tb_name;
    public Uri CONTENT_URI = Uri.parse(URL);

	public FxcPushMessageDBOption(Context ctx) {
		this.context = ctx;
	}

	public void close() {
		// This class holds no resources of its own; cursors are closed where they are used.
	}
	
	/**
	 * Upserts one message built entirely from the arguments. The table declares every column NOT
	 * NULL, so a null argument makes the provider's insert or update fail, and that failure only
	 * shows up in the logs.
	 */
	public void insertPushMessage(String ACCOUNT_ID,String MESSAGE_ID,String MESSAGE_TYPE
			,String IS_SYSTEM,String HAS_READ,String TITLE,String CONTENT,String IMG
			,String ACTION_TYPE,Integer SET_FLAGS,String ACTION_NAME,String PACKAGE_NAME,String COMPONENT_NAME
			,String URI,String ENCODE_URI,String UUID,String VERSION_CODES,String EXTRA,String PARAM,String PUSH_DATE
			,String EXPIRE_DATE,String GET_TIME){
		// Declared outside the try so the finally block can close it even when the lookup or the
		// write throws.
		Cursor cursor_message = null;

		ContentValues cvalues = new ContentValues();		
		cvalues.put(PushMessageDB.ACCOUNT_ID, ACCOUNT_ID);
		cvalues.put(PushMessageDB.MESSAGE_ID, MESSAGE_ID);
		cvalues.put(PushMessageDB.MESSAGE_TYPE,MESSAGE_TYPE);
		cvalues.put(PushMessageDB.IS_SYSTEM,IS_SYSTEM);
		cvalues.put(PushMessageDB.HAS_READ,HAS_READ);
		cvalues.put(PushMessageDB.TITLE,TITLE);
		cvalues.put(PushMessageDB.CONTENT,CONTENT);
		cvalues.put(PushMessageDB.IMG, IMG);
		cvalues.put(PushMessageDB.ACTION_TYPE,ACTION_TYPE);
		cvalues.put(PushMessageDB.SET_FLAGS,SET_FLAGS);
		cvalues.put(PushMessageDB.ACTION_NAME,ACTION_NAME);
		cvalues.put(PushMessageDB.PACKAGE_NAME,PACKAGE_NAME);
		cvalues.put(PushMessageDB.COMPONENT_NAME,COMPONENT_NAME);
		cvalues.put(PushMessageDB.URI,URI);
		cvalues.put(PushMessageDB.ENCODE_URI,ENCODE_URI);
		cvalues.put(PushMessageDB.UUID,UUID);
		cvalues.put(PushMessageDB.VERSION_CODES,VERSION_CODES);
		cvalues.put(PushMessageDB.EXTRA,EXTRA);
		cvalues.put(PushMessageDB.PARAM,PARAM);
		cvalues.put(PushMessageDB.PUSH_DATE,PUSH_DATE);
		cvalues.put(PushMessageDB.EXPIRE_DATE,EXPIRE_DATE);
		cvalues.put(PushMessageDB.GET_TIME,GET_TIME);	
		
		try{
			// Looks up an existing row with the same key triple. If the lookup returns null,
			// getCount throws, the catch logs it, and nothing is written.
			cursor_message = QueryMessage(ACCOUNT_ID, MESSAGE_ID, IS_SYSTEM);
			LogUtil.v("message values "+cvalues);
			LogUtil.v("cursor_message.getCount() "+cursor_message.getCount());
			// A match means the message was stored before, so the whole row is overwritten rather
			// than duplicated, including HAS_READ, which takes the value passed in.
			if (cursor_message.getCount() != 0) {
				LogUtil.v("DB data update");
				context.getContentResolver().update(
						CONTENT_URI,
						cvalues,
						PushMessageDB.ACCOUNT_ID + " = ? AND " +
						PushMessageDB.MESSAGE_ID + " = ? AND " +
						PushMessageDB.IS_SYSTEM + " = ?",
						new String[] { ACCOUNT_ID, MESSAGE_ID, IS_SYSTEM });
			} else {
				LogUtil.v("DB data insert");
				context.getContentResolver().insert(CONTENT_URI, cvalues);
			}
		}
		catch(Exception e){
			LogUtil.v("insert PUSH Message is fail");
		}finally{
			if(cursor_message != null)
				cursor_message.close();
		}		
	}	
	
	/**
	 * Returns the rows for one key triple, newest PUSH_DATE first, or null if the query throws;
	 * the caller owns the cursor and must close it.
	 */
	public Cursor QueryMessage(String ACCOUNT_ID,String MESSAGE_ID,String IS_SYSTEM){
		Cursor mycursor = null;
		try{
			mycursor = context.getContentResolver().query(CONTENT_URI, null, 
			    		PushMessageDB.ACCOUNT_ID + " = ? AND " +
							PushMessageDB.MESSAGE_ID + " = ? AND " +
			    		PushMessageDB.IS_SYSTEM + " = ?" ,
			    		new String[] { ACCOUNT_ID,MESSAGE_ID,IS_SYSTEM },
			    		PushMessageDB.PUSH_DATE + " DESC");	    	
		}
		catch(Exception e){
			LogUtil.v("insert PUSH Message is fail");
		}
		return mycursor;
	}

	/**
	 * Returns the account's messages together with the device-wide system messages, newest first,
	 * or null if the query throws; the caller closes the cursor.
	 */
	public Cursor QueryAllMessage(String ACCOUNT_ID){
		Cursor mycursor = null;
		String unusedid = AndroidVuid.getEth0Mac();
		// For example a MAC of 00:11:22:33:44:55 becomes 001122334455, the same id insertSysMsg
		// stores as ACCOUNT_ID.
		unusedid=unusedid.replaceAll(":", "");
		try{
			mycursor = context.getContentResolver().query(CONTENT_URI, null,
					"ACCOUNT_ID = ? OR ACCOUNT_ID = ? ",
					new String[] { ACCOUNT_ID, unusedid },
					PushMessageDB.PUSH_DATE + " DESC");
		}
		catch(Exception e){
			LogUtil.v("insert PUSH all Message is fail");
		}
		return mycursor;
	}
	
	/**
	 * Marks one message read. With a null account or message id nothing is updated, and resolver
	 * exceptions are not caught here, unlike the other write methods.
	 */
	public void updateRead(String ACCOUNT_ID,String MESSAGE_ID,String IS_SYSTEM){
		LogUtil.v("updateRead");
		ContentValues cvalues = new ContentValues();		
		cvalues.put(PushMessageDB.HAS_READ, TYPE_Collection);

		if (ACCOUNT_ID != null && MESSAGE_ID != null ) { 
			context.getContentResolver().update(
					CONTENT_URI, cvalues,
					PushMessageDB.ACCOUNT_ID + " = ? AND " +
					PushMessageDB.MESSAGE_ID + " = ? AND " +
					PushMessageDB.IS_SYSTEM + " = ?",
					new String[] { ACCOUNT_ID, MESSAGE_ID, IS_SYSTEM });
		}
	}

	public boolean hasUnreadMessage(String ACCOUNT_ID){
		LogUtil.v("hasUnreadMessage");
		Cursor cursor = null;
		boolean has = false;
		String unusedid = AndroidVuid.getEth0Mac();
		unusedid = unusedid.replaceAll(":", "");

		// Builds (ACCOUNT_ID = ? or ACCOUNT_ID = ?) and HAS_READ=0; the parentheses make the
		// unread test apply to both ids.
		String sqlWhere = "(";
		sqlWhere += "ACCOUNT_ID" +" = ? or ";
		sqlWhere += " ACCOUNT_ID"+" = ?) and "
				+PushMessageDB.HAS_READ +"=0";

		try{
			// The first id is the MAC joined to the account id by an underscore, for example
			// 001122334455_abc for account abc, not the bare account id that QueryAllMessage
			// matches.
			cursor = context.getContentResolver().query(CONTENT_URI,null,sqlWhere,
					new String[] { unusedid+"_"+ACCOUNT_ID, unusedid },
					PushMessageDB.PUSH_DATE + " DESC");
			// A single unread row is enough; a null cursor or an exception leaves the result
			// false.
			if(cursor != null ) {
				if( cursor.getCount() > 0)
					has = true;
			}
		}
		
		catch(Exception e){
			LogUtil.v("hasUnreadMessage not work");		
		}finally{
			  if (cursor != null && !cursor.isClosed()) {
				    cursor.close();
				    }
		}
		return has;
	}
	
	/**
	 * Deletes whatever rows match the key triple; a failure is only logged.
	 */
	public void DeleteMessage(String ACCOUNT_ID,String MESSAGE_ID,String IS_SYSTEM){
		LogUtil.v("DeleteMessage");		
		try{
			context.getContentResolver().delete(CONTENT_URI, PushMessageDB.ACCOUNT_ID + " = ? AND " +
					PushMessageDB.MESSAGE_ID + " = ? AND " +
			    		PushMessageDB.IS_SYSTEM + " = ?"
			    		, new String[] { ACCOUNT_ID,MESSAGE_ID,IS_SYSTEM });
		}
			catch(Exception e){
		LogUtil.v("DeleteMessage not work");		
	}
		
	}
	
	
	/**
	 * Removes the rows for which now_time > EXPIRE_DATE holds. The value is concatenated into the
	 * clause, so no selection args are passed.
	 */
	public void DelExpireMessage(Long now_time){
		LogUtil.v("DelExpireMessage");		
		try{
			LogUtil.v("DelExpireMessage"+now_time);
			context.getContentResolver().delete(CONTENT_URI,  now_time +" > EXPIRE_DATE", null);
		}
			catch(Exception e){
		LogUtil.v("DelExpireMessage not work");		
	}
	}
	
	/**
	 * Returns milliseconds since the epoch as a decimal string, not a formatted calendar date.
	 */
	public  String GetTodayDate(){
		String date;
		Long tsLong = System.currentTimeMillis();
		date = String.valueOf(tsLong);
		return date;
	}
	
/**
 * Produces the same value as GetTodayDate, with a log line; insertSysMsg stores it as GET_TIME.
 */
private String getCurrentTime() {
	LogUtil.i("getCurrentTime()");
	String date;
	Long tsLong = System.currentTimeMillis();
	date = String.valueOf(tsLong);
	return date;
}
	
	/**
	 * Upserts a device-wide system message keyed by the colon-free MAC, IS_SYSTEM "1" and
	 * MESSAGE_ID, through the same query-then-update-or-insert path as insertPushMessage.
	 */
	public void insertSysMsg(String MESSAGE_ID,String TITLE,String PUSH_DATE,String EXPIRE_DATE
			,String PACKAGE_NAME,String ACTION_TYPE,String ACTION_NAME,String COMPONENT_NAME,String EXTRA,String PARAM){
		Cursor cursor_message = null;
		String ACCOUNT_ID =AndroidVuid.getEth0Mac();
		ACCOUNT_ID=ACCOUNT_ID.replaceAll(":", "");
		String IS_SYSTEM ="1";

		ContentValues cvalues = new ContentValues();		
		cvalues.put(PushMessageDB.ACCOUNT_ID, ACCOUNT_ID);
		cvalues.put(PushMessageDB.MESSAGE_ID, MESSAGE_ID);
		cvalues.put(PushMessageDB.MESSAGE_TYPE,"4");
		cvalues.put(PushMessageDB.IS_SYSTEM,IS_SYSTEM);
		// Delivering a message again overwrites its row, so a system message already marked read
		// becomes unread again.
		cvalues.put(PushMessageDB.HAS_READ,"0");
		cvalues.put(PushMessageDB.TITLE,TITLE);
		// Empty strings fill the columns a system message has no value for, because the schema
		// forbids nulls in every column.
		cvalues.put(PushMessageDB.CONTENT,"");
		cvalues.put(PushMessageDB.IMG, "");
		cvalues.put(PushMessageDB.ACTION_TYPE,ACTION_TYPE);
		cvalues.put(PushMessageDB.SET_FLAGS,0);
		cvalues.put(PushMessageDB.ACTION_NAME,ACTION_NAME);
		cvalues.put(PushMessageDB.PACKAGE_NAME,PACKAGE_NAME);
		cvalues.put(PushMessageDB.COMPONENT_NAME,COMPONENT_NAME);
		cvalues.put(PushMessageDB.URI,"");
		cvalues.put(PushMessageDB.ENCODE_URI,"");
		cvalues.put(PushMessageDB.UUID,"");
		cvalues.put(PushMessageDB.VERSION_CODES,"");
		cvalues.put(PushMessageDB.EXTRA,EXTRA);
		cvalues.put(PushMessageDB.PARAM,PARAM);
		cvalues.put(PushMessageDB.PUSH_DATE,PUSH_DATE);
		cvalues.put(PushMessageDB.EXPIRE_DATE,EXPIRE_DATE);
		cvalues.put(PushMessageDB.GET_TIME,getCurrentTime());
			
		
		try{
			cursor_message = QueryMessage(ACCOUNT_ID, MESSAGE_ID, IS_SYSTEM);
			LogUtil.v("message values "+cvalues);
			LogUtil.v("cursor_message.getCount() "+cursor_message.getCount());
			if (cursor_message.getCount() != 0) {
				LogUtil.v("DB data update");
				context.getContentResolver().update(
						CONTENT_URI,
						cvalues,
						PushMessageDB.ACCOUNT_ID + " = ? AND " +
						PushMessageDB.MESSAGE_ID + " = ? AND " +
						PushMessageDB.IS_SYSTEM + " = ?",
						new String[] { ACCOUNT_ID, MESSAGE_ID, IS_SYSTEM });
			} else {
				LogUtil.v("DB data insert");
				context.getContentResolver().insert(CONTENT_URI, cvalues);
			}
		}
		catch(Exception e){
			LogUtil.v("insert PUSH Message is fail");
		}finally{
			if(cursor_message != null)
				cursor_message.close();
		}		
	}
}
