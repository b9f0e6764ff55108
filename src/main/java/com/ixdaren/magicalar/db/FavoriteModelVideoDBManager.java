/*
 * Reads and writes the current user's favorite flag for a feed in the favorite_model_video table.
 * A lazily created singleton owns the helper. Each method opens the database, runs its query, or
 * its update and possible insert, and closes the database before returning.
 */
package com.ixdaren.magicalar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdaren.magicalar.mvp.entity.User;

public class FavoriteModelVideoDBManager {
    private static volatile FavoriteModelVideoDBManager dbManager;
    private final FavoriteModelVideoDBHelper dbHelper;
    private Context context;

    private FavoriteModelVideoDBManager(Context context) {
        dbHelper = new FavoriteModelVideoDBHelper(context);
        this.context = context;
    }

    /**
     * Uses double-checked locking on the volatile field. Only the context from the first call is
     * kept; contexts passed in later calls are ignored.
     */
    public static FavoriteModelVideoDBManager getInstance(Context context){
        if(dbManager ==null){
            synchronized(FavoriteModelVideoDBManager.class){
                if(dbManager ==null){
                    dbManager = new FavoriteModelVideoDBManager(context);
                }
            }
        }
        return dbManager;
    }


    /**
     * 查询是否点赞、收藏
     * @param feedId
     * @return isFavorite 的值，无记录时为 null
     */
    public String queryFavorite(String feedId) {
        String res = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[]  columns = new String[] {
                "isFavorite",
        };
        String selections = "userId = ? and feedId = ?";
        // The user id is read from User.instance() at call time, so the same feedId can give
        // different answers for different logged-in users.
        String[] selectionArgs = {User.instance().getUid(),feedId};
        Cursor results = db.query(FavoriteModelVideoDBHelper.TABLE_NAME, columns,
                selections, selectionArgs,
                null,null,null);
        // If several rows match, the loop keeps the value from the last one; if no rows match, res
        // stays null.
        while (results.moveToNext()) {

            res = results.getString(results.getColumnIndexOrThrow("isFavorite"));
        }
        results.close();
        db.close();
        return res;
    }

    /**
     * 保存点赞、收藏
     * @param feedId
     * @param isFavorite
     */
    public void saveFavorite(String feedId, String isFavorite) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userId", User.instance().getUid());
        values.put("feedId",feedId);
        values.put("isFavorite",isFavorite);
        // Updates the rows for this user and feed if there are any, else inserts a new row.
        String[] whereArgs = {User.instance().getUid(), feedId};
        // update returns the number of rows it changed. For example, the first save of a feed for
        // this user changes 0 rows, so a new row is inserted; a later save for that feed changes
        // that row instead.
        if (db.update(FavoriteModelVideoDBHelper.TABLE_NAME, values,
                "userId = ? and feedId = ?", whereArgs) == 0) {
            db.insert(FavoriteModelVideoDBHelper.TABLE_NAME,null,values);
        }
        db.close();
    }

}
