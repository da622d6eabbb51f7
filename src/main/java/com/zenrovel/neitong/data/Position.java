package com.zenrovel.neitong.data;

public class Position {

	public String name;
	/**
	 * Coordinates here are doubles, while the other position classes keep longitude and latitude
	 * as strings.
	 */
	public double lon; // 经度
	public double lat; // 纬度
	public long time;// 时间
}
