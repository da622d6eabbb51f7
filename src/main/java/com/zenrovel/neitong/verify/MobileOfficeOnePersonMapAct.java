/*
 * Shows one contact's last reported position as a single marker on a Baidu map, and lets the user
 * refresh that position or open the contact's route for today. The starting coordinates, name,
 * address and time come from the launching intent and are drawn by initOverlay before the map is
 * centred on them. Both buttons send network requests tagged with a string id, and onSuccess
 * branches on that id: a new coordinate redraws the marker, while a route is handed to
 * MobileOfficeOnePersonPathAct.
 */
package com.zenrovel.neitong.verify;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.App;
import com.zenrovel.neitong.data.Coordinate;
import com.zenrovel.neitong.data.Position;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.Utils;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;
import com.zenrovel.neitong.view.MyLocationMapView;

import java.util.ArrayList;
import java.util.Calendar;

public class MobileOfficeOnePersonMapAct extends AbsBaseAct {

	/**
	 * Intent extra keys that MobileOfficeOnePersonPathAct reads for the route list and the contact
	 * name.
	 */
	public static String PATHS = "path";

	public static String NAME = "name";

	MyLocationMapView mMapView = null;
	private MapController mMapController = null;

	TextView mAddressText;

	@Override
	protected int getContentView() {
		// The map manager lives on the application object and is created only when none exists
		// yet, so it is set up once and shared by later map screens.
		App app = (App) this.getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);

			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new App.MyGeneralListener());
		}
		return R.layout.activity_mobile_office_one_person_map;
	}

	@Override
	protected void initView() {
		mMapView = (MyLocationMapView) findViewById(R.id.bmapView);
		mAddressText = (TextView) findViewById(R.id.mine_location_text);
		findViewById(R.id.back).setOnClickListener(click);
		findViewById(R.id.path).setOnClickListener(click);
		findViewById(R.id.location_mine).setOnClickListener(click);
	}

	@Override
	protected void init(Bundle savedInstanceState) {

		// The coordinates arrive as strings. If either fails to parse, the exception is ignored
		// and that field keeps whatever value Position gave it. A missing time extra reads as 0.
		String lat = getIntent().getStringExtra(MobileOfficeLocationsAct.LAT);
		String lon = getIntent().getStringExtra(MobileOfficeLocationsAct.LON);
		String name = getIntent().getStringExtra(MobileOfficeLocationsAct.NAME);
		String address = getIntent().getStringExtra(MobileOfficeLocationsAct.ADDRESS);
		Long time = getIntent().getLongExtra(MobileOfficeLocationsAct.TIME, 0);
		Position mPos = new Position();
		try {
			mPos.lat = Double.parseDouble(lat);
			mPos.lon = Double.parseDouble(lon);
		} catch (Exception e) {

		}

		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(16);
		mMapView.setBuiltInZoomControls(true);

		initOverlay(mPos, name, address, time);
		// Baidu points take microdegrees as ints, and the cast drops any further decimal digits.
		GeoPoint p = new GeoPoint((int) (mPos.lat * 1E6), (int) (mPos.lon * 1E6));
		mMapController.setCenter(p);

	}

	/**
	 * 设置Position
	 */
	public void initOverlay(Position mPosition, String name, String address, Long time) {

		// Draws one marker for the given position and writes the address under the map. The marker
		// image is the pop_text_view layout holding the shortened name and formatted time, turned
		// into a bitmap.
		MyOverlay itemOverlay = new MyOverlay(null, mMapView);

		// For example, a latitude of 39.9087 becomes 39908700 here.
		GeoPoint p = new GeoPoint((int) (mPosition.lat * 1E6), (int) (mPosition.lon * 1E6));
		OverlayItem item = new OverlayItem(p, "", null);
		View allMark = getLayoutInflater().inflate(R.layout.pop_text_view, null);
		TextView markText = (TextView) allMark.findViewById(R.id.pop_information);
		String newTime = Utils.stringTime(Calendar.getInstance(), time);
		String theName = name;
		// Names over six characters keep five plus an ellipsis. A six-character name stays whole.
		if (theName.length() > 6) {
			theName = theName.substring(0, 5) + "...";
		}
		markText.setText(theName + "\n" + newTime);

		mAddressText.setText(getResources().getString(R.string.mine_location) + address);

		Drawable marker = viewToDrawable(allMark);
		// The bounds use the bitmap's own size, so the marker is drawn at the size of the inflated
		// layout.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());

		item.setMarker(marker);

		itemOverlay.addItem(item);

		// Clearing first leaves exactly one marker overlay after each call, so a refreshed
		// position replaces the old marker instead of adding a second one.
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(itemOverlay);

		mMapView.refresh();
	}

	/**
	 * Marker overlay that reports a tap on an item as handled with no further action, and returns
	 * false for a tap elsewhere on the map so that tap is not claimed.
	 */
	class MyOverlay extends ItemizedOverlay {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			return false;
		}
	}

	/**
	 * 将View转换成Drawable
	 */
	public Drawable viewToDrawable(View mView) {
		// Renders a view that is attached to no window into a drawable. Measuring with UNSPECIFIED
		// lets the view take its natural wrapped size, and the layout at the origin gives it the
		// size the drawing cache needs. The cache bitmap is copied before destroyDrawingCache
		// releases it, and the returned drawable wraps that copy.
		final int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mView.measure(spec, spec);
		mView.layout(0, 0, mView.getMeasuredWidth(), mView.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.translate(-mView.getScrollX(), -mView.getScrollY());
		mView.draw(c);
		mView.setDrawingCacheEnabled(true);
		Bitmap cacheBmp = mView.getDrawingCache();
		Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
		mView.destroyDrawingCache();
		return new BitmapDrawable(viewBmp);
	}

	@Override
	public void onSuccess(String id, Object body) {
		// The id is the tag string the click listener passes to RestNetCallHelper.callNet, so each
		// branch matches one request.
		if ("getContactsCoordinate".equals(id)) {// 获取定位
			ArrayList<Coordinate> mCoordinate = (ArrayList<Coordinate>) body;
			// Only the first coordinate is used; a reply without one leaves the map as it is.
			if (mCoordinate.size() > 0) {
				Coordinate d = mCoordinate.get(0);
				Position mPos = new Position();
				try {
					mPos.lat = Double.parseDouble(d.latitude);
					mPos.lon = Double.parseDouble(d.longitude);
				} catch (Exception e) {

				}
				// The name still comes from the launching intent, not from the reply.
				String name = getIntent().getStringExtra(MobileOfficeLocationsAct.NAME);
				initOverlay(mPos, name, d.addr, d.time);
				GeoPoint p = new GeoPoint((int) (mPos.lat * 1E6), (int) (mPos.lon * 1E6));
				mMapController.setCenter(p);
			}
		} else if ("getRoute".equals(id)) {// 获取轨迹
			String contactID = getIntent().getStringExtra(MobileOfficeLocationsAct.ID);
			String name = getIntent().getStringExtra(MobileOfficeLocationsAct.NAME);
			ArrayList<Coordinate> coordinates = (ArrayList<Coordinate>) body;

			// Today's route points, the contact id and the name are passed on, and the path screen
			// reads them under PATHS, "contactID" and NAME.
			Intent i = new Intent(this, MobileOfficeOnePersonPathAct.class);
			i.putExtra(PATHS, coordinates);
			i.putExtra("contactID", contactID);
			i.putExtra(NAME, name);
			startActivity(i);
		}
		super.onSuccess(id, body);
	}

	@Override
	protected void onPause() {
		// The map view is given each of the activity's pause, resume, destroy, save and restore
		// steps alongside the superclass calls.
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

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.back) {
				finish();
			} else if (v.getId() == R.id.location_mine) {
				// Asks the server for this contact's current coordinate. The reply comes back
				// through onSuccess under the id "getContactsCoordinate".
				String contactID = getIntent().getStringExtra(MobileOfficeLocationsAct.ID);

				RestNetCallHelper.callNet(MobileOfficeOnePersonMapAct.this,
						NetApiConfig.getContactsCoordinate,
						NetApiConfig.getContactsCoordinate_NetRequest(MobileOfficeOnePersonMapAct.this,
								contactID), "getContactsCoordinate",
						MobileOfficeOnePersonMapAct.this);
			} else if (v.getId() == R.id.path) {// 查看轨迹界面
				String id = getIntent().getStringExtra(MobileOfficeLocationsAct.ID);
				// The route request covers the whole current local day. Calendar.MONTH is
				// zero-based and goes to the Utils helpers unchanged, and both bounds are sent as
				// decimal strings.
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);

				long maxTime = Utils.getMaxDayTime(year, month, day);
				long minTime = Utils.getMinDayTime(year, month, day);
				RestNetCallHelper.callNet(MobileOfficeOnePersonMapAct.this, NetApiConfig.getRoute,
						NetApiConfig.getRoute_NetRequest(MobileOfficeOnePersonMapAct.this, id,
								minTime + "", maxTime + ""), "getRoute",
						MobileOfficeOnePersonMapAct.this);
			}

		}
	};

}
