/*
 * Opens or creates user_right.db. On first creation it adds a userRight table holding per-user
 * membership fields, and that table declares no primary key or unique constraint.
 */
package com.ixdaren.magicalar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserRightDbHelper extends SQLiteOpenHelper {
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "user_right.db";
	public static final String USER_TABLE_NAME = "userRight";

	private String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS " + USER_TABLE_NAME
			+ "(userId TEXT,isMember INT,memberType INT,  recordLimit INT, removeWatermarks INT,expireDate TEXT)";

	public UserRightDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_USER_TABLE);
	}

	/**
	 * Left empty, so changing DB_VERSION leaves the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, int i, int i1) {

	}

}
