package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu Map SDK 2.x map controller: keeps the centre, zoom and click flag.
 */
public class MapController {

	GeoPoint mCenter;
	float mZoom;
	boolean mClick;

	public void enableClick(boolean enable) {
		mClick = enable;
	}

	public float setZoom(float zoom) {
		mZoom = zoom;
		return mZoom;
	}

	public void setCenter(GeoPoint point) {
		mCenter = point;
	}
}
