package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK 2.x symbol: keeps the line colour and width.
 */
public class Symbol {

	private Color mLineColor;
	private int mLineWidth;

	public void setLineSymbol(Color color, int width) {
		mLineColor = color;
		mLineWidth = width;
	}

	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}
}
