/*
 * Holds a call's form parameters for AbsRestSyncTask.post, which encodes them in this order.
 */
package com.zenrovel.fwrestnet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form parameters of one request, in the order they were added. A null value is sent empty.
 */
public class NetRequest {
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public void addHttpParam(String key, String value) {
		// Adding an existing key replaces its value but keeps its first position.
		mParams.put(key, value);
	}

	public Map<String, String> getHttpParams() {
		return mParams;
	}
}
