package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK 2.x symbol: the line style of a graphic; draws nothing.
 */
public class Symbol {

	public void setLineSymbol(Color color, int width) {
	}

	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}
}
