/*
 * Background service that registers with the GPS and network providers in onCreate and unregisters
 * in onDestroy. Every fix is stored locally. When BGQShare has a MyID, the fix is also uploaded
 * through upCoordinate with no dialog. onSuccess checks the answer to each upload, and a 0
 * switches location reporting off and stops the service.
 */
package com.zenrovel.neitong;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.zenrovel.fwrestnet.NetCallBack;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.share.BGQShare;

/**
 * Reports my position in the background: each fix from the LocationManager is kept with
 * BGQShare.saveLocation and sent by upCoordinate, without a dialog. A reply isOpen=0 means the
 * circle turned reporting off: the location flag is closed and the service stops.
 */
public class SendLocationService extends Service implements NetCallBack, LocationListener {

	/** Shortest time between two fixes, in milliseconds. */
	private static final long INTERVAL = 5 * 60 * 1000;

	private LocationManager mLocationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Runs once per service instance, so repeated startService calls register nothing twice.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		requestUpdates(LocationManager.GPS_PROVIDER);
		requestUpdates(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * A provider the device lacks, or a missing location permission (a service cannot ask for it),
	 * only leaves that provider out.
	 */
	private void requestUpdates(String provider) {
		try {
			// minTime is 5 × 60 × 1000 = 300000 ms and minDistance is 0, so only time limits the
			// fixes; with both providers on, up to two fixes may arrive per interval.
			mLocationManager.requestLocationUpdates(provider, INTERVAL, 0, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters from both providers; otherwise the manager would keep calling a destroyed
		// service.
		mLocationManager.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Stored before the MyID check, so the position is kept even when nothing is uploaded.
		BGQShare.saveLocation(this, location.getLongitude(), location.getLatitude());
		// Coordinates are sent as text through string concatenation, so 116.4 becomes "116.4".
		if (BGQShare.getMyID(this) != null) {
			// 上传坐标，经度在前
			RestNetCallHelper.callNet(this, NetApiConfig.upCoordinate,
					NetApiConfig.upCoordinate_NetRequest(this, location.getLongitude() + "", location.getLatitude() + ""),
					"upCoordinate", this, false, false);
		}
	}

	/**
	 * Only an Integer 0 acts here; equals needs no cast, so null or any other value leaves
	 * reporting on.
	 */
	@Override
	public void onSuccess(String api_id, Object data) {
		// 0: the circle no longer wants my position.
		if (Integer.valueOf(0).equals(data)) {
			BGQUtils.closeLocation(this);
			stopSelf();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onStart(String api_id) {
	}

	@Override
	public void onFailure(String api_id, int failure_id, String message) {
	}

	@Override
	public void onTimeout(String api_id) {
	}

	@Override
	public void onEnd(String api_id) {
	}
}
