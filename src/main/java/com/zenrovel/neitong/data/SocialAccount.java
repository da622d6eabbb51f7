/*
 * Holds one way of reaching a contact, such as a phone number, fax, email, QQ, Weibo, WeChat or
 * mobile number, and builds lists of these from server JSON. parseArrayJson walks a JSON array and
 * hands each element to parseJson, which copies only the keys that are present. Absent keys leave
 * fields at their defaults, null or 0. The identification key arrives as a string and is converted
 * to one of the TYPE_ constants.
 */
package com.zenrovel.neitong.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialAccount {
	/**
	 * 电话
	 */
	public final static int TYPE_PHONE  = 1;	
	/**
	 * 传真
	 */
	public final static int TYPE_FAX = 2;		
	/**
	 * Email
	 */
	public final static int TYPE_EMAIL = 3;		
	/**
	 * QQ
	 */
	public final static int TYPE_QQ = 4;		
	/**
	 * 微博
	 */
	public final static int TYPE_WEIBO = 5;	
	/**
	 * 微信
	 */
	public final static int TYPE_WEIXIN = 6;	
	/**
	 * 手机
	 */
	public final static int TYPE_MOBILE = 7;	

	public String name;
	
	public String value;
	
	public String contactID;

	/**
	 * 身份标识(1表示电话，2表示传真，3表示邮箱，4表示QQ，5表示微博，6表示微信，7表示手机)
	 */
	public int identification;
	
	public int show_order;
	
	public SocialAccount(){
		
	}
	public SocialAccount(String name, String value, String contactID, int identification,int show_order){
		this.name = name;
		this.value = value;
		this.contactID = contactID;
		this.identification = identification;
		this.show_order = show_order;
	}

	public static ArrayList<SocialAccount> parseArrayJson(JSONArray json)
			throws JSONException {
		ArrayList<SocialAccount> accounts = new ArrayList<SocialAccount>();
		for(int idx=0;idx<json.length();idx++){
			// Each element must be a JSON object, or the cast throws ClassCastException and the
			// whole parse fails.
			JSONObject entryJson =  (JSONObject) json.get(idx);
			SocialAccount account = parseJson(entryJson);
			// parseJson returns a new object or throws, so the list has one entry per array
			// element.
			if(account!=null)accounts.add(account);
		}
		return accounts;
	}
	
	private static SocialAccount parseJson(JSONObject json) throws JSONException {
		SocialAccount socialAccount = new SocialAccount();
		if (json.has("name")) {
			socialAccount.name = (String) json.get("name");
		}
		if (json.has("value")) {
			socialAccount.value = (String) json.get("value");
		}
		if (json.has("contactID")) {
			socialAccount.contactID = (String) json.get("contactID");
		}
		if (json.has("identification")) {
			// The value must be a JSON string; a JSON number here throws ClassCastException
			// outside the try. For example, "7" gives 7, which is TYPE_MOBILE.
			String value = (String) json.get("identification");
			try {
				socialAccount.identification = Integer.parseInt(value);
			} catch (Exception e) {
				// A non-numeric string is only printed, and identification stays 0, which matches
				// no TYPE_ constant.
				e.printStackTrace();
			} 
		}
		if (json.has("show_order")) {
			// show_order must be a JSON integer; a string value makes the cast throw.
			socialAccount.show_order = (Integer) json.get("show_order");
		}
		
		return socialAccount;
	}

}
