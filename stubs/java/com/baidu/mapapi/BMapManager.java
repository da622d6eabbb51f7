package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu Map SDK 2.x engine manager: no engine, it only keeps the key and listener
 * it is given and reports success.
 */
public class BMapManager {

	Context mContext;
	String mKey;
	MKGeneralListener mListener;

	public BMapManager(Context context) {
		mContext = context;
	}

	public boolean init(String key, MKGeneralListener listener) {
		mKey = key;
		mListener = listener;
		return true;
	}
}
