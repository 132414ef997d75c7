/*
 * Keeps one login record per openid in the SQLite table UserLoginInfoTb, at schema version 3. All
 * query methods share one cached database handle, which the first method to run opens and the
 * others then reuse. saveUser works as an upsert: it calls existsByOpenid and then either inserts
 * a full row or hands off to updateUser. loadUser copies the first matching row into the object
 * returned by UserLoginInfo.getInstance().
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qy.viso.common.bean.UserLoginInfo;

import logging.Logger;

public class LoginInfoDbHelper extends SQLiteOpenHelper
{
	private Logger logger = Logger.getInstance();
	/**
	 * Cached handle shared by every method. It is set either by onCreate or by the first
	 * getReadableDatabase/getWritableDatabase call, and nothing in this class clears it.
	 */
	private SQLiteDatabase database;
	
	public LoginInfoDbHelper(Context context)
	{
		// Version 3 is what onUpgrade steps toward; raising it needs a matching step there.
		super(context, "love_club.db", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		this.database = database;
		database.execSQL(" create table UserLoginInfoTb( uid integer, token text, imei text, macaddress text, openid text not null, nickname text, talnevia text ,sex integer);");
		logger.log("CREATE_USER_LOGIN_TB create table UserLoginInfoTb( uid integer, token text, imei text, macaddress text, openid text not null, nickname text, talnevia text ,sex integer);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		// Steps are cumulative, so upgrading from 1 to 3 runs both blocks, while upgrading from 2
		// to 3 only drops ThirdInfoTb.
		if(oldVersion < 2 && newVersion >= 2)
		{
			database.execSQL("AlTER TABLE UserLoginInfoTb ADD imei text");
			database.execSQL("AlTER TABLE UserLoginInfoTb ADD macaddress text");
		}
		if(oldVersion < 3 && newVersion >= 3)
		{
			// remove table of third account
			database.execSQL("DROP TABLE IF EXISTS ThirdInfoTb");
		}
	}
	
	public static String[] columns = new String[]{"uid", "token", "openid"};
	
	/**
	 * Returns true as soon as the cursor yields one row for the openid. The cursor is closed on
	 * both the found and the not-found paths.
	 */
	public boolean existsByOpenid(String openid)
	{
		if(database == null)
		{
			database = getReadableDatabase();
		}
		String sql = "select * from UserLoginInfoTb where openid= ?";
		String values[] = new String[]{openid};
		Cursor cursor = database.rawQuery(sql, values);
		while(cursor.moveToNext())
		{
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	/**
	 * Opens the writable handle first, so the existence check below reuses it. On insert, sex is
	 * always stored, even 0, whereas the update path skips sex when it is 0 or less.
	 */
	public void saveUser(UserLoginInfo userLogin, String openid)
	{
		if(database == null)
		{
			database = getWritableDatabase();
		}
		
		if(!existsByOpenid(openid))
		{
			ContentValues values = new ContentValues();
			values.put("uid", userLogin.getUid());
			values.put("token", userLogin.getToken());
			values.put("openid", openid);
			values.put("nickname", userLogin.getNickname());
			values.put("talnevia", userLogin.getTalnevia());
			values.put("sex", userLogin.getSex());
			values.put("imei", userLogin.getImei());
			values.put("macaddress", userLogin.getMacAddress());
			
			database.insert("UserLoginInfoTb", null, values);
		}
		else
		{
			updateUser(userLogin, openid);
		}
	}
	
	/**
	 * close database
	 */
	@Override
	public void close()
	{
		// Closes the cached handle if one was opened; the field keeps its reference.
		if(database != null)
		{
			database.close();
		}
	}
	
	/**
	 * load user info
	 */
	public UserLoginInfo loadUser(String openid)
	{
		if(database == null)
		{
			database = getReadableDatabase();
		}
		UserLoginInfo userLogin = null;
		String sql = "select * from UserLoginInfoTb where openid= ?";
		String values[] = new String[]{openid};
		Cursor cursor = database.rawQuery(sql, values);
		// Only the first matching row is read. With no match the method returns null and
		// UserLoginInfo.getInstance() is not called.
		if(cursor.moveToNext())
		{
			int uid = cursor.getInt(cursor.getColumnIndex("uid"));
			userLogin = UserLoginInfo.getInstance();
			userLogin.setUid(uid);
			userLogin.setToken(cursor.getString(cursor.getColumnIndex("token")));
			userLogin.setOpenid(cursor.getString(cursor.getColumnIndex("openid")));
			userLogin.setNickname(cursor.getString(cursor
					.getColumnIndex("nickname")));
			userLogin.setTalnevia(cursor.getString(cursor
					.getColumnIndex("talnevia")));
			userLogin.setSex(cursor.getInt(cursor
					.getColumnIndex("sex")));
			userLogin.setImei(cursor.getString(cursor
					.getColumnIndex("imei")));
			userLogin.setMacAddress(cursor.getString(cursor
					.getColumnIndex("macaddress")));
		}
		cursor.close();
		return userLogin;
	}
	
	/**
	 * according openid to update user info
	 */
	public void updateUser(UserLoginInfo userLogin, String openid)
	{
		if(database == null)
		{
			database = getWritableDatabase();
		}
		ContentValues values = new ContentValues();
		values.put("uid", userLogin.getUid());
		values.put("token", userLogin.getToken());
		values.put("openid", openid);
		values.put("nickname", userLogin.getNickname());
		values.put("talnevia", userLogin.getTalnevia());
		values.put("imei", userLogin.getImei());
		values.put("macaddress", userLogin.getMacAddress());
		// only update sex when it is set (> 0)
		if(userLogin.getSex() > 0)
		{
			values.put("sex", userLogin.getSex());
		}
		
		// Every row with this openid is updated, and openid itself is rewritten with the same
		// value.
		String where = "openid = ?";
		String values2[] = new String[]{openid};
		database.update("UserLoginInfoTb", values, where, values2);
	}
}
