/*
 * Reads and writes download records in the downinfo table through the shared helper, matching rows
 * by url. Each method runs its statement inside a transaction and marks it successful only after
 * the statement completes. An SQLException therefore skips that mark, endTransaction rolls the
 * work back, and the error is dropped. In that case the query methods return null.
 */
package com.ixdaren.downloadkit.data.states;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 对数据库的增加、修改、查询、删除操作。
 */
public class DownInfoDao {
	private DBOpenHelper helper;
	public DownInfoDao(Context context) {
		helper = DBOpenHelper.getInstance(context);
	}

	public void insert(DownloadState downInfo) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Maps total to the file size, downLen to the downloaded bytes and ispause to the
			// state code.
			db.execSQL("INSERT INTO downinfo(url, total, downLen,ispause) VALUES(?,?,?,?)",
					new Object[] { downInfo.getUrl(),downInfo.getFileSize(),downInfo.getDownloadedBytes(),downInfo.getState()});
			db.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			db.endTransaction();
		}
	}

	public void delete(String url) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM downinfo WHERE url=?", new Object[] { url });
			db.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			db.endTransaction();
		}
	}

	public void delAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM downinfo ");
			db.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			db.endTransaction();
		}
	}

	public void update(DownloadState downInfo) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Changes every row with this url and inserts nothing when no row matches, so a record
			// must be inserted before it can be updated.
			db.execSQL("UPDATE downinfo SET downlen=? ,total=?,ispause=? WHERE url=?",
					new Object[] { downInfo.getDownloadedBytes(),downInfo.getFileSize(),downInfo.getState(),downInfo.getUrl()});
			db.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			db.endTransaction();
		}
	}

	public DownloadState query(String url) {
		DownloadState downInfo = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		db.beginTransaction();
		try {
			Cursor cursor = db.rawQuery("SELECT url,total, downlen,ispause FROM downinfo WHERE url=? ",
					new String[] { url });
			// Only the first matching row is read; with no match the result stays null.
			if (cursor.moveToNext()) {
				// Column order url, total, downlen, ispause matches the DownloadState
				// constructor's url, size, downloaded bytes and state.
				downInfo = new DownloadState(cursor.getString(0), cursor.getLong(1),cursor.getLong(2),cursor.getInt(3));
			}
			cursor.close();
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			return null;
		} finally {
			db.endTransaction();
		}
		return downInfo;
	}

	public ArrayList<DownloadState> queryAll() {
		SQLiteDatabase db = helper.getReadableDatabase();
		db.beginTransaction();
		ArrayList<DownloadState> downInfoData = new ArrayList<DownloadState>();
		try {
			Cursor cursor = db.rawQuery("SELECT url,total, downlen,ispause FROM downinfo ", null);
			// Bounded by getCount, so each row is visited once and an empty table yields an empty
			// list rather than null.
			for (int i = 0; i < cursor.getCount(); i++) {
				if (cursor.moveToNext()) {
					downInfoData.add(new DownloadState(cursor.getString(0),cursor.getLong(1), cursor.getLong(2),cursor.getInt(3)));
				}
			}
			cursor.close();
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			return null;
		} finally {
			db.endTransaction();
		}
		return downInfoData;
	}
}
