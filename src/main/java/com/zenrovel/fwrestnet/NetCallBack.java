/*
 * Listener for the stages of one call; CheckDataService, for one, stops itself in onEnd.
 */
package com.zenrovel.fwrestnet;

/**
 * Events of one call; ID is the tag the caller gave (may be null).
 */
public interface NetCallBack {
	void onStart(String ID);

	void onSuccess(String ID, Object obj);

	void onFailure(String ID, int statusCode, String content);

	void onTimeout(String ID);

	void onEnd(String ID);
}
