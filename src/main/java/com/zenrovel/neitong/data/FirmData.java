/*
 * Parses one response string into the office record, its contact list and its social-account list,
 * handing each part to that type's own parser. A section whose key is absent stays null rather
 * than becoming an empty list.
 */
package com.zenrovel.neitong.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirmData {
	public OfficeQ qdata;// office信息
	public ArrayList<ContactData> contacts;// contact联系人信息
	public ArrayList<SocialAccount> socialAccount;// 社圈账号信息

	public static FirmData parseJson(String jsonStr) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonStr);
		FirmData data = new FirmData();
		if (jsonObj.has("qdata")) {
			// The "qdata" object is read back as text and parsed again by OfficeQ.parseJson.
			data.qdata = OfficeQ.parseJson(jsonObj.getString("qdata"));
		}
		if (jsonObj.has("data")) {
			JSONArray array = jsonObj.getJSONArray("data");
			data.contacts = ContactData.parseArrayJson(array);
		}
		if (jsonObj.has("data2")) {
			JSONArray array = jsonObj.getJSONArray("data2");
			data.socialAccount = SocialAccount.parseArrayJson(array);
		}
		return data;
	}
}
