package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK 2.x overlay base: the element type of MapView.getOverlays().
 */
public class Overlay {
}
