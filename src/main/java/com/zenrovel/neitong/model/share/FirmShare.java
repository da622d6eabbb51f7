/*
 * Reads firm-level values from the "firm" preferences file: a code, the firm name, person and
 * parent IDs, a data time, a UUID flag and a password. This class only reads these keys or clears
 * the whole file; none of its methods write a value.
 */
package com.zenrovel.neitong.model.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class FirmShare {
	private final static String FILE_NAME = "firm";

	public static boolean clear(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		editor.clear();
		return editor.commit();
	}

	public static String getQCode(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		// Returns null when the key is absent or after clear().
		return prefs.getString("qcode", null);
	}

	public static String getCurrentFirmName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		return prefs.getString("firmname", null);
	}

	public static String getCurrentPersonID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		// Reads the key "persionID", so any writer must use that exact spelling.
		return prefs.getString("persionID", null);
	}

	public static String getCurrentParentID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		return prefs.getString("parentID", null);
	}

	public static long getCurrentDataTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		// Returns 0 when no data time has been stored.
		return prefs.getLong("dataTime", 0);
	}

	public static boolean isModifyUUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		// Defaults to true, unlike the other flags in these stores, so an empty or cleared file
		// reads as modify.
		return prefs.getBoolean("modifyuuid", true);
	}

	public static String getPassWord(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		return prefs.getString("app_password", null);
	}

}
