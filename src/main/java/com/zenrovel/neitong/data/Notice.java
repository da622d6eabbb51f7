/*
 * Models one notice shown to the user, with a read state and a kind that are compared against the
 * class constants. It is parsed from JSON and passed between components as a Parcelable. Both
 * parseJson overloads and parseArrayJson end in the private parseJson, and writeToParcel and
 * CREATOR share one field order.
 */
package com.zenrovel.neitong.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//类-通知--model
public class Notice implements Parcelable {
	// 通知内容 status消息状态
	//已经读了消息的状态
	public static final int STATUS_READED = 1;
	//没有读消息的状态
	public static final int STATUS_NO_READ = 0;

	//消息的类型
	//文字消息
	public static final int TYPE_TEXT = 1;
	//视频消息
	public static final int TYPE_VIDEO = 2;
	//开启位置消息
	public static final int TYPE_OPEN_LOCATION= 3;
	//关闭位置消息
	public static final int TYPE_CLOSE_LOCATION = 4;
	public String ID;// 通知ID
	public String title;// 标题
	public String from;// 发件人
	public long time;// 时间
	/**
	 * Filled from the "isRead" key and compared with STATUS_READED and STATUS_NO_READ.
	 */
	public int read;// 是否已读 0-未读 1-已读
	public String content;// 通知内容
	public int type;// 类型 参见类常量
	public String MyID; // 用于判断通知是谁发的

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match createFromParcel line for line.
		dest.writeString(ID);
		dest.writeString(title);
		dest.writeString(from);
		dest.writeLong(time);
		dest.writeInt(read);
		dest.writeString(content);
		dest.writeInt(type);
		dest.writeString(MyID);
	}

	public static final Parcelable.Creator<Notice> CREATOR = new Creator<Notice>() {

		@Override
		public Notice[] newArray(int size) {
			return new Notice[size];
		}

		@Override
		public Notice createFromParcel(Parcel p) {
			Notice data = new Notice();
			data.ID = p.readString();
			data.title = p.readString();
			data.from = p.readString();
			data.time = p.readLong();
			data.read = p.readInt();
			data.content = p.readString();
			data.type = p.readInt();
			data.MyID = p.readString();
			return data;
		}
	};

	public static Parcelable.Creator<Notice> getCreator() {
		return CREATOR;
	}

	public static Notice parseJson(String jsonStr)
			throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonStr);
		return parseJson(jsonObj);
	}

	private static Notice parseJson(JSONObject obj)
			throws JSONException {
		Notice d = new Notice();
		if (obj.has("noticeID")) {
			d.ID = obj.get("noticeID").toString();
		}
		if (obj.has("title")) {
			d.title = (String) obj.get("title");
		}
		if (obj.has("from")) {
			d.from = (String) obj.get("from");
		}
		// Integer and Long time values are both widened into the long field. Any other type leaves
		// time at 0.
		if (obj.has("time")) {
			Object objTime = obj.get("time");
			if (objTime instanceof Integer) {
				d.time = (Integer) objTime;
			} else if (objTime instanceof Long) {
				d.time = (Long) objTime;
			}
		}
		if (obj.has("content")) {
			d.content = (String) obj.get("content");
		}
		if (obj.has("isRead")) {
			// The JSON key is "isRead" while the field is read. The value must be a JSON number
			// for the Integer cast to succeed.
			d.read = (Integer) obj.get("isRead");
		}
		if (obj.has("type")) {
			// Unlike read, type must arrive as a quoted string. For example, "3" parses to
			// TYPE_OPEN_LOCATION. A bare number fails the String cast, and a non-numeric string
			// throws NumberFormatException; both escape parseJson.
			d.type = Integer.parseInt((String) obj.get("type"));
		}
		if (obj.has("MyID")) {
			d.MyID = (String) obj.get("MyID");
		}
		return d;
	}

	public static ArrayList<Notice> parseArrayJson(String jsonStr) throws JSONException{
		JSONArray jsonArray = new JSONArray(jsonStr);
		ArrayList<Notice> arrayList = new ArrayList<Notice>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = (JSONObject) jsonArray.get(i);
			Notice dataObj = parseJson(obj);
			if (dataObj != null) {
				arrayList.add(dataObj);
			}
		}
		return arrayList;
	}
}
