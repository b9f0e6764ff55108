/*
 * Opens or creates the IpcData.db SQLite database at schema version 1. When the database is first
 * created, it builds three tables, each with an autoincrement _id and one text column.
 */
package com.ixdaren.magicalar.common.ipc;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public static final String USER_TABLE_NAME = "user";
    public static final String USER_HANDLE_TABLE_NAME = "UserHandle";
    public static final String AR_ENGINE_TABLE_NAME = "ARengine";
    private static final String DATABASE_NAME = "IpcData.db";
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {

        //CursorFactory设置为null,使用默认值
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // 建立时创建表格
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each CREATE uses IF NOT EXISTS, so running onCreate against a database that already has
        // any of these tables leaves those tables and their rows untouched.
        String sql = "CREATE TABLE IF NOT EXISTS " + USER_TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)";
        db.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS " + USER_HANDLE_TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)";
        db.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS " + AR_ENGINE_TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, engine TEXT)";
        db.execSQL(sql);
    }

    /**
     * Left empty, so raising DATABASE_VERSION keeps the old tables exactly as they are, with no
     * migration step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
