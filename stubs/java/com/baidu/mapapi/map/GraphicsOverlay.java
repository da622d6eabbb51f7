package com.baidu.mapapi.map;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu Map SDK 2.x graphics overlay: keeps the graphics given to it; draws nothing.
 */
public class GraphicsOverlay extends Overlay {

	private ArrayList<Graphic> mGraphics = new ArrayList<Graphic>();

	public GraphicsOverlay(MapView mapView) {
	}

	public long setData(Graphic graphic) {
		mGraphics.add(graphic);
		return mGraphics.size();
	}

	public ArrayList<Graphic> getAllGraphics() {
		return mGraphics;
	}
}
