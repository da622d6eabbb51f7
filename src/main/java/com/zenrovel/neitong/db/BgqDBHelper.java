/*
 * Stores office-area records in the "bgq" table and maps them to and from OfficeQ objects. Readers
 * open the readable database, copy the eleven columns of each cursor row into a new OfficeQ, and
 * close the cursor and then the helper in finally. Writers build ContentValues keyed by the column
 * constants and pick rows by QID. Every method catches exceptions, logs them under TAG and returns
 * a fallback instead of throwing: an empty or partial list, null, 0 or -1. List results come back
 * sorted ascending by addTime.
 */
package com.zenrovel.neitong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenrovel.neitong.data.OfficeQ;

import java.util.ArrayList;

/**
 * The column constants below are used both as ContentValues keys and for cursor lookups, so
 * renaming one changes the name used in every query and every row mapping.
 */
public class BgqDBHelper extends SimpleDBHelper {

	public static final String TAG = "bgqDB";
	// 表名
	public static final String TABLE_NAME = "bgq";

	// 办公区ID
	public static final String QID = "QID";

	// 办公区Code
	public static final String QCODE = "QCode";

	// 办公区名字
	public static final String QNAME = "QName";

	// 用户ID
	public static final String MYID = "MYID";
	
	/**
	 * Copied to and from OfficeQ.rootID; updateBGQ rewrites it, and none of the single-field
	 * updates touch it.
	 */
	public static final String ROOTID = "rootID";

	// 资料最后更新时间
	public static final String DATATIME = "dataTime";
	
	// 定位是否打开
	public static final String IS_LOCATION_OPEN = "isLocationOpen";

	// 办公区类型
	public static final String TYPE = "type";

	/**
	 * Set on insert and changed only by updateUDID; updateBGQ leaves it as stored.
	 */
	public static final String UDID = "UDID";

	// 添加时间，用于排序
	public static final String ADD_TIME = "addTime";
	// 是否查看过UDID修改
	public static final String IS_SEE_MODIFY_UDID = "isSeeModifyUDID";

	public BgqDBHelper(Context context) {
		super(context);
	}

	/**
	 * 获取除指定办公区外的办公区列表
	 */
	public ArrayList<OfficeQ> getOtherList(String qid) {
		SQLiteDatabase db = null;
		Cursor c = null;
		ArrayList<OfficeQ> ds = new ArrayList<OfficeQ>();
		try {
			db = getReadableDatabase();
			// The excluded qid is bound as an argument; a null qid becomes the text "null" through
			// String.valueOf rather than an SQL NULL.
			String selection = QID + " != ?";
			// Ordering by ADD_TIME ascending returns rows in insertion-time order; rows with
			// addTime 100, 250 and 900 come back in that order.
			c = db.query(TABLE_NAME, null, selection,
					new String[] { String.valueOf(qid) }, null, null,
					ADD_TIME);
			OfficeQ o;
			// This loop handles an empty result: on zero rows moveToFirst leaves isAfterLast true,
			// so the list stays empty.
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				o = new OfficeQ();
				// Columns are looked up by name, so a column missing from the table makes the
				// getter fail; the catch then returns the rows read so far.
				o.QID = c.getString(c.getColumnIndex(QID));
				o.QCode = c.getString(c.getColumnIndex(QCODE));
				o.QName = c.getString(c.getColumnIndex(QNAME));
				o.myID = c.getString(c.getColumnIndex(MYID));
				o.rootID = c.getString(c.getColumnIndex(ROOTID));
				o.dataTime = c.getLong(c.getColumnIndex(DATATIME));
				o.isOpen = c.getInt(c.getColumnIndex(IS_LOCATION_OPEN));
				o.type = c.getInt(c.getColumnIndex(TYPE));
				o.UDID = c.getString(c.getColumnIndex(UDID));
				o.addTime = c.getLong(c.getColumnIndex(ADD_TIME));
				o.isSeeModifyUDID = c.getInt(c.getColumnIndex(IS_SEE_MODIFY_UDID));
				ds.add(o);
			}
		} catch (Exception e) {
			// Failures are only logged, so callers get an empty or partial list and cannot tell it
			// apart from a short table.
			Log.w(TAG, e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			// close() comes from the superclass and runs after the cursor is closed, so the cursor
			// is finished before the database goes away.
			close();
		}
		return ds;
	}

	/**
	 * 获取所有办公区信息
	 */
	public ArrayList<OfficeQ> getAllList() {
		SQLiteDatabase db = null;
		Cursor c = null;
		ArrayList<OfficeQ> ds = new ArrayList<OfficeQ>();
		try {
			db = getReadableDatabase();
			// There is no selection, so every row is returned, in the same addTime order as
			// getOtherList.
			c = db.query(TABLE_NAME, null, null, null, null, null,
					ADD_TIME);
			OfficeQ o;
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				o = new OfficeQ();
				o.QID = c.getString(c.getColumnIndex(QID));
				o.QCode = c.getString(c.getColumnIndex(QCODE));
				o.QName = c.getString(c.getColumnIndex(QNAME));
				o.myID = c.getString(c.getColumnIndex(MYID));
				o.rootID = c.getString(c.getColumnIndex(ROOTID));
				o.dataTime = c.getLong(c.getColumnIndex(DATATIME));
				o.isOpen = c.getInt(c.getColumnIndex(IS_LOCATION_OPEN));
				o.type = c.getInt(c.getColumnIndex(TYPE));
				o.UDID = c.getString(c.getColumnIndex(UDID));
				o.addTime = c.getLong(c.getColumnIndex(ADD_TIME));
				o.isSeeModifyUDID = c.getInt(c.getColumnIndex(IS_SEE_MODIFY_UDID));
				ds.add(o);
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

	/**
	 * 根据QID获取办公区信息
	 * 
	 * @param qid
	 */
	public OfficeQ getOfficeQ(final String qid) {
		Cursor c = null;
		OfficeQ o = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			String selection = QID + " = ?";
			c = db
					.query(BgqDBHelper.TABLE_NAME, null, selection,
							new String[] { String.valueOf(qid) }, null,
							null, null);
			// If several rows share the qid, each pass overwrites o and the last row in cursor
			// order is returned; with no match o stays null.
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				o = new OfficeQ();
				o.QID = c.getString(c.getColumnIndex(QID));
				o.QCode = c.getString(c.getColumnIndex(QCODE));
				o.QName = c.getString(c.getColumnIndex(QNAME));
				o.myID = c.getString(c.getColumnIndex(MYID));
				o.rootID = c.getString(c.getColumnIndex(ROOTID));
				o.dataTime = c.getLong(c.getColumnIndex(DATATIME));
				o.isOpen = c.getInt(c.getColumnIndex(IS_LOCATION_OPEN));
				o.type = c.getInt(c.getColumnIndex(TYPE));
				o.UDID = c.getString(c.getColumnIndex(UDID));
				o.addTime = c.getLong(c.getColumnIndex(ADD_TIME));
				o.isSeeModifyUDID = c.getInt(c.getColumnIndex(IS_SEE_MODIFY_UDID));
			}
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			close();
		}
		return o;
	}

	/**
	 * 获取办公区名字
	 * 
	 * @param MyID
	 */
	public String getOfficeQName(final String MyID) {
		Cursor c = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			// Unlike the other lookups, this one filters on MYID rather than QID and reads only
			// QNAME from the first matching row.
			String selection = MYID + " = ?";
			c = db
					.query(BgqDBHelper.TABLE_NAME, null, selection,
							new String[] { String.valueOf(MyID) }, null,
							null, null);
			c.moveToFirst();
			// With no match it returns null; the finally block still closes the cursor and the
			// helper before the value leaves the method.
			if (c.isAfterLast()) {
				return null;
			}
			return c.getString(c.getColumnIndex(QNAME));
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			close();
		}
		// Reached only when an exception was caught.
		return null;
	}

	/**
	 * 修改办公区名字
	 * 
	 * @param qid
	 * @param name
	 */
	public int updateName(final String qid, final String name) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(QNAME, name);
			String whereClause = QID + " = ?";
			// Returns the number of rows changed, which is 0 when no row has that QID or when an
			// exception is caught.
			return db.update(TABLE_NAME, values, whereClause,
					new String[] { String.valueOf(qid) });
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			close();
		}
		return 0;
	}

	/**
	 * 更改定位状态
	 * @param qid
	 * @param isLocation
	 */
	public int updateLocation(final String qid, final int isLocation) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			// The int is stored as given, with no check on its range.
			values.put(IS_LOCATION_OPEN, isLocation);
			String whereClause = QID + " = ?";
			return db.update(TABLE_NAME, values, whereClause,
					new String[] { String.valueOf(qid) });
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			close();
		}
		return 0;
	}
	
	/**
	 * 修改办公区的UDID
	 * 
	 * @param qid
	 * @param udid
	 */
	public int updateUDID(final String qid, final String udid) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(UDID, udid);
			String whereClause = QID + " = ?";
			return db.update(TABLE_NAME, values, whereClause,
					new String[] { String.valueOf(qid) });
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			close();
		}
		return 0;
	}
	
	/**
	 * 更改UDID查看情况
	 * 
	 * @param qid
	 * @param isSeeModifyUDID
	 */
	public int updateSeeModifyUDID(final String qid, final int isSeeModifyUDID) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(IS_SEE_MODIFY_UDID, isSeeModifyUDID);
			String whereClause = QID + " = ?";
			return db.update(TABLE_NAME, values, whereClause,
					new String[] { String.valueOf(qid) });
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			close();
		}
		return 0;
	}
	
	/**
	 * 根据QID删除
	 * 
	 * @param qid
	 */
	public long delete(final String qid) {
		try {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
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
	
	public long insert(final OfficeQ o) {
		try {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				ContentValues c = new ContentValues();
				// Every OfficeQ field except isSeeModifyUDID is copied straight across; that flag
				// is derived from type below.
				c.put(QID, o.QID);
				c.put(QCODE, o.QCode);
				c.put(QNAME, o.QName);
				c.put(MYID, o.myID);
				c.put(ROOTID, o.rootID);
				c.put(DATATIME, o.dataTime);
				c.put(IS_LOCATION_OPEN, o.isOpen);
				c.put(TYPE, o.type);
				c.put(ADD_TIME, o.addTime);
				c.put(UDID, o.UDID);
				
				// Rows of type 1 start with isSeeModifyUDID set to 1 and every other type with 0;
				// an OfficeQ with type 2 and isSeeModifyUDID 1 is still stored with 0.
				if (o.type == 1) {
					c.put(IS_SEE_MODIFY_UDID, 1);
				}
				
				else {
					c.put(IS_SEE_MODIFY_UDID, 0);
				}
				// SQLiteDatabase.insert returns the new row id, or -1 on failure, which matches
				// the -1 returned after a caught exception.
				return db.insert(TABLE_NAME, null, c);
			} catch (Exception e) {
				Log.w(TAG, e.toString());
			}
			return -1;
		} finally {
		}
	}
	
	/**
	 * 获取办公区数量
	 */
	public int getCount() {
		Cursor c = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			// The ordering does not affect the result; the cursor's getCount gives the number of
			// rows, and 0 for an empty table.
			c = db.query(TABLE_NAME, null, null, null,
					null, null, ADD_TIME);
			return c.getCount();
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			close();
		}
		return 0;
	}
	
	public long delete() {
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
	
	/**
	 * 修改办公区
	 * @param o
	 * @param qid
	 */
	public int updateBGQ(final OfficeQ o, final String qid) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			// Only these six columns change; QID, MYID, UDID, addTime and isSeeModifyUDID keep
			// their stored values, so list order and the UDID-seen flag survive an update.
			ContentValues values = new ContentValues();
			values.put(QCODE, o.QCode);
			values.put(QNAME, o.QName);
			values.put(ROOTID, o.rootID);
			values.put(DATATIME, o.dataTime);
			values.put(IS_LOCATION_OPEN, o.isOpen);
			values.put(TYPE, o.type);
			// The row is chosen by the qid argument rather than by o.QID, so the key never changes
			// even when the two differ.
			String whereClause = QID + " = ?";
			return db.update(TABLE_NAME, values, whereClause,
					new String[] { String.valueOf(qid) });
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			close();
		}
		return 0;
	}
}
