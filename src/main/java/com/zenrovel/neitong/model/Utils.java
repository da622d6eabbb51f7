/*
 * Static helpers shared by screens and receivers. openNewNotice takes the notice PushReceiver left
 * in App.mPushNotice and uses BGQShare's last pushed ID so each notice opens only once. stringTime
 * depends on isToday leaving the given Calendar set to the time being shown.
 */
package com.zenrovel.neitong.model;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenrovel.neitong.App;
import com.zenrovel.neitong.data.Notice;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.verify.PushDetailAct;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Small shared helpers: keyboard, foreground state, times, cache file names and the pending
 * pushed notice.
 */
public class Utils {

	/** The channel from the manifest meta-data JPUSH_CHANNEL, or null. */
	public static String getChannelCode(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Returns null when the manifest has no meta-data block or no such key.
			return ai.metaData == null ? null : ai.metaData.getString("JPUSH_CHANNEL");
		} catch (Exception e) {
			return null;
		}
	}

	/** A file name for the url: its MD5 with format as extension. */
	public static String getFileNameFromUrlFormat(String url, String format) {
		// The same url always gives the same name, and the hex hash contains no slashes or other
		// characters that are illegal in file names.
		return MD5.createPassword(url) + "." + format;
	}

	/** Last ms of the day (month from 0). */
	public static long getMaxDayTime(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// clear resets every field, milliseconds included, so the result depends only on the
		// arguments; month 0, day 1 gives 00:00:00.000 of January 1.
		c.clear();
		c.set(year, month, day, 23, 59, 59);
		// Set separately because the six-argument set has no milliseconds; together they give
		// 23:59:59.999, the day's last ms.
		c.set(Calendar.MILLISECOND, 999);
		return c.getTimeInMillis();
	}

	/** First ms of the day (month from 0). */
	public static long getMinDayTime(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day, 0, 0, 0);
		return c.getTimeInMillis();
	}

	public static void hiddenInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showInput(Context context, View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** True while this app's process is the foreground one. */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A null process list counts as not in the foreground.
		if (processes == null)
			return false;
		String name = context.getPackageName();
		for (RunningAppProcessInfo p : processes) {
			// Only the process whose name equals the package name counts.
			if (p.processName.equals(name) && p.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				return true;
		}
		return false;
	}

	/**
	 * Opens the pending pushed notice (App.mPushNotice) in PushDetailAct, once per notice, when a
	 * circle is stored. Location pushes (types 3, 4) are not for that screen.
	 */
	public static void openNewNotice(Context context) {
		Notice n = App.mPushNotice;
		// Returns without opening when there is no notice or ID, when the notice is a location
		// command, when it was already opened (its ID equals the stored last ID), or when no
		// circle is stored (MyID is null).
		if (n == null || n.ID == null || n.type == Notice.TYPE_OPEN_LOCATION || n.type == Notice.TYPE_CLOSE_LOCATION
				|| n.ID.equals(BGQShare.getPushLastID(context)) || BGQShare.getMyID(context) == null)
			return;
		// Stored before opening, so a second call for the same notice returns early.
		BGQShare.setPushLastID(context, n.ID);
		context.startActivity(new Intent(context, PushDetailAct.class));
	}

	/** True if time lies in the current day; cal is only scratch. */
	public static boolean isToday(Calendar cal, long time) {
		// Reads the current year and day of year first, then reuses cal for time, so cal ends up
		// set to time.
		cal.setTimeInMillis(System.currentTimeMillis());
		int year = cal.get(Calendar.YEAR);
		int day = cal.get(Calendar.DAY_OF_YEAR);
		cal.setTimeInMillis(time);
		return year == cal.get(Calendar.YEAR) && day == cal.get(Calendar.DAY_OF_YEAR);
	}

	/** time as shown in lists: the clock today, the date and clock this year, else the date. */
	public static String stringTime(Calendar cal, long time) {
		cal.setTimeInMillis(System.currentTimeMillis());
		int year = cal.get(Calendar.YEAR);
		String pattern;
		// isToday leaves cal at time, so the next check compares time's year with the current
		// year. With now at 10:00 and time at 08:30 the same day, the pattern is "HH:mm"; another
		// day this year gives "MM-dd HH:mm", and an earlier year gives "yyyy-MM-dd".
		if (isToday(cal, time))
			pattern = "HH:mm";
		else if (cal.get(Calendar.YEAR) == year)
			pattern = "MM-dd HH:mm";
		else
			pattern = "yyyy-MM-dd";
		// cal holds time here, so this formats time, not now.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(cal.getTime());
	}
}
