/*
 * Parses an update-check response into a plain holder; missing keys leave null or 0. The JSON keys
 * "description" and "downUrl" fill describe and url.
 */
package com.zenrovel.neitong.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *          检测更新
 */
public class VersionData {
	
	/**
	 *  是否需要更新
	 */
	public  int  isUpdate;
	/**
	 * 最新版本名称
	 */
	public  String  versionName;
	/**
	 * 版本描述
	 */
	public  String  describe;
	/**
	 * 版本下载地址
	 */
	public  String  url;
	
	public static VersionData parseJson(String string) throws JSONException {
		JSONObject json = new JSONObject(string);
		VersionData vd = new VersionData();
		if (json.has("isUpdate")) {
			// isUpdate must be a JSON integer; a string or boolean makes this cast throw
			// JSONException's caller-visible ClassCastException.
			vd.isUpdate = (Integer) json.get("isUpdate");
		}
		if (json.has("versionName")) {
			vd.versionName = (String) json.get("versionName");
		}
		if (json.has("description")) {
			vd.describe = (String) json.get("description");
		}
		if (json.has("downUrl")) {
			vd.url = (String) json.get("downUrl");
		}
		return vd;
	}
}
