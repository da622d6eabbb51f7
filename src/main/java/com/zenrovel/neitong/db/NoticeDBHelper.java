/*
 * Stores announcements in the notice table, keyed by their ID column and grouped by a QID column
 * that each insert stamps with the caller's qid. Reads query the rows for one qid, or for every
 * other qid, mostly newest first by sorting on time, and map the columns back into Notice objects.
 * List reads leave content out; setContent fills it in later, and getContent or getLastNotice read
 * it back. Every method opens the shared database through the inherited helper, catches any
 * exception, logs it and returns a fallback value (null, 0, -1 or a partial list) instead of
 * throwing.
 */
package com.zenrovel.neitong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenrovel.neitong.data.Notice;

import java.util.ArrayList;

/**
 * 公告管理的数据库表
 */
public class NoticeDBHelper extends SimpleDBHelper {

    private static final String TAG = "NoticeDB";
    public final static String TABLE_NAME = "notice";
    public final static String ID = "_id";
    public final static String FIELD_ID = "ID";
    public final static String FIELD_TITLE = "title";
    public final static String FIELD_CONTENT = "content";
    public final static String FIELD_AUTHOR = "author";
    public final static String FIELD_TIME = "time";
    public final static String FIELD_READ = "read";
    /**
     * Every per-account query below filters on this column, which the upgrade scripts add to older
     * notice tables.
     */
    public final static String QID = "QID";

	public NoticeDBHelper(Context context) {
		super(context);
	}


    /**
     * Returns an open cursor over all columns for one qid, newest first, and the caller owns it
     * and must close it. On any failure it returns null, so callers have to check before use.
     */
    public Cursor getCursor(String qid){
        Cursor c = null;

        try{
            SQLiteDatabase db = this.getReadableDatabase();
            c = db.query(TABLE_NAME,null,QID+" = ?",new String[]{String.valueOf(qid)},null,null,FIELD_TIME + " DESC ");
        }catch(Exception e){
            Log.w(TAG, e.toString());
        }
        return c;

    }

	/**
	 * Builds a Notice from each row for one qid, newest first, filling ID, title, author (into
	 * from), time and read, but not content. If a query or column read throws, the notices built
	 * so far are still returned, and the cursor is closed in every case.
	 */
	public ArrayList<Notice> getAllList(String qid){
		Cursor c = null;
        ArrayList<Notice> cs = new ArrayList<Notice>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			c = db.query(TABLE_NAME, null, QID + " = ?", new String[]{String.valueOf(qid)}, null, null, FIELD_TIME + " DESC ");
			// On an empty cursor moveToFirst leaves it after the last row, so the loop body never
			// runs and an empty list comes back.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Notice s = new Notice();
				s.ID = c.getString(c.getColumnIndex(FIELD_ID));
				s.title = c.getString(c.getColumnIndex(FIELD_TITLE));
				s.from = c.getString(c.getColumnIndex(FIELD_AUTHOR));
				s.time = c.getLong(c.getColumnIndex(FIELD_TIME));
				s.read = c.getInt(c.getColumnIndex(FIELD_READ));
				cs.add(s);
				c.moveToNext();
			}
			return cs;
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return cs;
	}
	
	
	/**
	 * Inserts each notice as a separate row tagged with qid, without a transaction, so a failure
	 * partway leaves the earlier rows stored. The result is the row id from the last insert (or -1
	 * if that insert failed), not a count, and an empty list returns 0.
	 */
	public long insert(ArrayList<Notice> cs,String qid) {
		long count = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues c;
			for (Notice cc : cs) {
				c = new ContentValues();
				c.put(FIELD_ID, cc.ID);
				c.put(FIELD_TITLE, cc.title);
				c.put(FIELD_AUTHOR, cc.from);
				c.put(FIELD_TIME, cc.time);
				c.put(FIELD_READ, cc.read);
                c.put(QID,qid);
				count = db.insert(TABLE_NAME, null, c);
			}

		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
		return count;
	}

    /**
     * Single-notice form of the insert above: it returns the new row id, -1 from SQLite on a
     * failed insert, or 0 if an exception was thrown.
     */
    public long insert(Notice cc,String qid) {
        long count = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues c = new ContentValues();
            c.put(FIELD_ID, cc.ID);
            c.put(FIELD_TITLE, cc.title);
            c.put(FIELD_AUTHOR, cc.from);
            c.put(FIELD_TIME, cc.time);
            c.put(FIELD_READ, cc.read);
            c.put(QID, qid);
            count = db.insert(TABLE_NAME, null, c);
        } catch (Exception e) {
            Log.w(TAG, e.toString());
        }
        return count;
    }



    /**
     * Stores the fetched body for the notice with this ID and, in the same update, marks it read,
     * so saving a notice's content also clears its unread state. It matches on ID alone, so rows
     * with that ID under every qid change. The result is the number of rows updated, or 0 on
     * error.
     */
    public int setContent(String content, String id) {
		int update = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues c = new ContentValues();
			c.put(FIELD_CONTENT, content);
            c.put(FIELD_READ,Notice.STATUS_READED);
			update = db.update(TABLE_NAME, c, FIELD_ID + " = ? ", new String[]{String.valueOf(id)});

		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
		return update;
	}
	
	/**
	 * Returns the content of the first row with this ID, or null when no row matches, the content
	 * was never set, or the query fails.
	 */
	public String getContent(String ID) {
		Cursor c = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			c = db.query(TABLE_NAME, null, FIELD_ID + " = ? ", new String[]{String.valueOf(ID)}, null, null, null);
			if(c.getCount() <= 0){
				return null;
			}else{
				c.moveToFirst();
				return c.getString(c.getColumnIndex(FIELD_CONTENT));
			}
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}
    /**
     * Reads the read flag of the first matching row as text rather than as a number, and returns
     * null when no row matches or the query fails.
     */
    public String getRead(String ID) {
        Cursor c = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            c = db.query(TABLE_NAME, null, FIELD_ID + " = ? ", new String[]{String.valueOf(ID)}, null, null, null);
            if(c.getCount() <= 0){
                return null;
            }else{
                c.moveToFirst();
                return c.getString(c.getColumnIndex(FIELD_READ));
            }
        } catch (Exception e) {
            Log.w(TAG, e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

	/**
	 * Deletes every notice stored under one qid and returns how many rows were removed; the result
	 * stays -1 only when an exception was caught.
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
	 * Removes every row. -1 signals a failure.
	 */
	public long delete() {
		long l = -1;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			l = db.delete(TABLE_NAME, null, null);

		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
		return l;

	}


    /**
     * Re-tags every row in the table with the given qid, whatever its current QID, and returns the
     * number of rows changed.
     */
    public int updateQID(String qid){
        int update = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues c = new ContentValues();
            c.put(QID,qid);
            update = db.update(TABLE_NAME,c,null,null);

        } catch (Exception e) {
            Log.w(TAG, e.toString());
        }
        return update;
    }

	/**
	 * Returns the newest notice for a qid with every field, content included, taken from the first
	 * row of the time-descending query. An empty result and any exception both give null, so
	 * callers cannot tell the two apart.
	 */
	public Notice getLastNotice(String qid){
		Cursor c1 = null;
        Notice notice= new Notice();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			c1 = db.query(TABLE_NAME, null, QID + " = ? ", new String[]{String.valueOf(qid)}, null, null, FIELD_TIME + " DESC ");
			if(c1.getCount() <= 0) {
				return null;
			}else {				
				c1.moveToFirst();
				
				notice.ID = c1.getString(c1.getColumnIndex(FIELD_ID));
				notice.title = c1.getString(c1.getColumnIndex(FIELD_TITLE));
				notice.from = c1.getString(c1.getColumnIndex(FIELD_AUTHOR));
				notice.time = c1.getLong(c1.getColumnIndex(FIELD_TIME));
				notice.read = c1.getInt(c1.getColumnIndex(FIELD_READ));
				notice.content = c1.getString(c1.getColumnIndex(FIELD_CONTENT));
				
				return notice;
			}
		} catch (Exception e) {
            Log.w(TAG, e.toString());
            return null;
		} finally {
			if(c1 != null) {
				c1.close();
			}
		}
	}

    /**
     * Newest time stored for a qid, taken from the same descending sort. It returns 0 when there
     * are no rows or the query fails, so 0 also means nothing is stored yet.
     */
    public long getLastTime(String qid){
        Cursor c1 = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            c1 = db.query(TABLE_NAME, null, QID + " = ? ", new String[]{String.valueOf(qid)}, null, null, FIELD_TIME + " DESC ");
            if(c1.getCount() <= 0) {
                return 0;
            }else {
                c1.moveToFirst();
                return c1.getLong(c1.getColumnIndex(FIELD_TIME));
            }
        } catch (Exception e) {
            Log.w(TAG, e.toString());
        } finally {
            if(c1 != null) {
                c1.close();
            }
        }
        return 0;
    }
    /**
     * Mirror of getLastTime that sorts ascending to give the oldest time, returning 0 in the same
     * empty and failure cases.
     */
    public long getMinTime(String qid){
        Cursor c1 = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            c1 = db.query(TABLE_NAME, null, QID + " = ? ", new String[]{String.valueOf(qid)}, null, null, FIELD_TIME + " ASC ");
            if(c1.getCount() <= 0) {
                return 0;
            }else {
                c1.moveToFirst();
                return c1.getLong(c1.getColumnIndex(FIELD_TIME));
            }
        } catch (Exception e) {
            Log.w(TAG, e.toString());
        } finally {
            if(c1 != null) {
                c1.close();
            }
        }
        return 0;
    }


    /**
     * Counts the rows for a qid by fetching only the ID column and reading the cursor's row count.
     */
    public int getCount(String qid) {
        Cursor c = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            c = db.query(TABLE_NAME, new String[] {FIELD_ID}, QID + " = ?", new String[]{String.valueOf(qid)},
                    null ,null, null);
            return c.getCount();
        } catch (Exception e) {
            Log.w(TAG, e.toString());
        } finally {
            if (c != null) {
                c.close();

            }
        }
        return 0;
    }

    /**
     * Counts unread rows (read = 0) stored under any qid other than the given one. Under SQL
     * comparison rules, a row whose QID is NULL fails QID != ? and is not counted.
     */
    public int getOtherNoReadCount(String qid) {
        Cursor c = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            c = db.query(NoticeDBHelper.TABLE_NAME, null,
                    NoticeDBHelper.QID + " != ? and " +NoticeDBHelper.FIELD_READ +" = 0 ", new String[]{String.valueOf(qid)}, null, null, null);
            return c.getCount();
        } catch (Exception e) {
            Log.w(TAG, e.toString());
        } finally {
            if (c != null) {
                c.close();

            }
        }
        return 0;
    }


    /**
     * Same unread count, but limited to the rows of the given qid.
     */
    public int getNoReadCount(String qid) {
        Cursor c = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            c = db.query(NoticeDBHelper.TABLE_NAME, null,
                    NoticeDBHelper.QID + " = ? and " +NoticeDBHelper.FIELD_READ +" = 0 ", new String[]{String.valueOf(qid)}, null, null, null);
            return c.getCount();
        } catch (Exception e) {
            Log.w(TAG, e.toString());
        } finally {
            if (c != null) {
                c.close();

            }
        }
        return 0;
    }


    /**
     * Lists notices from every qid except the given one, newest first, mapping the same columns as
     * getAllList and likewise leaving content empty.
     */
    public ArrayList<Notice> getOtherOffice(String qid){
        Cursor c = null;
        ArrayList<Notice> cs = new ArrayList<Notice>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            c = db.query(TABLE_NAME, null, QID + " != ?", new String[]{String.valueOf(qid)}, null, null, FIELD_TIME + " DESC ");
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Notice s = new Notice();
                s.ID = c.getString(c.getColumnIndex(FIELD_ID));
                s.title = c.getString(c.getColumnIndex(FIELD_TITLE));
                s.from = c.getString(c.getColumnIndex(FIELD_AUTHOR));
                s.time = c.getLong(c.getColumnIndex(FIELD_TIME));
                s.read = c.getInt(c.getColumnIndex(FIELD_READ));
                cs.add(s);
                c.moveToNext();
            }
            return cs;
        } catch (Exception e) {
            Log.w(TAG, e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return cs;
    }

    /**
     * Deletes the rows with this notice ID under any qid and returns how many were removed, or -1
     * if an exception was caught.
     */
    public int deleteNotice(String id){
        int deleted = -1;
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            deleted = db.delete(TABLE_NAME, FIELD_ID + " = ?", new String[]{String.valueOf(id)});
        }catch (Exception e){
            Log.w(TAG, e.toString());
        }

        return deleted;
    }
}
