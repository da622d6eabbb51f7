/*
 * Turns a JSON array string into a list of advert records, each holding an ID, image and link
 * string plus a numeric kind meant to match TYPE_PAGE or TYPE_HEAD. parseArrayJson walks the array
 * and hands each element to parseJson, which copies only the keys that are present.
 */
package com.zenrovel.neitong.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//广告信息
public class Advert {
	public static final int TYPE_PAGE = 1;//淘宝首页焦点图式的广告
	public static final int TYPE_HEAD = 2;//顶部广告
	public String advertID;
	public String advertImage;
	public String advertUrl; 
	public int type;  //广告的类型　参见类常量
	
	public static ArrayList<Advert> parseArrayJson(String jsonStr)
			throws JSONException {
		ArrayList<Advert> arrayList = new ArrayList<Advert>();
		JSONArray jsonArray = new JSONArray(jsonStr);
		Advert dataObj;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = (JSONObject) jsonArray.get(i);
			dataObj = parseJson(obj);
			if (dataObj != null) {
				arrayList.add(dataObj);
			}
		}
		return arrayList;
	}
	private static Advert parseJson(JSONObject obj)
			throws JSONException {
		Advert data = new Advert();
		if (obj.has("advertID")) {
			data.advertID = (String) obj.get("advertID");
		}
		if (obj.has("advertImage")) {
			data.advertImage = (String) obj.get("advertImage");
		}
		if (obj.has("advertUrl")) {
			data.advertUrl = (String) obj.get("advertUrl");
		}
		
		// The type arrives as a quoted string such as "1". A value that fails to parse is caught
		// and ignored, so type stays 0, which matches neither constant.
		if (obj.has("type")) {
			String type=(String) obj.get("type");
			try {
				data.type=Integer.parseInt(type);
			} catch (Exception e) {
			} 
		} 
		return data;
	}
	
}
