/*
 * Keeps the current circle's session values in the "bgq" preferences file: the QID and MyID,
 * several refresh flags, timestamps, the push ID and the last known location. Every method reopens
 * that same file, then either reads one key with a default or writes keys and commits them
 * synchronously. A getter and its setter pair up only through the shared key string, so changing a
 * key on one side alone splits them. clear() wipes every key at once, and CacheDataUtil calls it
 * when the current circle's data is removed.
 */
package com.zenrovel.neitong.model.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class BGQShare {
	/**
	 * Every method here opens this one name, so all keys share one file and clear() empties all of
	 * them together.
	 */
	private final static String FILE_NAME = "bgq";

	/**
	 * Removes every key in one commit, after which getters return their defaults, for example
	 * getQID null, getNoticeRefreshTime 0 and getCheckDataTime -1.
	 */
	public static boolean clear(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		editor.clear();
		// commit() writes synchronously and returns false if the write fails, and callers get that
		// result back.
		return editor.commit();
	}

	/**
	 * 设置新的QID
	 * @param context
	 * @param QID
	 */
	public static boolean setQID(Context context, String QID) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		// In SharedPreferences, putString with a null value removes the key, so getQID then
		// returns null again.
		editor.putString("QID", QID);
		return editor.commit();
	}

	// 获取QID
	public static String getQID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		// Returns null both before any setQID and after clear(), so callers must treat null as not
		// set.
		return prefs.getString("QID", null);
	}

	/**
	 * 设置新的我的ID
	 * @param context
	 * @param MyID
	 */
	public static boolean setMyID(Context context, String MyID) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		editor.putString("MyID", MyID);
		return editor.commit();
	}

	// 获取我的ID
	public static String getMyID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		return prefs.getString("MyID", null);
	}

	/**
	 * Reads false until setUpdateData has stored a value.
	 */
	public static boolean isUpdateData(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		return prefs.getBoolean("updateData", false);
	}

	public static boolean setUpdateData(Context context, boolean isUpdate) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		editor.putBoolean("updateData", isUpdate);
		return editor.commit();
	}

	/**
	 * 设置Push最后一条数据的ID
	 * @param context
	 * @param id
	 */
	public static boolean setPushLastID(Context context, String id) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		editor.putString("push_id", id);
		return editor.commit();
	}

	// 获取Push最后一条数据的ID
	public static String getPushLastID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		return prefs.getString("push_id", null);
	}

	/**
	 * Writes the "notice_read" key that getDataSetChanged reads. Unlike most setters here, it
	 * drops the commit result.
	 */
	public static void setDataSetChanged(Context context, boolean b) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		editor.putBoolean("notice_read", b);
		editor.commit();
	}

	public static boolean getDataSetChanged(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		return prefs.getBoolean("notice_read", false);
	}
	
	public static void setNoticeRefreshTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		// Stores wall-clock milliseconds taken at the moment of the call, not a value passed in.
		editor.putLong("notice_refresh_time", System.currentTimeMillis());
		editor.commit();
	}
	
	public static long getNoticeRefreshTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		// Returns 0 when no refresh has been recorded, so the elapsed time from the default counts
		// from the epoch.
		return prefs.getLong("notice_refresh_time", 0l);
	}
	
	public static boolean isUpdateContactToRefresh(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		return prefs.getBoolean("refresh_data", false);
	}

	public static boolean setUpdateContactToRefresh(Context context, boolean isToDo) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		editor.putBoolean("refresh_data", isToDo);
		return editor.commit();
	}
	
	public static long getCheckDataTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		// Uses -1 for a check that was never recorded, which no real millisecond timestamp can
		// equal.
		return prefs.getLong("checkDataTime", -1);
	}
	
	public static boolean setCheckDataTime(Context context, long currentTimeMillis) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		editor.putLong("checkDataTime", currentTimeMillis);
		return editor.commit();
	}
	
	/**
	 * Stores both coordinates as decimal strings in one commit, so both update or neither does;
	 * for example 116.4 is stored as "116.4" and parsed back by the getters.
	 */
	public static boolean saveLocation(Context context, double lastLongitude, double lastLatitude) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		editor.putString("lastLongitude", lastLongitude+"");
		editor.putString("lastLatitude", lastLatitude+"");
		return editor.commit();
	}
	
	public static double getLastLongitude(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		// The default "0" makes a missing key parse to 0.0.
		String value = prefs.getString("lastLongitude", "0");
		double d = 0;
		try {
			d = Double.parseDouble(value);
		} catch (Exception e) {}
		return d;
	}
	
	public static double getLastLatitude(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		// Same scheme as the longitude: a missing or unparsable value yields 0.0.
		String value = prefs.getString("lastLatitude", "0");
		double d = 0;
		try {
			d = Double.parseDouble(value);
		} catch (Exception e) {}
		return d;
	}
	
}
