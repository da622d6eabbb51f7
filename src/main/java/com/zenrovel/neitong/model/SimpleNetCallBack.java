/*
 * A NetCallBack whose methods all do nothing, so callers can subclass it and override only the
 * events they need.
 */
package com.zenrovel.neitong.model;

import com.zenrovel.fwrestnet.NetCallBack;

public class SimpleNetCallBack implements NetCallBack{

	@Override
	public void onStart(String ID) {
	}

	@Override
	public void onSuccess(String ID, Object obj) {
	}

	@Override
	public void onFailure(String ID, int statusCode, String content) {
	}

	@Override
	public void onTimeout(String ID) {
	}

	@Override
	public void onEnd(String ID) {
	}
	
}
