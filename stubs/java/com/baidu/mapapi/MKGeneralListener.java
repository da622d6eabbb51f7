package com.baidu.mapapi;

/**
 * Stand-in for the Baidu Map SDK 2.x general event listener. The stand-in engine never calls it.
 */
public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
