package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK 2.x graphic: a geometry with its symbol.
 */
public class Graphic {

	private Geometry mGeometry;
	private Symbol mSymbol;

	public Graphic(Geometry geometry, Symbol symbol) {
		mGeometry = geometry;
		mSymbol = symbol;
	}

	public Geometry getGeometry() {
		return mGeometry;
	}
}
