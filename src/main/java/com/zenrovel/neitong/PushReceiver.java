/*
 * Broadcast receiver for push messages. It parses the message into a Notice and sends location
 * commands straight to a dialog. Any other notice is stored, announced with action_receiver_notice
 * and shown at once when the app is active.
 */
package com.zenrovel.neitong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.Notice;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.verify.PushDetailAct;
import com.zenrovel.neitong.verify.PushDialogAct;

/**
 * Receives the push service's custom message (a Notice as JSON in EXTRA_MESSAGE). Types 3 and 4 (location
 * on request / location off) open PushDialogAct; a new notice is kept in App.mPushNotice, the notice lists
 * are told to refresh, and PushDetailAct shows it now if the app is in front, else Utils.openNewNotice does
 * on its return.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other push broadcasts that reach this receiver are ignored.
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		Notice n;
		try {
			n = Notice.parseJson(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		} catch (Exception e) {
			// type must be text and isRead a number, else the casts in Notice throw
			e.printStackTrace();
			return;
		}
		// Location commands never become App.mPushNotice, so they do not replace a pending notice.
		if (n.type == Notice.TYPE_OPEN_LOCATION || n.type == Notice.TYPE_CLOSE_LOCATION) {
			Intent i = new Intent(context, PushDialogAct.class);
			i.putExtra(PushDialogAct.EXTRA_DATA, n);
			// NEW_TASK is required because a receiver's context is not an activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			return;
		}
		App.mPushNotice = n;
		context.sendBroadcast(new Intent(context.getString(R.string.action_receiver_notice)));
		if (App.isActive) {
			// Recording the ID first stops Utils.openNewNotice from opening the same notice again
			// later.
			BGQShare.setPushLastID(context, n.ID);
			Intent i = new Intent(context, PushDetailAct.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
