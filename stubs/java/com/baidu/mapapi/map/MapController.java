package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu Map SDK 2.x map controller: keeps the centre and the zoom.
 */
public class MapController {

	GeoPoint mCenter;
	float mZoom;

	public void enableClick(boolean enable) {
	}

	public void setZoom(float zoom) {
		mZoom = zoom;
	}

	public void setCenter(GeoPoint point) {
		mCenter = point;
	}
}
