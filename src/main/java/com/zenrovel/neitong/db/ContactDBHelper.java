/*
 * Caches a company directory in the local SQLite table contact, keyed by a QID company id, and
 * reads it back as ContactData objects. Lists are loaded for a company, for one parent group, or
 * by a key prefix. Single contacts are looked up by ID or phone. Writes bulk-insert a list, update
 * photo URLs or the QID, and delete by company or everything. Every method catches its own
 * exceptions, logs them under TAG, and returns an empty list, null, 0 or -1 instead of throwing.
 */
package com.zenrovel.neitong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenrovel.neitong.data.ContactData;

import java.util.ArrayList;

/**
 * 通讯录缓存
 *
 */
public class ContactDBHelper extends SimpleDBHelper {

	/**
	 * Tag for the warnings each method logs when it swallows an exception.
	 */
	private static final String TAG = "ContactDB";

	/**
	 * These column names are also used by DBOldVersion to build the CREATE statements, so a rename
	 * here changes both the queries and the schema text.
	 */
	public static final String TABLE_NAME = "contact";
	public static final String FIELD_ID = "ID";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_PARENT_ID = "parentID";
	public static final String FIELD_SHOW_ORDER = "show_order";
	public static final String FIELD_PHONE = "phone";
	public static final String FIELD_POST = "post";
	public static final String FIELD_FULL_PINYIN = "full_pinyin";
	public static final String FIELD_ACRONYM = "acronym";
	public static final String FIELD_SEX = "sex";
	// 小头像地址
	public static final String FIELD_SMALL_URL = "small_url";
	// 大头像地址
	public static final String FIELD_LARGE_URL = "large_url";
	// 部门个数
	public static final String FIELD_COUNT = "count";
	// 组角色或级别
	public static final String FIELD_GRADE = "grade";
	// 公司标识
	public static final String QID = "QID";

	/**
	 * The single @ is replaced in insert by the comma-separated quoted values, which must follow
	 * this exact column order: ID, name, type, parentID, show_order, phone, post, full_pinyin,
	 * acronym, sex, small_url, large_url, count, grade, QID.
	 */
	public static final String INSERT_SQL = "insert into " + TABLE_NAME
			+ " (" + FIELD_ID + ", " + FIELD_NAME + ", " + FIELD_TYPE + ", "
			+ FIELD_PARENT_ID + ", " + FIELD_SHOW_ORDER + ", " + FIELD_PHONE
			+ ", " + FIELD_POST + ", " + FIELD_FULL_PINYIN + ", "
			+ FIELD_ACRONYM + ", " + FIELD_SEX + ", " + FIELD_SMALL_URL + ", "
			+ FIELD_LARGE_URL + ", " + FIELD_COUNT + ", " + FIELD_GRADE
			+ ", " + QID + ")" + " values(@)";

	public ContactDBHelper(Context context) {
		super(context);
	}

	/**
	 * 取联系人列表
	 */
	public ArrayList<ContactData> getAllList(String qid) {
		// Starts as an empty list, so a failure before the query still returns a non-null, empty
		// result.
		ArrayList<ContactData> ds = new ArrayList<ContactData>();
		ContactData cc;
		Cursor c = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			// Only rows with type 1 for the given company are returned, sorted by acronym.
			c = db.query(TABLE_NAME, null, FIELD_TYPE + " = 1 and " + QID
					+ " = ?", new String[] { qid }, null, null, FIELD_ACRONYM);
			// Presized to the row count; on an empty cursor moveToFirst fails, isAfterLast is
			// already true and the loop is skipped.
			ds = new ArrayList<ContactData>(c.getCount());
			c.moveToFirst();
			while (!c.isAfterLast()) {
				cc = new ContactData();
				cc.ID = c.getString(c.getColumnIndex(FIELD_ID));
				cc.name = c.getString(c.getColumnIndex(FIELD_NAME));
				cc.type = c.getInt(c.getColumnIndex(FIELD_TYPE));
				cc.parentID = c.getString(c.getColumnIndex(FIELD_PARENT_ID));
				cc.show_order = c.getInt(c.getColumnIndex(FIELD_SHOW_ORDER));
				cc.phone = c.getString(c.getColumnIndex(FIELD_PHONE));
				cc.post = c.getString(c.getColumnIndex(FIELD_POST));
				cc.full_pinyin = c.getString(c
						.getColumnIndex(FIELD_FULL_PINYIN));
				cc.acronym = c.getString(c.getColumnIndex(FIELD_ACRONYM));
				cc.sex = c.getInt(c.getColumnIndex(FIELD_SEX));
				cc.small_url = c.getString(c.getColumnIndex(FIELD_SMALL_URL));
				cc.large_url = c.getString(c.getColumnIndex(FIELD_LARGE_URL));
				cc.count = c.getInt(c.getColumnIndex(FIELD_COUNT));
				cc.grade = c.getInt(c.getColumnIndex(FIELD_GRADE));
				ds.add(cc);
				c.moveToNext();
			}
		} catch (Exception e) {
			// The list is still returned and holds whatever rows were read before the failure.
			Log.w(TAG, e.toString());
		} finally {
			if (c != null)
				c.close();
		}
		return ds;
	}

	public ArrayList<ContactData> getListFromGroup(String parentID, String qid) {
		ArrayList<ContactData> ds = new ArrayList<ContactData>();
		Cursor c = null;
		ContactData cc;
		try {
			SQLiteDatabase db = getReadableDatabase();
			// The subquery orders the whole table by show_order; the outer query keeps rows with
			// the given parentID and company and sorts them by type.
			c = db.rawQuery(
					"select * " + " from " + "(select * from " + TABLE_NAME
							+ " order by " + FIELD_SHOW_ORDER
							+ " asc) where " + FIELD_PARENT_ID + " = ?"
							+ " and " + QID + " = ?" + " " + " order by "
							+ FIELD_TYPE + " asc",
					new String[] { parentID, qid });
			c.moveToFirst();
			while (!c.isAfterLast()) {
				cc = new ContactData();
				cc.ID = c.getString(c.getColumnIndex(FIELD_ID));
				cc.name = c.getString(c.getColumnIndex(FIELD_NAME));
				cc.type = c.getInt(c.getColumnIndex(FIELD_TYPE));
				cc.parentID = c.getString(c.getColumnIndex(FIELD_PARENT_ID));
				cc.show_order = c.getInt(c.getColumnIndex(FIELD_SHOW_ORDER));
				cc.phone = c.getString(c.getColumnIndex(FIELD_PHONE));
				cc.post = c.getString(c.getColumnIndex(FIELD_POST));
				cc.full_pinyin = c.getString(c
						.getColumnIndex(FIELD_FULL_PINYIN));
				cc.acronym = c.getString(c.getColumnIndex(FIELD_ACRONYM));
				cc.sex = c.getInt(c.getColumnIndex(FIELD_SEX));
				cc.small_url = c.getString(c.getColumnIndex(FIELD_SMALL_URL));
				cc.large_url = c.getString(c.getColumnIndex(FIELD_LARGE_URL));
				cc.count = c.getInt(c.getColumnIndex(FIELD_COUNT));
				cc.grade = c.getInt(c.getColumnIndex(FIELD_GRADE));
				ds.add(cc);
				c.moveToNext();
			}
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			if (c != null)
				c.close();
		}
		return ds;
	}

	/**
	 * 取联系人
	 */
	public ContactData getContactFromID(String ID) {
		// Stays null when no row matches or the query throws.
		ContactData cc = null;
		Cursor c = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			// There is no QID filter, so an ID stored under several companies returns whichever
			// row the cursor yields first.
			c = db.query(TABLE_NAME, null, FIELD_ID + " = ?",
					new String[] { ID }, null, null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				cc = new ContactData();
				cc.ID = c.getString(c.getColumnIndex(FIELD_ID));
				cc.name = c.getString(c.getColumnIndex(FIELD_NAME));
				cc.type = c.getInt(c.getColumnIndex(FIELD_TYPE));
				cc.parentID = c.getString(c.getColumnIndex(FIELD_PARENT_ID));
				cc.show_order = c.getInt(c.getColumnIndex(FIELD_SHOW_ORDER));
				cc.phone = c.getString(c.getColumnIndex(FIELD_PHONE));
				cc.post = c.getString(c.getColumnIndex(FIELD_POST));
				cc.full_pinyin = c.getString(c
						.getColumnIndex(FIELD_FULL_PINYIN));
				cc.acronym = c.getString(c.getColumnIndex(FIELD_ACRONYM));
				cc.sex = c.getInt(c.getColumnIndex(FIELD_SEX));
				cc.small_url = c.getString(c.getColumnIndex(FIELD_SMALL_URL));
				cc.large_url = c.getString(c.getColumnIndex(FIELD_LARGE_URL));
				cc.count = c.getInt(c.getColumnIndex(FIELD_COUNT));
				cc.grade = c.getInt(c.getColumnIndex(FIELD_GRADE));
			}
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			if (c != null)
				c.close();
			// Closes the helper itself after the lookup, unlike the list methods, so the next call
			// has to reopen the database.
			this.close();
		}
		return cc;
	}

	/**
	 * 取联系人
	 */
	public ContactData getContactFromPhone(String phone, String qid) {
		ContactData cc = null;
		Cursor c = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			// Sorted by show_order, so when several contacts share a phone number the one with the
			// lowest show_order is returned.
			c = db.query(TABLE_NAME, null, FIELD_PHONE + " = ? and " + QID
					+ " = ?", new String[] { phone, qid }, null, null,
					FIELD_SHOW_ORDER);
			if (c.getCount() > 0) {
				c.moveToFirst();
				cc = new ContactData();
				cc.ID = c.getString(c.getColumnIndex(FIELD_ID));
				cc.name = c.getString(c.getColumnIndex(FIELD_NAME));
				cc.type = c.getInt(c.getColumnIndex(FIELD_TYPE));
				cc.parentID = c.getString(c.getColumnIndex(FIELD_PARENT_ID));
				cc.show_order = c.getInt(c.getColumnIndex(FIELD_SHOW_ORDER));
				cc.phone = c.getString(c.getColumnIndex(FIELD_PHONE));
				cc.post = c.getString(c.getColumnIndex(FIELD_POST));
				cc.full_pinyin = c.getString(c
						.getColumnIndex(FIELD_FULL_PINYIN));
				cc.acronym = c.getString(c.getColumnIndex(FIELD_ACRONYM));
				cc.sex = c.getInt(c.getColumnIndex(FIELD_SEX));
				cc.small_url = c.getString(c.getColumnIndex(FIELD_SMALL_URL));
				cc.large_url = c.getString(c.getColumnIndex(FIELD_LARGE_URL));
				cc.count = c.getInt(c.getColumnIndex(FIELD_COUNT));
				cc.grade = c.getInt(c.getColumnIndex(FIELD_GRADE));
			}
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			if (c != null)
				c.close();
			this.close();
		}
		return cc;
	}

	/**
	 * 以关键字查询联系人
	 */
	public ArrayList<ContactData> getContactListFromKeys(String keys,
			String qid) {

		ArrayList<ContactData> ds = new ArrayList<ContactData>();
		Cursor c = null;
		ContactData cc;
		try {
			SQLiteDatabase db = getReadableDatabase();
			// Prefix match on four columns. For example, keys "zh" binds "zh%" four times and
			// matches names, phones, pinyin or acronyms starting with zh; SQLite LIKE ignores
			// ASCII case by default. A % or _ inside keys acts as a wildcard.
			c = db.query(TABLE_NAME, null, "( " + FIELD_NAME + " like ? or "
					+ FIELD_PHONE + " like ? or " + FIELD_FULL_PINYIN
					+ " like ? or " + FIELD_ACRONYM + " like ? ) and "
					+ FIELD_TYPE + " = 1" + " and " + QID + " = ?",
					new String[] { keys + "%", keys + "%", keys + "%",
							keys + "%", qid }, null, null, FIELD_FULL_PINYIN);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				cc = new ContactData();
				cc.ID = c.getString(c.getColumnIndex(FIELD_ID));
				cc.name = c.getString(c.getColumnIndex(FIELD_NAME));
				cc.type = c.getInt(c.getColumnIndex(FIELD_TYPE));
				cc.parentID = c.getString(c.getColumnIndex(FIELD_PARENT_ID));
				cc.show_order = c.getInt(c.getColumnIndex(FIELD_SHOW_ORDER));
				cc.phone = c.getString(c.getColumnIndex(FIELD_PHONE));
				cc.post = c.getString(c.getColumnIndex(FIELD_POST));
				cc.full_pinyin = c.getString(c
						.getColumnIndex(FIELD_FULL_PINYIN));
				cc.acronym = c.getString(c.getColumnIndex(FIELD_ACRONYM));
				cc.sex = c.getInt(c.getColumnIndex(FIELD_SEX));
				cc.small_url = c.getString(c.getColumnIndex(FIELD_SMALL_URL));
				cc.large_url = c.getString(c.getColumnIndex(FIELD_LARGE_URL));
				cc.count = c.getInt(c.getColumnIndex(FIELD_COUNT));
				cc.grade = c.getInt(c.getColumnIndex(FIELD_GRADE));
				ds.add(cc);
				c.moveToNext();
			}
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			if (c != null)
				c.close();
		}
		return ds;
	}

	/**
	 * 插入通讯录
	 */
	public long insert(ArrayList<ContactData> ds, String qid) {
		long count = 0;
		SQLiteDatabase db;
		try {
			db = getWritableDatabase();
			ContactData cc;
			int size = ds.size();
			String[] sqls = new String[size];
			// Builds one full INSERT statement per contact. Text fields pass through checkNull so
			// they store "" instead of null. ID and parentID are quoted directly, so a null value
			// becomes the text null.
			for (int i = 0; i < size; i++) {
				cc = ds.get(i);
				sqls[i] = INSERT_SQL.replace(
						"@",
						quote(cc.ID) + "," + quote(checkNull(cc.name)) + ","
								+ quote(cc.type) + "," + quote(cc.parentID) + ","
								+ quote(cc.show_order) + ","
								+ quote(checkNull(cc.phone)) + ","
								+ quote(checkNull(cc.post)) + ","
								+ quote(checkNull(cc.full_pinyin)) + ","
								+ quote(checkNull(cc.acronym)) + "," + quote(cc.sex)
								+ "," + quote(checkNull(cc.small_url)) + ","
								+ quote(checkNull(cc.large_url)) + "," + quote(cc.count)
								+ "," + quote(cc.grade) + "," + quote(qid));
			}
			// Reports the whole list size only when executeBatch returns true; otherwise, or on an
			// exception, 0 is returned.
			if (executeBatch(sqls, db)) {
				count = size;
			}
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
		return count;
	}

	/**
	 * String.valueOf turns numbers into text, and sqlEscapeString wraps the result in single
	 * quotes and doubles any inner quote. For example, 5 becomes '5' and O'Neil becomes 'O''Neil'.
	 */
	private String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Maps null to an empty string so that quote does not write the literal text null.
	 */
	private String checkNull(String s) {
		if (s == null) {
			return "";
		} else {
			return s;
		}
	}

	public long delete(String qid) {
		// Returns -1 when the delete throws; otherwise it returns the number of rows removed for
		// that company.
		long count = -1;
		SQLiteDatabase db;
		try {
			db = getWritableDatabase();
			count = db.delete(TABLE_NAME, QID + " = ?", new String[] { qid });
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
		return count;
	}

	/**
	 * 取联系人个数
	 */
	public long getCount(String qid) {
		long count;
		Cursor c = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			// Counts only type 1 rows of the company by loading a cursor and reading its size; 0
			// is returned on failure.
			c = db.query(TABLE_NAME, null, FIELD_TYPE + " = 1 and " + QID
					+ " = ?", new String[] { qid }, null, null, null);
			count = c.getCount();
		} catch (Exception e) {
			Log.w(TAG, e.toString());
			count = 0;
		} finally {
			if (c != null)
				c.close();
		}
		return count;

	}

	/**
	 * Updates both URLs on every row with this ID, across all companies, and returns the number of
	 * rows changed.
	 */
	public int updatePhoto(String id, String small_url, String large_url) {
		int i = 0;
		ContentValues values = null;
		SQLiteDatabase db;
		try {
			db = getWritableDatabase();
			values = new ContentValues();
			values.put(FIELD_SMALL_URL, small_url);
			values.put(FIELD_LARGE_URL, large_url);
			i = db.update(TABLE_NAME, values, FIELD_ID + " = ? ",
					new String[] { id });
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			this.close();
		}
		return i;
	}

	/**
	 * 取级别为99的联系人姓名
	 */
	public String getKing(String qid) {
		// Stays null when no type 1 row with grade 99 exists for the company.
		String king = null;
		Cursor c = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			c = db.query(TABLE_NAME, null, FIELD_TYPE + " = 1 and "
					+ FIELD_GRADE + " = 99 and " + QID + " = ?",
					new String[] { qid }, null, null, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// Each matching row overwrites the previous one, so the name from the last row the
				// cursor returns is the result.
				king = c.getString(c.getColumnIndex(FIELD_NAME));
				c.moveToNext();
			}
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			if (c != null)
				c.close();
		}
		return king;
	}

	public int updateQID(String qid) {
		int i = 0;
		ContentValues values = null;
		SQLiteDatabase db;
		try {
			db = getWritableDatabase();
			values = new ContentValues();
			values.put(QID, qid);
			// With no where clause, every row in the table gets the new QID, whatever company it
			// held before.
			i = db.update(TABLE_NAME, values, null, null);
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			this.close();
		}
		return i;
	}

	/**
	 * Removes every row for all companies and returns the count, or -1 if the delete throws.
	 */
	public int delete() {
		SQLiteDatabase db;
		int i = -1;
		try {
			db = getWritableDatabase();
			i = db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
		return i;
	}

}
