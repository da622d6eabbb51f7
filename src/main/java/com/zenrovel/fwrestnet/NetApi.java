/*
 * Describes one server API to the REST task. Subclasses supply the URL, the error string resource
 * and the body parser, and may override the demo answer, the progress text, the timeout and the
 * answer kind.
 */
package com.zenrovel.fwrestnet;

import android.content.Context;

import com.zenrovel.jibangong.R;

import org.json.JSONException;

/**
 * One server API: its URL, error text and body parser. The other members have defaults that an
 * API may override.
 */
public abstract class NetApi {

	/** Full URL the request is posted to. */
	public abstract String getPath();

	/** String resource shown when the call fails. */
	public abstract int errorString();

	/** Parses the "body" text of a successful answer. */
	public abstract Object parseBody(String body) throws JSONException;

	/** Canned answer used in demo mode; null when the API has none. */
	public String mockData(Context c) {
		return null;
	}

	/** Text of the progress dialog. */
	public int getMsg() {
		return R.string.net_call_msg_default;
	}

	/** Connect and read timeout in ms. */
	public int getTimeOut() {
		// 30000 ms, that is 30 seconds, used for both connect and read.
		return 30000;
	}

	public ResponseType getResponseType() {
		return ResponseType.JSON;
	}
}
