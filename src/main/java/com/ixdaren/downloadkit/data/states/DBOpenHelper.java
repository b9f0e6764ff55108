/*
 * Creates and opens the SQLite database that keeps one downinfo row per download, shared through a
 * single lazily created helper.
 */
package com.ixdaren.downloadkit.data.states;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixdaren.downloadkit.Utils;

/**
 * 数据库管理类
 */

public class DBOpenHelper extends SQLiteOpenHelper {
	static DBOpenHelper mInstance;

	public DBOpenHelper(Context context) {
		super(context, "SQmodelsDownInfo.db", null, 1);
	}

	/**
	 * Synchronized so that concurrent first calls build one helper; later calls ignore their
	 * context and return the first one.
	 */
	public synchronized static DBOpenHelper getInstance(Context context){
		if(mInstance==null){
			mInstance=new DBOpenHelper(context);
		}
		return mInstance;
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		Utils.logI("onOpen","db path:"+db.getPath());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Rows are matched by url, which is not declared unique, so nothing here stops two rows
		// sharing a url.
		db.execSQL("CREATE TABLE downinfo(url VARCHAR(1024), downlen LONG,total LONG,ispause INTEGER,_id integer PRIMARY KEY AUTOINCREMENT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
