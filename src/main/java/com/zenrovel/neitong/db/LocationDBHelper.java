/*
 * Keeps a list of location strings in the table location, with an id and a text column. Callers
 * can read all of them, append one, clear the table, or remove the rows whose id is below a limit.
 * Failures are logged and turned into an empty list or -1.
 */
package com.zenrovel.neitong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class LocationDBHelper extends Simple2DBHelper {
	public static final String TAG = "locationDB";

	public static final String TABLE_NAME = "location";
	public static final String ID = "id";
	public static final String TEXT = "text";

	public LocationDBHelper(Context context) {
		super(context);
	}
	
	public ArrayList<String> getAllList() {
		ArrayList<String> ds = new ArrayList<String>();
		Cursor c = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			// There is no ORDER BY, so the texts come back in whatever order SQLite returns them.
			// The helper is closed afterwards.
			c = db.query(TABLE_NAME, null, null, null, null, null, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String text = c.getString(c.getColumnIndex(TEXT));
				ds.add(text);
				c.moveToNext();
			}
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			if (c != null)
				c.close();
			this.close();

		}
		return ds;
	}
	
	public long insert(String text) {
		long count = -1;
		SQLiteDatabase db;
		try {
			Log.i("morgan", "l:"+text);
			db = getWritableDatabase();
			ContentValues c = new ContentValues();
			c.put(TEXT, text);
			// Returns the new row id, or -1 when the insert fails or throws.
			count = db.insert(TABLE_NAME, null, c);
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
		return count;
	}
	
	public long delete() {
		long count = -1;
		SQLiteDatabase db;
		try {
			db = getWritableDatabase();
			count = db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
		return count;
	}
	
	public long delete(int stop) {
		long count = -1;
		SQLiteDatabase db;
		try {
			db = getWritableDatabase();
			// Removes every row with an id strictly below stop; for example, stop 10 keeps id 10
			// and above. The value is concatenated into the clause as a number rather than bound.
			count = db.delete(TABLE_NAME, ID + " < " + stop, null);
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
		return count;
	}
}
