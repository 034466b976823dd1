package com.solnomex.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The user names that logged in on this device, for the drop-down of BindLoginActivity. A name is
 * kept once; logging in again moves it to the top.
 */
final class UserNameDb extends SQLiteOpenHelper {

	private static final String DB_NAME = "hw_account.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "user_name";

	UserNameDb(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, login_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Stores the name, or refreshes its time when it is already stored. */
	void insertUserName(String userName) {
		ContentValues values = new ContentValues();
		values.put("name", userName);
		values.put("login_time", System.currentTimeMillis());
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** All stored names, the most recent login first; an empty array when none is stored. */
	String[] queryAllUserName() {
		List<String> names = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "name" }, null, null, null, null,
				"login_time DESC");
		try {
			while (cursor.moveToNext()) {
				names.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return names.toArray(new String[0]);
	}
}
