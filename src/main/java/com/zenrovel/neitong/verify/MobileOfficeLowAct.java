/*
 * Asks getContactsCoordinate for my own ID at start and on each location_mine tap, and draws the
 * first returned coordinate as one marker at the map centre, with its address and time in the text
 * view. Every reply first clears the map's overlays, so repeated taps never pile up markers. The
 * map view's pause, resume and destroy are driven from the activity's own lifecycle methods.
 */
package com.zenrovel.neitong.verify;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.Coordinate;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.Utils;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;
import com.zenrovel.neitong.view.MyLocationMapView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * My own last reported position, asked of the server with my own id: a marker on the map with the
 * address and time below it. location_mine asks again.
 */
public class MobileOfficeLowAct extends AbsBaseAct implements View.OnClickListener {

	MyLocationMapView mMapView = null;
	TextView mTextView;

	@Override
	protected int getContentView() {
		return R.layout.activity_mobile_office_low;
	}

	@Override
	protected void initView() {
		mMapView = (MyLocationMapView) findViewById(R.id.bmapView);
		mTextView = (TextView) findViewById(R.id.mine_location_text);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.location_mine).setOnClickListener(this);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Zoom is set once here; each reply only recentres the map.
		mMapView.getController().setZoom(16);
		getMyCoordinate();
	}

	private void getMyCoordinate() {
		RestNetCallHelper.callNet(this, NetApiConfig.getContactsCoordinate,
				NetApiConfig.getContactsCoordinate_NetRequest(this, BGQShare.getMyID(this)), "getContactsCoordinate",
				this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.location_mine) {
			getMyCoordinate();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String id, Object body) {
		if ("getContactsCoordinate".equals(id)) {
			ArrayList<Coordinate> list = (ArrayList<Coordinate>) body;
			mMapView.getOverlays().clear();
			// No reply or an empty list shows the no_get text and leaves the map with no marker.
			if (list == null || list.isEmpty()) {
				mTextView.setText(R.string.no_get);
			} else {
				// Only the first entry is used; any further coordinates are ignored.
				Coordinate d = list.get(0);
				// Degrees become integer microdegrees for GeoPoint: a latitude string "31.5" gives
				// 31500000; a string that is not a number makes parseDouble throw.
				GeoPoint p = new GeoPoint((int) (Double.parseDouble(d.latitude) * 1E6),
						(int) (Double.parseDouble(d.longitude) * 1E6));
				ItemizedOverlay overlay = new ItemizedOverlay(null, mMapView);
				overlay.addItem(new OverlayItem(p, "", null));
				mMapView.getOverlays().add(overlay);
				mMapView.getController().setCenter(p);
				mTextView.setText(getString(R.string.mine_location) + d.addr + "\n"
						+ Utils.stringTime(Calendar.getInstance(), d.time));
			}
			// Refresh runs on both branches, so a map whose marker was just cleared is redrawn
			// too.
			mMapView.refresh();
		}
		super.onSuccess(id, body);
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}
}
