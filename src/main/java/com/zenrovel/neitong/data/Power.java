/*
 * Parses two permission flags from a JSON string, each expected to equal HAVE_POWER or NO_POWER.
 * An absent key leaves its flag at 0, which is NO_POWER.
 */
package com.zenrovel.neitong.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Power {
	public static final int HAVE_POWER = 1;
	public static final int NO_POWER = 0;
	public int getposition;
	public int sendmessage;

	public static Power parseJson(String jsonStr) throws JSONException {
		Power pData = new Power();
		JSONObject jsonObj = new JSONObject(jsonStr);
		if (jsonObj.has("sendmessage")) {
			pData.sendmessage = (Integer) jsonObj.get("sendmessage");
		}
		// The field is read from the key spelled "getpoisiton", so that spelling must match what
		// the JSON sends.
		if (jsonObj.has("getpoisiton")) {
			pData.getposition =(Integer) jsonObj.get("getpoisiton");
		}
		return pData;
	}
}
