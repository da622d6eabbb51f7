/*
 * Stores text rows in the "uplocation" table of the database that Simple2DBHelper opens. It can
 * read back every stored text, insert one text, count rows, or delete all rows or only the rows
 * whose id is below a given value. Each method catches any exception, logs a warning under TAG and
 * returns a fallback: a possibly partial list, -1, or 0. Only getCount closes the helper when it
 * finishes.
 */
package com.zenrovel.neitong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class UpLocationDBHelper extends Simple2DBHelper {

	public static final String TABLE_NAME = "uplocation";

	public static final String TAG = "uplocationDB";

	public static final String ID = "id";
	public static final String TEXT = "text";

	public UpLocationDBHelper(Context context) {
		super(context);
	}

	/**
	 * Collects the TEXT column of every row in the order the query returns them; if a row read
	 * fails, the rows read before it are still returned.
	 */
	public ArrayList<String> getAllList() {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			cursor = db
					.query(TABLE_NAME, null, null, null, null, null, null);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				String val = cursor.getString(cursor.getColumnIndex(TEXT));
				list.add(val);
			}
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public long insert(String text) {
		long code = -1;
		try {
			Log.i("byron", "l:" + text);
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(TEXT, text);
			// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
			code = db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
		return code;
	}

	public long delete() {
		long code = -1;
		try {
			SQLiteDatabase db = getWritableDatabase();
			// A null where clause removes every row and returns how many rows were removed.
			code = db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
		return code;
	}
	public long delete(int id) {
		long code = -1;
		try {
			SQLiteDatabase db = getWritableDatabase();
			// Strictly less than: with id 5, rows with ids below 5 are removed and the row with id
			// 5 is kept.
			code = db.delete(TABLE_NAME, ID + " < " + id, null);
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
		return code;
	}
	
	public int getCount() {
		int count = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			cursor = db
					.query(TABLE_NAME, null, null, null, null, null, null);
			// Counts rows by running a full query rather than a COUNT statement.
			count = cursor.getCount();
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Unlike the other methods, this closes the helper after counting.
			close();
		}
		return count;
	}
}
