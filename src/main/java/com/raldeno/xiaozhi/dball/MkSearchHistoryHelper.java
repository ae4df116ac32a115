/*
 * Keeps search terms in one SQLite table whose content column is unique. Callers can check
 * isExistence first, or rely on insertContent returning false for a duplicate. selectContent
 * returns a cursor ordered by descending autoincrement id, and getColumnIndex gives the column
 * index for reading it.
 */
package com.raldeno.xiaozhi.dball;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 商城搜索历史数据库：每个词只存一次，最新的在前
 */
public class MkSearchHistoryHelper extends SQLiteOpenHelper {
	private static final String TABLE = "history";
	private static final String CONTENT = "content";

	public MkSearchHistoryHelper(Context context) {
		this(context, "mk_search_history.db");
	}

	/**
	 * Package-private so that subclasses can pass their own file name; the schema is version 1 and
	 * has no upgrade steps.
	 */
	MkSearchHistoryHelper(Context context, String dbName) {
		super(context, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + CONTENT
				+ " TEXT UNIQUE NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean isExistence(String content) {
		Cursor c = getReadableDatabase().query(TABLE, null, CONTENT + "=?", new String[] { content },
				null, null, null);
		boolean exist = c.getCount() > 0;
		c.close();
		return exist;
	}

	public boolean insertContent(String content) {
		ContentValues values = new ContentValues();
		values.put(CONTENT, content);
		// insert returns -1 on failure, including a duplicate term that breaks the UNIQUE
		// constraint, so false means no row was added.
		return getWritableDatabase().insert(TABLE, null, values) != -1;
	}

	public Cursor selectContent() {
		// The caller owns the returned cursor and must close it.
		return getReadableDatabase().query(TABLE, null, null, null, null, null, "_id DESC");
	}

	public int getColumnIndex(Cursor c) {
		return c.getColumnIndex(CONTENT);
	}

	public void clearAllContent() {
		getWritableDatabase().delete(TABLE, null, null);
	}
}
