/*
 * Models a contact that is either a person or a group, filled from JSON or carried between Android
 * components as a Parcelable. Both parseArrayJson overloads, one taking text and one an array that
 * is already parsed, pass each element to parseJson. parseJson copies only the keys that are
 * present and casts each value to the exact Java type the JSON parser produced. Equality and
 * hashing use only ID, and writeToParcel and CREATOR must keep the same field order.
 */
package com.zenrovel.neitong.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//联系人信息
public class ContactData implements Parcelable{
	public static final int SEX_UNKNOWN = 0;// 性别未知
	public static final int SEX_MALE = 1;// 男
	public static final int SEX_FEMALE = 2;// 女
	
	// ========== 等级值 ==========
	public static final int GRADE_QUANZHU = 99;// 圈主
	public static final int GRADE_GENERAL = 0;// 普通成员
	
	// ========== 联系人的类型 ==========
	public static final int TYPE_PERSON = 1;// 1-人
	public static final int TYPE_GROUP = 2;// 2-组

	public String ID;
	public String name;
	public int type;
	public String parentID;
	public int show_order;
	public String phone;
	public String post;
	public String full_pinyin; // 全拼
	public String acronym; // 首字母过滤
	public int sex;
	public String small_url;
	public String large_url;
	public int count; // 组中包含人员个数
	public int grade;// 权限
	/**
	 * Leaves every field at its default, so parseJson and createFromParcel can fill the fields one
	 * by one.
	 */
	public ContactData() {
	}
	/**  
	* 全参构造函数
	* @param ID
	* @param name
	* @param show_order
	* @param type
	* @param parentID
	* @param phone
	* @param post
	* @param full_pinyin
	* @param acronym
	* @param sex
	* @param small_url
	* @param large_url
	* @param count
	* @param grade 
	 */
	public ContactData(String ID, String name, int show_order, int type,
			String parentID, String phone, String post, String full_pinyin,
			String acronym, int sex, String small_url, String large_url,
			int count, int grade) {
		this.ID = ID;
		this.name = name;
		this.show_order = show_order;
		this.type = type;
		this.parentID = parentID;
		this.phone = phone;
		this.post = post;
		this.full_pinyin = full_pinyin;
		this.acronym = acronym;
		this.sex = sex;
		this.small_url = small_url;
		this.large_url = large_url;
		this.count = count;
		this.grade = grade;
	}


	/**
	 * Takes an array already pulled out of a larger object, as FirmData does with its "data" key.
	 * An element that is not a JSON object makes the cast throw ClassCastException.
	 */
	public static ArrayList<ContactData> parseArrayJson(JSONArray jsonArray)
			throws JSONException {
		ArrayList<ContactData> arrayList = new ArrayList<ContactData>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = (JSONObject) jsonArray.get(i);
			ContactData dataObj = parseJson(obj);
			if (dataObj != null) {
				arrayList.add(dataObj);
			}
		}
		return arrayList;
	}

	/**
	 * A key absent from obj leaves its field at the default: null for strings and 0 for ints. So a
	 * missing sex reads as SEX_UNKNOWN and a missing grade as GRADE_GENERAL.
	 */
	private static ContactData parseJson(JSONObject obj)
			throws JSONException {
		ContactData d = new ContactData();
		if (obj.has("ID")) {
			d.ID = (String) obj.get("ID");
		}
		if (obj.has("name")) {
			d.name = (String) obj.get("name");
		}
		if (obj.has("type")) {
			// The cast to Integer needs a JSON number. A quoted value such as "1" throws
			// ClassCastException rather than being converted.
			d.type = (Integer) obj.get("type");
		}
		if (obj.has("parentID")) {
			d.parentID = (String) obj.get("parentID");
		}
		if (obj.has("show_order")) {
			d.show_order = (Integer) obj.get("show_order");
		}
		if (obj.has("phone")) {
			d.phone = (String) obj.get("phone");
		}
		if (obj.has("post")) {
			d.post = (String) obj.get("post");
		}
		if (obj.has("full_pinyin")) {
			d.full_pinyin = (String) obj.get("full_pinyin");
		}
		if (obj.has("acronym")) {
			d.acronym = (String) obj.get("acronym");
		}
		if (obj.has("sex")) {
			d.sex = (Integer) obj.get("sex");
		}
		if (obj.has("small_url")) {
			d.small_url = (String) obj.get("small_url");
		}
		if (obj.has("large_url")) {
			d.large_url = (String) obj.get("large_url");
		}
		if (obj.has("count")) {
			d.count = (Integer) obj.get("count");
		}
		if (obj.has("grade")) {
			d.grade = (Integer) obj.get("grade");
		}
		return d;
	}

	/**
	 * 获取一个列表数据
	 * 
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<ContactData> parseArrayJson(String jsonStr)
			throws JSONException {
		// Runs the same loop as the JSONArray overload after first parsing the text. Malformed
		// text makes the JSONArray constructor throw JSONException.
		ArrayList<ContactData> arrayList = new ArrayList<ContactData>();
		JSONArray jsonArray = new JSONArray(jsonStr);
		ContactData dObj;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = (JSONObject) jsonArray.get(i);
			dObj = parseJson(obj);
			if (dObj != null) {
				arrayList.add(dObj);
			}
		}

		return arrayList;
	}

	@Override
	public String toString() {
		return "ContactData [ID=" + ID + ", name=" + name + ", type=" + type
				+ ", parentID=" + parentID + ", show_order=" + show_order
				+ ", phone=" + phone + ", post=" + post + ", full_pinyin="
				+ full_pinyin + ", acronym=" + acronym + ", sex=" + sex
				+ ", small_url=" + small_url + ", large_url=" + large_url
				+ ", count=" + count + ", grade=" + grade + "]";
	}
	@Override
	public boolean equals(Object o){
		if(o instanceof ContactData){
			// Two contacts are equal when their IDs match as strings, so this.ID must be non-null
			// whenever o is a ContactData. Any other case falls back to identity through
			// super.equals.
			if(this.ID.equals(((ContactData) o).ID)){
				return true;
			}
		}
		return super.equals(o);
	}
	/** Equal contacts share the hash of their ID. */
	@Override
	public int hashCode(){
		return ID == null ? 0 : ID.hashCode();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the read order in createFromParcel. Adding or moving a field on only
		// one side shifts every later read.
		dest.writeString(ID);
		dest.writeString(name);
		dest.writeInt(type);
		dest.writeString(parentID);
		dest.writeInt(show_order);
		dest.writeString(phone);
		dest.writeString(post);
		dest.writeString(full_pinyin);
		dest.writeString(acronym);
		dest.writeInt(sex);
		dest.writeString(small_url);
		dest.writeString(large_url);
		dest.writeInt(count);
		dest.writeInt(grade);
		
	}
	/**
	 * Rebuilds a contact through the no-argument constructor, reading the fields in the exact
	 * order writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<ContactData> CREATOR = new Creator<ContactData>() {
		
		@Override
		public ContactData[] newArray(int size) {
			return new ContactData[size];
		}
		
		@Override
		public ContactData createFromParcel(Parcel p) {
			ContactData data = new ContactData();
			data.ID = p.readString();
			data.name = p.readString();
			data.type = p.readInt();
			data.parentID = p.readString();
			data.show_order = p.readInt();
			data.phone = p.readString();
			data.post = p.readString();
			data.full_pinyin = p.readString();
			data.acronym = p.readString();
			data.sex = p.readInt();
			data.small_url = p.readString();
			data.large_url = p.readString();
			data.count = p.readInt();
			data.grade =p.readInt();
			return data;
		}
	};
	public static Parcelable.Creator<ContactData> getCreator() {
		return CREATOR;
	}

}
