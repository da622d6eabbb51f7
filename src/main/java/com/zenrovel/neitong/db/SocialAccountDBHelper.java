/*
 * Reads and writes a person's contact entries in the social_account table. Reads select rows by
 * contactID and map them to SocialAccount objects; the combined read puts type 7 rows, ordered by
 * show_order, ahead of the remaining rows, ordered by type. Writes either build literal INSERT
 * statements from a template and run them as one batch, or use parameterized delete and update
 * calls. The read methods and updateQID close the helper in a finally block, so the next
 * getReadableDatabase or getWritableDatabase call reopens the database.
 */
package com.zenrovel.neitong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenrovel.neitong.data.SocialAccount;

import java.util.ArrayList;

/**
 * 
 * 联系信息标签数据库
 */
public class SocialAccountDBHelper extends SimpleDBHelper {

	private static final String TAG = "SocialAccountDB";
    public final static String TABLE_NAME = "social_account";
    public final static String FIELD_NAME = "name";
    public final static String FIELD_VALUE = "value";
    public final static String FIELD_CONTACT_ID = "contactID";
    public final static String FIELD_TYPE = "type";
    public final static String FIELD_SHOW_ORDER = "show_order";
    public final static String QID = "QID";

    /**
     * insert replaces the single @ with the quoted, comma-separated values. String.replace acts on
     * this template, so an @ inside a value is left alone.
     */
    public final static String INSERT_SQL = "insert into social_account (name, value, contactID, type, show_order, QID) values(@)";
	
	public SocialAccountDBHelper(Context context) {
		super(context);
	}
	
	
	
	/**
	 * Concatenates the two private reads, type 7 entries first. Each read closes the helper in its
	 * finally block, so the second one reopens the database.
	 */
	public ArrayList<SocialAccount> getDataFromPerson(String personID){
		ArrayList<SocialAccount> cs = new ArrayList<SocialAccount>();
		ArrayList<SocialAccount> c1 = getDataFromPersonMobile(personID);
		ArrayList<SocialAccount> c2 = getDataFromPersonOther(personID);
		cs.addAll(c1);
		cs.addAll(c2);
		return cs;
	}

    //获取手机
	private ArrayList<SocialAccount> getDataFromPersonMobile(String personID) {
		Cursor c = null;
		ArrayList<SocialAccount> cs = new ArrayList<SocialAccount>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			c = db.rawQuery("select * from "+TABLE_NAME+" where "+FIELD_CONTACT_ID+" = ? and "+FIELD_TYPE+" = 7 "+" order by "+FIELD_SHOW_ORDER+" asc", new String[]{String.valueOf(personID)});
			c.moveToFirst();
			while (!c.isAfterLast()) {
				SocialAccount s = new SocialAccount();
				s.name = c.getString(c.getColumnIndex(FIELD_NAME));
				s.value = c.getString(c.getColumnIndex(FIELD_VALUE));
				s.contactID = c.getString(c.getColumnIndex(FIELD_CONTACT_ID));
				s.identification = c.getInt(c.getColumnIndex(FIELD_TYPE));
				s.show_order = c.getInt(c.getColumnIndex(FIELD_SHOW_ORDER));
				cs.add(s);
				c.moveToNext();
			}
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			this.close();
		}
		return cs;
	}

    //获取除手机以外的数据
	private ArrayList<SocialAccount> getDataFromPersonOther(String personID) {
		Cursor c = null;
		ArrayList<SocialAccount> cs = new ArrayList<SocialAccount>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// The inner query orders by show_order and the outer one orders by type, keeping only
			// this contact's rows whose type is not 7.
			c = db.rawQuery("select "+"* " + " from (select * from "+TABLE_NAME+" order by show_order asc) where "+FIELD_CONTACT_ID+" = ? and "+FIELD_TYPE+" != 7 "+" order by type asc" ,new String[]{String.valueOf(personID)});
			c.moveToFirst();
			while (!c.isAfterLast()) {
				SocialAccount s = new SocialAccount();
				s.name = c.getString(c.getColumnIndex(FIELD_NAME));
				s.value = c.getString(c.getColumnIndex(FIELD_VALUE));
				s.contactID = c.getString(c.getColumnIndex(FIELD_CONTACT_ID));
				s.identification = c.getInt(c.getColumnIndex(FIELD_TYPE));
				s.show_order = c.getInt(c.getColumnIndex(FIELD_SHOW_ORDER));
				cs.add(s);
				c.moveToNext();
			}
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			this.close();
		}
		return cs;
	}
	
	/**
	 * Returns the entries of one exact type for a contact, ordered by show_order ascending. type
	 * is an int, so appending it straight into the selection always yields a number in the clause.
	 */
	public ArrayList<SocialAccount> getDataFromPerson(String personID,int type) {
		Cursor c = null;
		ArrayList<SocialAccount> cs = new ArrayList<SocialAccount>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			c = db.query(TABLE_NAME, null, FIELD_CONTACT_ID + " = ? and "+FIELD_TYPE+" = "+type, new String[]{String.valueOf(personID)},
					null ,null, FIELD_SHOW_ORDER);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				SocialAccount s = new SocialAccount();
				s.name = c.getString(c.getColumnIndex(FIELD_NAME));
				s.value = c.getString(c.getColumnIndex(FIELD_VALUE));
				s.contactID = c.getString(c.getColumnIndex(FIELD_CONTACT_ID));
				s.identification = c.getInt(c.getColumnIndex(FIELD_TYPE));
				s.show_order = c.getInt(c.getColumnIndex(FIELD_SHOW_ORDER));
				cs.add(s);
				c.moveToNext();
			}
			
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			this.close();
		}
		return cs;
	}

	/**
	 * Builds one INSERT per entry and runs them all through executeBatch, so either every row is
	 * stored and the list size is returned, or none are and 0 is returned. Example: name a"b,
	 * value 1, contactID p, type 7, order 0 and qid q give values("a""b","1","p","7","0","q").
	 */
	public long insert(ArrayList<SocialAccount> cs, String qid) {
		long count = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			int size = cs.size();
			String[] sqls = new String[size];
			for (int i = 0; i < size; i++) {
				SocialAccount c = cs.get(i);
				// Null name and value become empty text before escaping, while contactID and qid
				// go through escape alone, where String.valueOf turns null into the text null.
				String s = "\"" + escape(checkNull(c.name)) + "\",\"" + escape(checkNull(c.value))
						+ "\",\"" + escape(c.contactID) + "\",\"" + c.identification + "\",\"" + c.show_order + "\",\"" + escape(qid) + "\"";
				sqls[i] = INSERT_SQL.replace("@", s);
			}

			if (SimpleDBHelper.executeBatch(sqls, db)) {
				count = size;
			}
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
		return count;
	}
	
	private String checkNull(String s) {
		return s == null ? "" : s;
	}

	// doubles embedded quotes so the value stays inside its quoted SQL literal
	private String escape(String s) {
		return String.valueOf(s).replace("\"", "\"\"");
	}

	/**
	 * Removes every entry stored under one qid and returns the row count, or -1 if an exception
	 * was caught. Unlike the reads, it leaves the helper open.
	 */
	public long delete(String qid) {
		long l = -1;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			l = db.delete(TABLE_NAME, QID + " = ?", new String[]{String.valueOf(qid)});

		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
		return l;
	}

    /**
     * Re-tags every row with qid and returns the number changed, or 0 on error. The finally block
     * closes the helper after the update result is taken.
     */
    public int updateQID(String qid){

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues c = new ContentValues();
            c.put(QID,qid);
            return db.update(TABLE_NAME,c,null,null);
        } catch (Exception e) {
            Log.w(TAG, e.toString());
        } finally {
            this.close();
        }

        return 0;
    }

    /**
     * Clears the whole table. -1 means an error.
     */
    public int delete() {
        int l = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // A null where clause makes SQLite delete every row and still return how many there
            // were.
            l = db.delete(TABLE_NAME, null, null);

        } catch (Exception e) {
            Log.w(TAG, e.toString());
        }
        return l;
    }
}
