/*
 * Reads the small and large image URLs from a JSON object string. A key that is absent leaves its
 * field null.
 */
package com.zenrovel.neitong.data;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUrl {
	public String large_url;
	public String small_url;

	public static PhotoUrl parseJson(String jsonStr)
			throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonStr);
		PhotoUrl photoUrl = new PhotoUrl();
		if (jsonObj.has("small_url")) {
			photoUrl.small_url = (String) jsonObj.get("small_url");
		}
		if (jsonObj.has("large_url")) {
			photoUrl.large_url = (String) jsonObj.get("large_url");
		}
		return photoUrl;
	}

}
