package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu Map SDK 2.x engine manager: no engine, it only reports success.
 */
public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}
}
