package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu Map SDK 2.x marker overlay: keeps the items added to it; draws nothing.
 */
public class ItemizedOverlay extends Overlay {

	private ArrayList<OverlayItem> mItems = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	}

	public void addItem(OverlayItem item) {
		mItems.add(item);
	}

	public ArrayList<OverlayItem> getAllItem() {
		return mItems;
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}
}
