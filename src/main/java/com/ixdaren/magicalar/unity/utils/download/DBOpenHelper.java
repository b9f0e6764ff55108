/*
 * Creates and opens a version-1 SQLite database with one downinfo table of per-URL download
 * progress, handed out through a single lazily built shared instance.
 */
package com.ixdaren.magicalar.unity.utils.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context) {
		super(context, "SQmodelsDownInfo.db", null, 1);
	}

	static DBOpenHelper mInstance = null;

	/**
	 * Synchronized so that concurrent first calls build only one helper; later calls ignore their
	 * context argument.
	 */
	synchronized public static DBOpenHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DBOpenHelper(context);
		}
		return mInstance;
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE downinfo(url VARCHAR(1024), downlen INTEGER,total INTEGER,ispause INTEGER,_id integer PRIMARY KEY AUTOINCREMENT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
