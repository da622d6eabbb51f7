/*
 * Static getters for device identifiers, the app version and build facts; each lookup that can
 * throw returns a fallback instead.
 */
package com.zenrovel.neitong.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device and app version facts sent with requests.
 */
public class DeviceUtil {

	/** The IMEI, or the Android ID where the IMEI cannot be read. */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can throw without phone permission, and the catch then leaves id null.
			id = tm.getDeviceId();
		} catch (Exception e) {
			// no permission, or no phone
		}
		if (id == null)
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id;
	}

	/** The IMSI, or null. */
	public static String getSubscriberId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	/** The manifest versionCode, or -1 when unknown. */
	public static int getVersionCode(Context context) {
		try {
			// Any exception, such as NameNotFoundException, gives -1.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return -1;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Returns null when the package info cannot be read.
			return null;
		}
	}

	public static String getModelName() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
}
