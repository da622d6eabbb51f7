package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu Map SDK 2.x map controller: keeps the centre.
 */
public class MapController {

	GeoPoint mCenter;

	public void enableClick(boolean enable) {
	}

	public void setZoom(float zoom) {
	}

	public void setCenter(GeoPoint point) {
		mCenter = point;
	}
}
