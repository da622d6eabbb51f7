/*
 * Holds a located point for a contact: coordinates stored as strings, a timestamp and an address.
 * It is read from JSON objects and passed between components as a Parcelable. parseArrayJson maps
 * each array element through parseJson, and writeToParcel and CREATOR share one field order.
 */
package com.zenrovel.neitong.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//坐标数据
public class Coordinate implements Parcelable{
	public String ID;
	public String longitude; // 经度
	public String latitude;// 纬度
	public long time;// 时间
	public String addr;// 地址
	private static Coordinate parseJson(JSONObject obj) throws JSONException {
		Coordinate d = new Coordinate();
		// The ID comes from the "contactID" key and goes through toString, so the key may hold
		// either a number or a string.
		if (obj.has("contactID")) {
			d.ID = obj.get("contactID").toString();
		}
		if (obj.has("longitude")) {
			d.longitude = (String) obj.get("longitude");
		}
		if (obj.has("latitude")) {
			d.latitude = (String) obj.get("latitude");
		}
		// The JSON parser yields Integer for values that fit in an int and Long for larger ones,
		// so both are accepted. Any other type, such as a quoted or fractional time, leaves time
		// at 0.
		if(obj.has("time")){
			Object objTime=obj.get("time");
			if(objTime instanceof Integer){
				d.time = (Integer)objTime;
			}else if(objTime instanceof Long){
				d.time = (Long)objTime;
			}
		}
		if (obj.has("address")) {
			d.addr = (String) obj.get("address");
		}
		return d;
	}

	public static ArrayList<Coordinate> parseArrayJson(
			JSONArray jsonArray) throws JSONException {
		ArrayList<Coordinate> arrayList = new ArrayList<Coordinate>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = (JSONObject) jsonArray.get(i);
			Coordinate dataObj = parseJson(obj);
			if (dataObj != null) {
				arrayList.add(dataObj);
			}
		}
		return arrayList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must match the read order in createFromParcel.
		dest.writeString(ID);
		dest.writeString(longitude);
		dest.writeString(latitude);
		dest.writeLong(time);
		dest.writeString(addr);
	}
	
	public static final Parcelable.Creator<Coordinate> CREATOR = new Creator<Coordinate>() {
		
		@Override
		public Coordinate[] newArray(int size) {
			return new Coordinate[size];
		}
		
		@Override
		public Coordinate createFromParcel(Parcel p) {
			Coordinate data = new Coordinate();
			data.ID = p.readString(); 
			data.longitude = p.readString();
			data.latitude= p.readString();
			data.time = p.readLong();
			data.addr = p.readString();
			return data;
		}
	};
	public static Parcelable.Creator<Coordinate> getCreator() {
		return CREATOR;
	}
}
