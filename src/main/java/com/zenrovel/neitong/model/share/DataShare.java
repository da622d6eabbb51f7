/*
 * Holds app-wide settings in the "data" preferences file: an update-pending flag, the stored
 * version code, timestamps for a postponed update and the last version check, the push toggle and
 * an auto-location flag. Every method reopens the same file. Getters return a default when the key
 * is absent, and setters commit synchronously and return whether the write succeeded. Because the
 * default version code is the installed one, a stored value can be compared with the installed
 * version.
 */
package com.zenrovel.neitong.model.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenrovel.neitong.model.DeviceUtil;

public class DataShare {
	/**
	 * Shared by every method here, so all keys live in one file.
	 */
	private final static String FILE_NAME = "data";

	public static boolean isUpdateVersion(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		return prefs.getBoolean("updateVersion", false);
	}

	public static boolean setUpdateVersion(Context context, boolean isUpdate) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		editor.putBoolean("updateVersion", isUpdate);
		return editor.commit();
	}
	
	public static int getAppVersion(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		// Until setAppVersion is called, this returns DeviceUtil's version code for the running
		// app, so a first comparison finds no change.
		return prefs.getInt("versioncode", DeviceUtil.getVersionCode(context));
	}

	public static boolean setAppVersion(Context context, int versioncode) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		editor.putInt("versioncode", versioncode);
		return editor.commit();
	}

	public static long getNoUpdateTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		// Returns -1 when no postponement has been recorded, which no real timestamp can equal.
		return prefs.getLong("noUpdateTime", -1);
	}

	public static boolean setNoUpdateTime(Context context, long currentTimeMillis) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		editor.putLong("noUpdateTime", currentTimeMillis);
		return editor.commit();
	}

	public static boolean setPushOpen(Context context, boolean flag) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		editor.putBoolean("push", flag);
		return editor.commit();
	}

	public static boolean isPushOpen(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		// Push counts as off until setPushOpen(true) has been committed.
		return prefs.getBoolean("push", false);
	}

	public static long getCheckVersionTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		// Returns -1 when no version check has been recorded.
		return prefs.getLong("checkVersionTime", -1);
	}
	
	public static boolean setCheckVersionTime(Context context, long currentTimeMillis) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		editor.putLong("checkVersionTime", currentTimeMillis);
		return editor.commit();
	}
	
	public static boolean getLocationAuto(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		// Nothing in this class writes "location_auto", so the value comes from whatever wrote the
		// key, and false when the key is absent.
		return prefs.getBoolean("location_auto", false);
	}
}
