/*
 * Parses a response holding a "sendmessage" string and a "data" array of messages. The array is
 * taken back as text and passed to Message.parseArrayJson. When "data" is absent, the list stays
 * empty rather than null.
 */
package com.zenrovel.neitong.data;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSuper {
	public String sendmessage;
	public ArrayList<Message> data = new ArrayList<Message>();

	public static MessageSuper parseJson(String jsonStr) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonStr);
		MessageSuper pData = new MessageSuper();
		if (jsonObj.has("sendmessage")) {
			pData.sendmessage = jsonObj.getString("sendmessage");
		}
		if (jsonObj.has("data")) {
			String dataStr=jsonObj.getString("data");
			pData.data= Message.parseArrayJson(dataStr);
		}
		return pData;
	}

}
