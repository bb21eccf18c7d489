/*
 * SQLite helper for tyuser.db. insert replaces the whole user table with one row, and getUser
 * reads the first row back as a User.
 */
package com.mitavex.userdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mitavex.entity.User;

/**
 * 用户信息，保存在 tyuser.db
 */
public class UserBiz extends SQLiteOpenHelper {
	private static final String TABLE_NAME = "user";

	public UserBiz(Context context) {
		super(context, "tyuser.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + TABLE_NAME + "(_username text,_userpassword text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insert(User user) {
		SQLiteDatabase db = getWritableDatabase();
		// Deleting every row first keeps the table to one user, so the first row getUser reads is
		// the latest insert.
		db.delete(TABLE_NAME, null, null);
		ContentValues values = new ContentValues();
		values.put("_username", user.getUsername());
		values.put("_userpassword", user.getUserpassword());
		// SQLiteDatabase.insert returns the new row ID, or -1 on failure.
		long id = db.insert(TABLE_NAME, null, values);
		db.close();
		return id;
	}

	public User getUser() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("select _username,_userpassword from " + TABLE_NAME, null);
		// Stays null when the table is empty.
		User user = null;
		if (c.moveToFirst()) {
			user = new User(c.getString(0), c.getString(1));
		}
		c.close();
		db.close();
		return user;
	}
}
