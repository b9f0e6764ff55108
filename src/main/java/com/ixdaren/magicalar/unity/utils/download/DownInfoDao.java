/*
 * Reads and writes download progress rows in the downinfo table through the shared helper's
 * writable database, looking rows up by URL. Nothing in the table makes URL unique, so several
 * rows may share one URL.
 */
package com.ixdaren.magicalar.unity.utils.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DownInfoDao {
	private DBOpenHelper helper;
	public DownInfoDao(Context context) {
		helper = DBOpenHelper.getInstance(context);
	}

	/**
	 * 插入字段
	 * @param info
	 */
	public void insert(DownInfo info){
		helper.getWritableDatabase().execSQL("INSERT INTO downinfo(url, total, downLen,ispause) VALUES(?,?,?,?)",
		    new Object[]{info.getUrl(),info.getTotal(),info.getDownLen(),info.isDownPaused});
	}

	/**
	 * 删除字段
	 * @param url
	 */
	public void delete(String url){
		helper.getWritableDatabase().execSQL("DELETE FROM downinfo WHERE url=?", new Object[]{url});
	}

	/**
	 * 更新字段
	 * @param info
	 */
	public void update(DownInfo info){
		// Updates every row whose URL matches, not a single row.
		helper.getWritableDatabase().execSQL("UPDATE downinfo SET downlen=? ,total=?,ispause=? WHERE url=?",
		    new Object[]{info.getDownLen(),info.getTotal(),info.isDownPaused,info.getUrl()});

	}

	/**
	 * 查询字段
	 * @param url
	 * @return
	 */
	public DownInfo query(String url){
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT url, downlen,total,ispause FROM downinfo WHERE url=? ", new String[]{url});
		DownInfo info = null;
		// Only the first matching row is read; with no match the method returns null.
		if(cursor.moveToNext()){
			// 构造参数顺序为 url, total, downLen
			info = new DownInfo(cursor.getString(0), cursor.getInt(2),cursor.getInt(1),cursor.getInt(3));
		}
		cursor.close();
		return info;
	}

	/**
	 * 下载长度总和等于给定值时删除该url的记录
	 * @param url
	 * @param downLen
	 */
	public void deleteAll(String url,int downLen){
		SQLiteDatabase db = helper.getWritableDatabase();
		// Sums downlen over all rows for the URL; for example, rows of 300 and 700 give 1000, so a
		// call with downLen 1000 deletes both.
		Cursor cursor = db.rawQuery("SELECT SUM(downlen) FROM downinfo WHERE url=?", new String[]{url});
		if(cursor.moveToNext() && cursor.getInt(0) == downLen){
			db.execSQL("DELETE FROM downinfo WHERE url=? ", new Object[]{url});
		}
		cursor.close();
	}

	/**
	 * 查询所有的url
	 * @return
	 */
	public List<String> queryUndone(){
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = helper.getWritableDatabase();
		// DISTINCT collapses duplicate URLs; every stored URL is returned whatever its pause flag
		// or progress.
		Cursor cursor = db.rawQuery("SELECT DISTINCT url FROM downinfo", null);
		while(cursor.moveToNext()){
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}
}
