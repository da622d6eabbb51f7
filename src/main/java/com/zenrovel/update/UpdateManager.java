/*
 * Sends one checkVersion request through RestNetCallHelper and handles the answer in its own
 * NetCallBack methods. On success it stores whether isUpdate equals 1, broadcasts the update-mark
 * action, and then either offers the download in a dialog or shows a toast saying the version is
 * current. Failures and timeouts only show a toast.
 */
package com.zenrovel.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenrovel.fwrestnet.NetCallBack;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.VersionData;
import com.zenrovel.neitong.model.ContactTools;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.share.DataShare;

/**
 * 检查新版本: asks checkVersion, keeps the new-version flag, and offers the download of a newer
 * version (the download URL opens in the browser).
 */
public class UpdateManager implements NetCallBack {
	/**
	 * Used for the request and again in the callbacks for the dialog, the toasts and the
	 * broadcast.
	 */
	private Context mContext;

	/** AboutAct passes null for version: the answer is always asked of the server. */
	public UpdateManager(Context context, VersionData version) {
		mContext = context;
	}

	public void checkUpdateInfo() {
		RestNetCallHelper.callNet(mContext, NetApiConfig.checkVersion,
				NetApiConfig.checkVersion_NetRequest(mContext), "checkVersion", this);
	}

	@Override
	public void onSuccess(String id, Object body) {
		final VersionData vd = (VersionData) body;
		// Any isUpdate other than 1 clears the flag. It is written before the broadcast is sent,
		// so a receiver that reads DataShare sees the new value.
		DataShare.setUpdateVersion(mContext, vd.isUpdate == 1);
		mContext.sendBroadcast(new Intent(mContext.getString(R.string.action_update_mark)));
		if (vd.isUpdate == 1) {
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.check_version_title)
					.setMessage(mContext.getString(R.string.check_version_message,
							vd.versionName, vd.describe))
					.setPositiveButton(R.string.check_version_now_update,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// vd is final so that this anonymous listener can read its
									// url.
									ContactTools.toBrowser(mContext, vd.url);
								}
							})
					.setNegativeButton(R.string.check_version_late, null).show();
		} else {
			ToastManager.getInstance(mContext).showText(R.string.check_version_already_new);
		}
	}

	@Override
	public void onFailure(String id, int status, String message) {
		// The failure message from the network layer is shown unchanged.
		ToastManager.getInstance(mContext).showText(message);
	}

	@Override
	public void onTimeout(String id) {
		ToastManager.getInstance(mContext).showText(R.string.net_call_timeout);
	}

	/**
	 * No progress UI is tied to the request, so start and end do nothing.
	 */
	@Override
	public void onStart(String id) {
	}

	@Override
	public void onEnd(String id) {
	}
}
