/*
 * Turns one JSON text into a single talk entry with ID, content and timestamp; missing keys leave
 * null or 0.
 */
package com.zenrovel.neitong.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Talk {

	public String talkID;
	
	public String talkContent;
	
	public long time;
	
	public static Talk parseJson(String string) throws JSONException {
		JSONObject json = new JSONObject(string);
		Talk talk = new Talk();
		if (json.has("talkID")) {
			talk.talkID = (String) json.get("talkID");
		}
		if (json.has("talkContent")) {
			talk.talkContent = (String) json.get("talkContent");
		}
		if (json.has("time")) {
			Object obj = json.get("time");
			// org.json gives an Integer or a Long depending on the size of the number. Any other
			// type, such as a string or a double, leaves time at 0.
			if(obj instanceof Integer){
				talk.time = (Integer) obj;
			}else if(obj instanceof Long){
				talk.time = (Long) obj;
			}
		}
		return talk;
	}
	

	
	@Override
	public String toString() {
		return "Talk [talkID=" + talkID + ", talkContent=" + talkContent
				+ ", time=" + time + "]";
	}

	

}
