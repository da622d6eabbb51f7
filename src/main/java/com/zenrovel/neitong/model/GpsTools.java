/*
 * Static GPS helpers: isOpen checks only the GPS provider, and startGpsAct opens the system
 * location settings.
 */
package com.zenrovel.neitong.model;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * GPS state check and the way to the system location settings.
 */
public class GpsTools {

	/**
	 * True when the GPS provider is on.
	 */
	public static boolean isOpen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The network provider is not consulted, so this can return false while network location
		// is on.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Opens the system location settings screen.
	 */
	public static void startGpsAct(Context context) {
		context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
