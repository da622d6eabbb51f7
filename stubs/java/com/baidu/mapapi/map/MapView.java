package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK 2.x map view: a plain empty view with no tiles. It keeps the
 * centre, zoom and overlays it is given.
 */
public class MapView extends FrameLayout {

	private MapController mController = new MapController();
	private List<Overlay> mOverlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return mController;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public GeoPoint getMapCenter() {
		return mController.mCenter;
	}

	public float getZoomLevel() {
		return mController.mZoom;
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * Lifecycle calls do nothing here, unlike the SDK's MapView, which pauses, resumes and frees
	 * its map engine.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}
}
