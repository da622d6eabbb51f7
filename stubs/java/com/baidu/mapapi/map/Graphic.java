package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK 2.x graphic: keeps its geometry.
 */
public class Graphic {

	private Geometry mGeometry;

	/**
	 * The symbol is dropped here, unlike the SDK's Graphic, which draws with it.
	 */
	public Graphic(Geometry geometry, Symbol symbol) {
		mGeometry = geometry;
	}

	public Geometry getGeometry() {
		return mGeometry;
	}
}
