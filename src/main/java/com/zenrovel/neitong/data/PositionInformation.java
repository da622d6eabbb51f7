/*
 * Carries a contact's name, avatar, grade and last known location between Android components as a
 * Parcelable, and has no JSON parsing of its own. writeToParcel and CREATOR must list the fields
 * in the same order, because the parcel stores values without their names.
 */
package com.zenrovel.neitong.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PositionInformation implements Parcelable {

	public String name; // 联系人名字
	public String address; // 地址
	public long time; // 时间
	public int sex; // 性别
	public String small_url; // 头像
	public String ID; // 联系人ID
	/**
	 * Coordinates are kept as strings, the same as in Coordinate.
	 */
	public String longitude; // 经度
	public String latitude; // 纬度
	public int grade; // 等级

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// name comes first here, unlike ContactData, which writes ID first. Only agreement with
		// createFromParcel below matters.
		dest.writeString(name);
		dest.writeString(address);
		dest.writeLong(time);
		dest.writeInt(sex);
		dest.writeString(small_url);
		dest.writeString(ID);
		dest.writeString(longitude);
		dest.writeString(latitude);
		dest.writeInt(grade);
	}

	public static final Parcelable.Creator<PositionInformation> CREATOR = new Creator<PositionInformation>() {

		@Override
		public PositionInformation[] newArray(int size) {
			return new PositionInformation[size];
		}

		@Override
		public PositionInformation createFromParcel(Parcel p) {
			PositionInformation data = new PositionInformation();
			data.name = p.readString();
			data.address = p.readString();
			data.time = p.readLong();
			data.sex = p.readInt();
			data.small_url = p.readString();
			data.ID = p.readString();
			data.longitude = p.readString();
			data.latitude = p.readString();
			data.grade = p.readInt();
			return data;
		}
	};

	public static Parcelable.Creator<PositionInformation> getCreator() {
		return CREATOR;
	}
}
