/*
 * Adds the current user's personID, read through BGQShare, and the device ID as HTTP params to
 * each request built through it.
 */
package com.zenrovel.neitong.model;

import android.content.Context;

import com.zenrovel.fwrestnet.NetRequest;
import com.zenrovel.neitong.model.share.BGQShare;

public class QNTNetRequest extends NetRequest {
	public QNTNetRequest(Context context) {
		super();
		addHttpParam("personID",BGQShare.getMyID(context));
		addHttpParam("IMEI",DeviceUtil.getDeviceId(context));
	}
}
