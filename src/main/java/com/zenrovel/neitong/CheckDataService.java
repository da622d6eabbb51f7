/*
 * One-shot background service. onCreate asks checkData, without a dialog, whether data changed
 * since BGQUtils.getDataTime. onSuccess stores the answer as the update flag and broadcasts
 * action_update_mark, and onEnd stops the service.
 */
package com.zenrovel.neitong;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenrovel.fwrestnet.NetCallBack;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.share.BGQShare;

/**
 * 判断数据是否有变更: started by CacheDataUtil.changeBGQ. Asks checkData for the current circle, sets
 * the new-data flag from the answer, lets the red dots follow, and stops. Downloading stays MyAct's
 * manual step.
 */
public class CheckDataService extends Service implements NetCallBack {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Sent from onCreate, which runs once per service instance, so start requests made while a
		// check is running do not send a second one.
		RestNetCallHelper.callNet(this, NetApiConfig.checkData,
				NetApiConfig.checkData_NetRequest(this, BGQUtils.getDataTime(this)),
				"checkData", this, false, false);
	}

	@Override
	public void onSuccess(String id, Object body) {
		// The body must be an Integer; 1 sets the flag and any other value clears it.
		BGQShare.setUpdateData(this, (Integer) body == 1);
		sendBroadcast(new Intent(getString(R.string.action_update_mark)));
	}

	@Override
	public void onEnd(String id) {
		// The only place where the service stops itself.
		stopSelf();
	}

	@Override
	public void onStart(String id) {
	}

	@Override
	public void onFailure(String id, int status, String message) {
	}

	@Override
	public void onTimeout(String id) {
	}
}
