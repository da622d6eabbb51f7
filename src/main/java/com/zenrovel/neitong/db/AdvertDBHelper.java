/*
 * Keeps adverts in the "advert" table through SimpleDBHelper, with rows found by their type
 * column. insert leaves the database open, while update, getAdvert and delete call close() in
 * finally. Each method catches every exception, logs it and returns a default: 0, null or -1.
 */
package com.zenrovel.neitong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenrovel.neitong.data.Advert;

import java.util.ArrayList;

public class AdvertDBHelper extends SimpleDBHelper{
	
	private static final String TAG = "AdvertDB";
	
	public static final String TABLE_NAME = "advert";
	
	public static final String FIELD_ID = "advertID";
	
	public static final String FIELD_IMAGE = "advertImage";
	
	public static final String FIELD_URL = "advertUrl";
	
	public static final String FIELD_TYPE = "type";
	
	public AdvertDBHelper(Context context) {
		super(context);
	}

	/**
	 * 插入新的数据（不关闭数据库）
	 * @param advertList
	 * @return 最后插入的行ID
	 */
	public long insert(ArrayList<Advert> advertList) {
		// Stays 0 for an empty list; otherwise only the last row's ID is returned, and it is -1 if
		// that insert failed.
		long rowID = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			for(Advert advert : advertList){
				ContentValues contentValue = new ContentValues();
				contentValue.put(FIELD_ID, advert.advertID);
				contentValue.put(FIELD_IMAGE, advert.advertImage);
				contentValue.put(FIELD_URL,advert.advertUrl);
				contentValue.put(FIELD_TYPE,advert.type);
				// Rows are inserted one by one without a transaction, so a failure midway leaves
				// the earlier rows stored.
				rowID = db.insert(TABLE_NAME, null, contentValue);
				
			}
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
		return rowID;
	}
	
	/**
	 * 修改数据
	 * @param advert
	 * @return 修改的行数
	 */
	public int update(Advert advert) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues contentValue = new ContentValues();
			// type is not written, and every row whose type equals advert.type gets the same ID,
			// image and URL.
			contentValue.put(FIELD_ID, advert.advertID);
			contentValue.put(FIELD_IMAGE, advert.advertImage);
			contentValue.put(FIELD_URL,advert.advertUrl);
			return db.update(TABLE_NAME, contentValue,
					 FIELD_TYPE+ " = " + advert.type + " ", null);
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			close();
		}
		return 0;
	}
	
	/**
	 * 获取数据
	 * 
	 * @param type
	 * @return
	 */
	public Advert getAdvert(int type) {
		Cursor cursor = null;
		Advert advert = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			cursor = db.query(TABLE_NAME, null, FIELD_TYPE + " = " + type + " ",
					null, null, null, null);
			// Only the first matching row is read, and type is not copied into the returned
			// Advert.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				advert = new Advert();
				advert.advertID = cursor.getString(cursor.getColumnIndex(FIELD_ID));
				advert.advertImage = cursor.getString(cursor.getColumnIndex(FIELD_IMAGE));
				advert.advertUrl = cursor.getString(cursor.getColumnIndex(FIELD_URL));
			}
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			if (cursor!=null) {
				cursor.close();
				cursor = null;
			}
			close();
		}
		
		return advert;
	}
	
	/**
	 * 删除数据
	 */
	public long delete() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// A null where clause removes every row; the return value is the count removed.
			return db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			close();
		}
		
		// -1 marks a failure, which keeps it apart from a successful delete of 0 rows.
		return -1;
	}

	
}
