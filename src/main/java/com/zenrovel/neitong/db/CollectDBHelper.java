/*
 * Keeps the "collect" table of personID and QID pairs that marks which persons are collected, and
 * answers listing and membership queries on it. Reads close their cursor and the helper in
 * finally; writes bind their values through ContentValues or where-arguments. Every method catches
 * exceptions, logs them under TAG and returns a fallback: an empty list, false, 0 or -1.
 */
package com.zenrovel.neitong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class CollectDBHelper extends SimpleDBHelper {
	public static final String TAG = "collectDB";
	// 表名
	public static final String TABLE_NAME = "collect";
	// 员工ID
	public static final String PERSON_ID = "personID";
	// 办公区ID
	public static final String QID = "QID";

	public CollectDBHelper(Context context) {
		super(context);
	}

	public ArrayList<String> getAllList() {
		Cursor c = null;
		ArrayList<String> ds = new ArrayList<String>();
		try {
			SQLiteDatabase db = getReadableDatabase();
			// No ordering is given, so personIDs come back in SQLite's order, and a person appears
			// once for each matching row.
			c = db.query(TABLE_NAME, null, null, null, null, null,
					null);

			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				String personID = c.getString(c.getColumnIndex(PERSON_ID));
				ds.add(personID);
			}
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			close();
		}
		return ds;
	}

	public boolean isCollect(String personID) {
		Cursor c = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			String selection = PERSON_ID + " = ?";
			c = db.query(TABLE_NAME, null, selection,
					new String[] { String.valueOf(personID) }, null, null,
					null);
			// A matching row under any QID counts as collected.
			if (c.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			close();
		}
		return false;
	}

	public long insert(final String personID, final String qid) {
		try {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				ContentValues c = new ContentValues();
				// There is no check for an existing row, so inserting the same personID twice
				// leaves two rows; isCollect stays true until delete(personID) removes both.
				c.put(PERSON_ID, personID);
				c.put(QID, qid);
				return db.insert(TABLE_NAME, null, c);
			} catch (Exception e) {
				Log.w(TAG, e.toString());
			}
			return -1;
		} finally {
		}
	}

	public long delete(final String personID) {
		try {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				String whereClause = PERSON_ID + " = ?";
				return db.delete(TABLE_NAME, whereClause,
						new String[] { String.valueOf(personID) });
			} catch (Exception e) {
				Log.w(TAG, e.toString());
			}
			return -1;
		} finally {
		}
	}

	public long deleteBGQ(final String qid) {
		try {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				// Removes only the rows of one office area and leaves the rows of other areas in
				// place.
				String whereClause = QID + " = ?";
				return db.delete(TABLE_NAME, whereClause,
						new String[] { String.valueOf(qid) });
			} catch (Exception e) {
				Log.w(TAG, e.toString());
			}
			return -1;
		} finally {
		}
	}

	public int updateQID(String qid) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(QID, qid);
			// With no where clause every row gets the new QID; rows stored under QIDs A and B all
			// end up under qid.
			return db.update(TABLE_NAME, values, null,
					null);
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			close();
		}
		return 0;
	}

	public int delete() {
		try {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				// With no where clause every row is deleted, and the number of rows removed is
				// returned.
				return db.delete(TABLE_NAME, null, null);
			} catch (Exception e) {
				Log.w(TAG, e.toString());
			}
			return -1;
		} finally {
		}
	}

}
