/*
 * Opens or creates favorite_model_video.db. On first creation it adds one table, keyed by an
 * autoincrement _id, that records a favorite flag for each feedId and userId pair, with all three
 * values stored as TEXT.
 */
package com.ixdaren.magicalar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoriteModelVideoDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "favorite_model_video.db";
    private static final int VERSION_CODE = 1;
    public static final String TABLE_NAME = "favorite_model_video";

    public FavoriteModelVideoDBHelper(Context context) {
        //CursorFactory设置为null,使用默认值
        super(context, DB_NAME, null, VERSION_CODE);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no unique constraint on userId and feedId; saveFavorite tries an update
        // before it inserts.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, feedId TEXT, userId TEXT, isFavorite TEXT)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
