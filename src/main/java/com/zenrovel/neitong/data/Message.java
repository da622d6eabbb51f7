/*
 * Represents a sent notice together with who has and has not read it, parsed from JSON and passed
 * between components as a Parcelable. The public parseJson and parseArrayJson both reach the
 * private parseJson, which fills the scalar fields and collects recipient contact IDs into the two
 * lists. writeToParcel and CREATOR must keep the same order, with content placed before the two
 * lists.
 */
package com.zenrovel.neitong.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message implements Parcelable {
	public String ID; // 通知ID
	public String title; // 标题
	public String from; // 发件人
	public long time; // 时间
	public int isReadCount; // 已读人数
	public int total; // 接收人共多少位
	/**
	 * Created here so that parsing can append to it and createFromParcel can read into it without
	 * making a list first.
	 */
	public ArrayList<String> unReadList = new ArrayList<String>(); // 未读列表
	public ArrayList<String> readList = new ArrayList<String>(); // 已读列表
	public String content;// 通知内容

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match createFromParcel exactly, including content coming before the two
		// string lists.
		dest.writeString(ID);
		dest.writeString(title);
		dest.writeString(from);
		dest.writeLong(time);
		dest.writeInt(isReadCount);
		dest.writeInt(total);
		dest.writeString(content);
		dest.writeStringList(unReadList);
		dest.writeStringList(readList);
	}

	public static final Parcelable.Creator<Message> CREATOR = new Creator<Message>() {

		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}

		@Override
		public Message createFromParcel(Parcel p) {
			Message data = new Message();
			data.ID = p.readString();
			data.title = p.readString();
			data.from = p.readString();
			data.time = p.readLong();
			data.isReadCount = p.readInt();
			data.total = p.readInt();
			data.content = p.readString();
			// readStringList fills the list that the field initializer created, which is why that
			// list must already exist here.
			p.readStringList(data.unReadList);
			p.readStringList(data.readList);
			return data;
		}
	};

	public static Parcelable.Creator<Message> getCreator() {
		return CREATOR;
	}

	public static Message parseJson(String jsonStr)
			throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonStr);
		return parseJson(jsonObj);
	}

	private static Message parseJson(JSONObject obj)
			throws JSONException {
		Message d = new Message();
		if (obj.has("noticeID")) {
			// The ID is taken from the "noticeID" key through toString, so either a number or a
			// string is accepted.
			d.ID = obj.get("noticeID").toString();
		}
		if (obj.has("title")) {
			d.title = (String) obj.get("title");
		}
		if (obj.has("from")) {
			d.from = (String) obj.get("from");
		}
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
		if (obj.has("isReadCount")) {
			d.isReadCount = (Integer) obj.get("isReadCount");
		}
		if (obj.has("total")) {
			d.total = (Integer) obj.get("total");
		}
		// Each element must be an object holding a "contactID" string, or getString throws
		// JSONException and the whole parse fails. For example, [{"contactID":"7"}] adds "7".
		if (obj.has("unReadList")) {
			JSONArray jArray=obj.getJSONArray("unReadList");
			for (int i=0;i<jArray.length();i++) {
				JSONObject jsonObject=jArray.getJSONObject(i);
				d.unReadList.add(jsonObject.getString("contactID"));
			}
		}
		if (obj.has("readList")) {
			JSONArray jArray=obj.getJSONArray("readList");
			for (int i=0;i<jArray.length();i++) {
				JSONObject jsonObject=jArray.getJSONObject(i);
				d.readList.add(jsonObject.getString("contactID"));
			}
		}
		return d;
	}


	public static ArrayList<Message> parseArrayJson(String jsonStr) throws JSONException{
		JSONArray jsonArray = new JSONArray(jsonStr);
		ArrayList<Message> arrayList = new ArrayList<Message>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = (JSONObject) jsonArray.get(i);
			Message dataObj = parseJson(obj);
			if (dataObj != null) {
				arrayList.add(dataObj);
			}
		}
		return arrayList;
	}
}
