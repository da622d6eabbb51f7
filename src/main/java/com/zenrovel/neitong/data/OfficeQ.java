/*
 * Holds one office record parsed from a JSON string, including its IDs, timestamps, and open and
 * type flags. parseJson copies only the keys that are present and widens Integer or Long times
 * into long fields. The Parcelable side carries just UDID, QCode, QName and QKing, so every other
 * field comes back at its default after a round trip.
 */
package com.zenrovel.neitong.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficeQ implements Parcelable {
	public static final int TYPE_NO_CHANGE_PASSWORD = 0;//office不需要改密码
	public static final int TYPE_CHANGE_PASSWORD = 1;//office需要改密码
	public String QID;
	public String QName;
	public long dataTime; // 数据同步的时间
	public String rootID;
	public String myID;
	public long addTime; // 数据创建的时间
	public String QKing;// 尊皇
	public int isOpen;//是否设置开放
	public String UDID;
	public String QCode;
	public int type;
	public int isSeeModifyUDID;// 0代表没有密码 1代表有密码
	
	public static OfficeQ parseJson(String jsonStr) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonStr);
		OfficeQ qdata = new OfficeQ();
		if (jsonObj.has("QID")) {
			// QID and UDID go through toString, so either a number or a string is accepted. The
			// other string fields need a JSON string.
			qdata.QID = jsonObj.get("QID").toString();
		}
		if (jsonObj.has("QCode")) {
			qdata.QCode = (String) jsonObj.get("QCode");
		}
		if (jsonObj.has("QName")) {
			qdata.QName = (String) jsonObj.get("QName");
		}
		if (jsonObj.has("myID")) {
			qdata.myID = (String) jsonObj.get("myID");
		}
		if (jsonObj.has("rootID")) {
			qdata.rootID = (String) jsonObj.get("rootID");
		}
		// A millisecond value such as 1400000000000 is too large for an int and arrives as Long,
		// so both branches are needed.
		if (jsonObj.has("dataTime")) {
			Object obj = jsonObj.get("dataTime");
			if (obj instanceof Integer) {
				qdata.dataTime = (Integer) obj;
			} else if (obj instanceof Long) {
				qdata.dataTime = (Long) obj;
			}
		}
		if (jsonObj.has("addTime")) {
			Object obj = jsonObj.get("addTime");
			if (obj instanceof Integer) {
				qdata.addTime = (Integer) obj;
			} else if (obj instanceof Long) {
				qdata.addTime = (Long) obj;
			}
		}
		if (jsonObj.has("isOpen")) {
			qdata.isOpen = (Integer) jsonObj.get("isOpen");
		}
		if (jsonObj.has("type")) {
			// type is compared against TYPE_NO_CHANGE_PASSWORD or TYPE_CHANGE_PASSWORD and must be
			// a JSON number for the cast to succeed.
			qdata.type = (Integer) jsonObj.get("type");
		}
		if (jsonObj.has("UDID")) {
			qdata.UDID = jsonObj.get("UDID").toString();
		}
		if (jsonObj.has("QKing")) {
			qdata.QKing = (String) jsonObj.get("QKing");
		}
		return qdata;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(UDID);
		dest.writeString(QCode);
		dest.writeString(QName);
		dest.writeString(QKing);
	}

	public static final Parcelable.Creator<OfficeQ> CREATOR = new Creator<OfficeQ>() {

		@Override
		public OfficeQ[] newArray(int size) {
			return new OfficeQ[size];
		}

		@Override
		public OfficeQ createFromParcel(Parcel p) {
			OfficeQ data = new OfficeQ();
			data.UDID = p.readString();
			data.QCode = p.readString();
			data.QName = p.readString();
			data.QKing = p.readString();
			return data;
		}
	};
}
