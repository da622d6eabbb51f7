/*
 * A MapView subclass with only the constructor that takes a context and attributes, which is the
 * constructor layout inflation calls.
 */
package com.zenrovel.neitong.view;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapapi.map.MapView;

/**
 * The map view of the location screens (bmapView in their layouts). It adds nothing to MapView.
 */
public class MyLocationMapView extends MapView {

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
