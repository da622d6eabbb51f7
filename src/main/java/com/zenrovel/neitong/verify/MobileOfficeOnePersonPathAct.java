/*
 * Shows one contact's route for a single day as a red line joining time-stamped markers on a Baidu
 * map. The first route arrives in the intent from MobileOfficeOnePersonMapAct, and picking another
 * date in the dialog sends a getRoute request whose reply reaches onSuccess. Both paths parse the
 * coordinates into the shared mPosition list, pass it to initOverlay to rebuild every overlay from
 * that list, and then centre the map on its first point. The contact id kept in the id field is
 * used by the date picker's requests.
 */
package com.zenrovel.neitong.verify;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.App;
import com.zenrovel.neitong.data.Coordinate;
import com.zenrovel.neitong.data.Position;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.Utils;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;
import com.zenrovel.neitong.view.MyLocationMapView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MobileOfficeOnePersonPathAct extends AbsBaseAct {

	MyLocationMapView mMapView = null;
	private MapController mMapController = null;

	TextView mName;
	TextView date;
	public String id;

	/**
	 * Parsed points of the route now shown, in the order received. The first entry gets the
	 * default marker and sets the map centre.
	 */
	ArrayList<Position> mPosition = new ArrayList<Position>();

	@Override
	protected int getContentView() {
		App app = (App) this.getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);

			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new App.MyGeneralListener());
		}
		return R.layout.activity_mobile_office_one_person_path;
	}

	@Override
	protected void initView() {
		mMapView = (MyLocationMapView) findViewById(R.id.bmapView);
		mName = (TextView) findViewById(R.id.name);
		date = (TextView) findViewById(R.id.history_path);
		findViewById(R.id.back).setOnClickListener(click);
		findViewById(R.id.history_path).setOnClickListener(click);

		// Starts the date label at today's date. Calendar.MONTH is zero-based, so month index 2 is
		// shown as 3.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		date.setText(year + "." + (month + 1) + "." + day);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(16);
		mMapView.setBuiltInZoomControls(true);
		ArrayList<Position> info = new ArrayList<Position>();
		ArrayList<Coordinate> points = getIntent()
				.getParcelableArrayListExtra(MobileOfficeOnePersonMapAct.PATHS);
		String name = getIntent().getStringExtra(MobileOfficeOnePersonMapAct.NAME);
		// Kept for the date picker, whose route requests need the contact id.
		id = getIntent().getStringExtra("contactID");
		mName.setText(name);
		if (points.size() > 0) {
			// The try surrounds the whole loop, so the first coordinate that fails to parse ends
			// the loop. Points before it are kept, and that point and all later ones are dropped.
			try {
				for (int i = 0; i < points.size(); i++) {
					Position mPos = new Position();
					mPos.lat = Double.parseDouble(points.get(i).latitude);
					mPos.lon = Double.parseDouble(points.get(i).longitude);
					mPos.time = points.get(i).time;
					mPosition.add(mPos);
				}
			} catch (Exception e) {
			}
			initOverlay(mPosition);
			// Centers on the first point, the one drawn with the default marker icon, if any was
			// kept.
			if (mPosition.size() > 0) {
				GeoPoint p = new GeoPoint((int) (mPosition.get(0).lat * 1E6), (int) (mPosition.get(0).lon * 1E6));
				mMapController.setCenter(p);
			}
		} else {
			// An empty route only shows a message, so no overlay is added to the map.
			ToastManager.getInstance(this).showText(getString(R.string.has_no_guiji_information));
		}

	}

	/**
	 * 设置Position
	 */
	public void initOverlay(ArrayList<Position> mPosition) {

		// Rebuilds the map from the given list. Every existing overlay is removed, then a line
		// overlay through all points and a marker overlay with one marker per point are added, in
		// that order.
		MyOverlay itemOverlay = new MyOverlay(null, mMapView);
		for (int i = 0; i < mPosition.size(); i++) {

			GeoPoint p = new GeoPoint((int) (mPosition.get(i).lat * 1E6), (int) (mPosition.get(i).lon * 1E6));
			OverlayItem item = new OverlayItem(p, "", null);
			View allMark = getLayoutInflater().inflate(R.layout.pop_text_view, null);
			TextView markText = (TextView) allMark.findViewById(R.id.pop_information);
			ImageView locationColor = (ImageView) allMark.findViewById(R.id.location_color);
			// Only the first point keeps the layout's default icon, and every later point gets the
			// green one.
			if (i > 0) {
				locationColor.setImageResource(R.drawable.map_location_green);
			}
			// Each marker shows only the point's time, unlike the single marker on the map screen,
			// which also shows the name.
			String time = Utils.stringTime(Calendar.getInstance(), mPosition.get(i).time);
			markText.setText(time);

			Drawable marker = viewToDrawable(allMark);
			marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());

			item.setMarker(marker);

			itemOverlay.addItem(item);
		}

		mMapView.getOverlays().clear();
		GraphicsOverlay graphicsOverlay = new GraphicsOverlay(mMapView);
		mMapView.getOverlays().add(graphicsOverlay);
		// With an empty list the polyline gets an empty point array.
		graphicsOverlay.setData(drawLine(mPosition));

		mMapView.getOverlays().add(itemOverlay);
		mMapView.refresh();
	}

	/**
	 * 画轨迹线
	 */
	public Graphic drawLine(ArrayList<Position> mPosition) {
		// Converts every position to microdegrees in list order, so the line joins the points in
		// the order they sit in the list.
		ArrayList<GeoPoint> mGeoPoint = new ArrayList<GeoPoint>();
		Geometry lineGeometry = new Geometry();
		for (int i = 0; i < mPosition.size(); i++) {
			GeoPoint pt = new GeoPoint((int) (mPosition.get(i).lat * 1E6), (int) (mPosition.get(i).lon * 1E6));
			mGeoPoint.add(pt);
		}
		GeoPoint[] gp = mGeoPoint.toArray(new GeoPoint[mGeoPoint.size()]);
		lineGeometry.setPolyLine(gp);

		// Colour components run from 0 to 255, so this is fully opaque red, and 5 is the line
		// width.
		Symbol lineSymbol = new Symbol();
		Symbol.Color lineColor = lineSymbol.new Color();
		lineColor.red = 255;
		lineColor.green = 0;
		lineColor.blue = 0;
		lineColor.alpha = 255;
		lineSymbol.setLineSymbol(lineColor, 5);

		return new Graphic(lineGeometry, lineSymbol);
	}

	/**
	 * Marker overlay that reports a tap on an item as handled with no further action and leaves
	 * taps elsewhere on the map unclaimed.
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
		// Measures and lays out a detached view at its natural size, then copies its drawing cache
		// into a new bitmap before the cache is destroyed, and wraps the copy as the marker
		// drawable.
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
		// The list is cleared and the map redrawn empty before the id is checked, so the previous
		// route is gone first. A reply with no points then leaves the map empty next to the
		// message.
		mPosition.clear();
		initOverlay(mPosition);
		if ("getRoute".equals(id)) {// 获取轨迹
			ArrayList<Coordinate> coordinates = (ArrayList<Coordinate>) body;
			if (coordinates.size() > 0) {
				// Same parsing as in init: one bad coordinate ends the loop and drops it and every
				// point after it.
				try {
					for (int i = 0; i < coordinates.size(); i++) {
						Position mPos = new Position();
						mPos.lat = Double.parseDouble(coordinates.get(i).latitude);
						mPos.lon = Double.parseDouble(coordinates.get(i).longitude);
						mPos.time = coordinates.get(i).time;
						mPosition.add(mPos);
					}
				} catch (Exception e) {
				}
				initOverlay(mPosition);
				if (mPosition.size() > 0) {
					GeoPoint p = new GeoPoint((int) (mPosition.get(0).lat * 1E6), (int) (mPosition.get(0).lon * 1E6));
					mMapController.setCenter(p);
				}
			} else {
				ToastManager.getInstance(this).showText(getString(R.string.has_no_guiji_information));
			}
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
			} else if (v.getId() == R.id.history_path) {
				// The dialog opens on the current date, read through a calendar in the China
				// locale.
				Calendar d = Calendar.getInstance(Locale.CHINA);
				Date myDate = new Date();
				d.setTime(myDate);
				int year = d.get(Calendar.YEAR);
				int month = d.get(Calendar.MONTH);
				int day = d.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog dlg = new DatePickerDialog(MobileOfficeOnePersonPathAct.this, listener, year, month,
						day);
				dlg.setCanceledOnTouchOutside(false);
				dlg.show();
			}

		}
	};
	// 时间选择的对话框
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The label shows the picker's zero-based month plus one. The zero-based value goes to
			// the Utils day-bound helpers, the same way MobileOfficeOnePersonMapAct builds the
			// first request.
			date.setText(year + "." + (monthOfYear + 1) + "." + dayOfMonth);
			long maxTime = Utils.getMaxDayTime(year, monthOfYear, dayOfMonth);
			long minTime = Utils.getMinDayTime(year, monthOfYear, dayOfMonth);
			// 查看轨迹界面
			RestNetCallHelper.callNet(MobileOfficeOnePersonPathAct.this, NetApiConfig.getRoute,
					NetApiConfig.getRoute_NetRequest(MobileOfficeOnePersonPathAct.this, id, minTime + "", maxTime
							+ ""), "getRoute", MobileOfficeOnePersonPathAct.this);
		}
	};
}
