package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu Map SDK 2.x geometry: keeps the polyline's points.
 */
public class Geometry {

	private GeoPoint[] mPoints = new GeoPoint[0];

	public void setPolyLine(GeoPoint[] points) {
		mPoints = points;
	}

	public GeoPoint[] getPoints() {
		return mPoints;
	}
}
