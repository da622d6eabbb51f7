/*
 * Runs the first verification screen, which offers three paths once the agreement box is ticked:
 * verify identity directly over the network, open the registration screen, or open the second step
 * screen. A successful verify response is checked and handed to InitDataTask; when that task
 * reports its end, a collect entry is stored and the main screen opens. The isCheck flag is shared
 * by every click branch, and the receiver registered in onCreate must stay paired with the
 * unregister in onDestroy. The receiver closes this screen when the verification-finished action
 * arrives, which RegistSucceedAct sends after its own data is stored.
 */
package com.zenrovel.neitong.verifying;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenrovel.fwrestnet.NetCallBack;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.FirmData;
import com.zenrovel.neitong.db.CollectDBHelper;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.model.share.MockShare;
import com.zenrovel.neitong.verify.DescriptionAct;
import com.zenrovel.neitong.verify.main.MainAct;

public class FirstStepAct extends Activity implements NetCallBack,
		InitDataTask.InitDataListener {
	private ImageView mImageView;
	/**
	 * Starts true, so the agreement counts as accepted until the user taps the check button; the
	 * three action buttons read it.
	 */
	private boolean isCheck = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_step);
		mImageView = (ImageView) findViewById(R.id.check_user_accord_img);
		findViewById(R.id.blue).setOnClickListener(click);
		findViewById(R.id.green).setOnClickListener(click);
		findViewById(R.id.yellow).setOnClickListener(click);
		findViewById(R.id.user_accord).setOnClickListener(click);
		findViewById(R.id.check_user_accord_btn).setOnClickListener(click);
		// Listens for the action RegistSucceedAct broadcasts in onUpdateDataEnd, so this screen
		// leaves the back stack when verification ends on that path.
		IntentFilter filter = new IntentFilter(
				getString(R.string.action_verification_finish));
		registerReceiver(receiver, filter);
		// Called on each creation; the blue button later sets the init-DB flag through the same
		// MockShare class.
		MockShare.clear(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.blue) {
				// Each of the three action buttons shows this toast instead of acting while
				// isCheck is false; the agreement link below opens regardless.
				if (!isCheck) {
					ToastManager.getInstance(FirstStepAct.this).showText(
							R.string.identity_authen_no_read_agreement);
				} else {
					// Set before the request is sent, so it stays set even when the call fails or
					// times out.
					MockShare.setInitDB(FirstStepAct.this,true);
					// Sends null for the two middle arguments and the literal "123" last; the id
					// "verifyIdentity" is what onSuccess matches.
					RestNetCallHelper
							.callNet(FirstStepAct.this,
									NetApiConfig.verifyIdentity,
									NetApiConfig
											.verifyIdentity_NetRequest(
													FirstStepAct.this, null,
													null, "123"),
									"verifyIdentity", FirstStepAct.this);
				}
			} else if (v.getId() == R.id.green) {
				if (!isCheck) {
					ToastManager.getInstance(FirstStepAct.this).showText(
							R.string.identity_authen_no_read_agreement);
				} else {
					Intent intent = new Intent(FirstStepAct.this,
							RegistAct.class);
					startActivity(intent);
				}

			} else if (v.getId() == R.id.yellow) {
				if (!isCheck) {
					ToastManager.getInstance(FirstStepAct.this).showText(
							R.string.identity_authen_no_read_agreement);
				} else {
					Intent intent = new Intent(FirstStepAct.this,
							SecondStepAct.class);
					startActivity(intent);
				}
			} else if (v.getId() == R.id.user_accord) {
				Intent intent = new Intent(FirstStepAct.this,
						DescriptionAct.class);
				startActivity(intent);
			} else if (v.getId() == R.id.check_user_accord_btn) {
				// Each tap flips isCheck and swaps the icon: from true, one tap shows the box icon
				// and sets false, and a second tap restores both.
				if (isCheck) {
					mImageView
							.setImageResource(R.drawable.validation_agreed_box_icon);
					isCheck = false;
				} else {
					mImageView
							.setImageResource(R.drawable.validation_agreed_icon);
					isCheck = true;
				}
			}

		}
	};

	@Override
	public void onStart(String id) {

	}

	@Override
	public void onSuccess(String id, Object body) {
		if ("verifyIdentity".equals(id)) {
			FirmData fd = (FirmData) body;
			// QID, myID and rootID must all be present before anything is stored; any null gives
			// the API error toast instead.
			if (fd.qdata != null && fd.qdata.QID != null
					&& fd.qdata.myID != null && fd.qdata.rootID != null) {
				// Stamped with the current time in milliseconds so InitDataTask stores it with the
				// rest of qdata.
				fd.qdata.addTime = System.currentTimeMillis();
				// TYPE_FIRST makes the task also save the IDs into BGQShare, which onUpdateDataEnd
				// then reads.
				new InitDataTask(FirstStepAct.this, fd, this, InitDataTask.TYPE_FIRST)
						.execute();
			} else {
				ToastManager.getInstance(this).showText(R.string.api_error);
			}
		}
	}

	@Override
	public void onFailure(String id, int status, String reason) {
		ToastManager.getInstance(this).showText(reason);
	}

	@Override
	public void onEnd(String id) {

	}

	@Override
	public void onTimeout(String id) {
		ToastManager.getInstance(this).showText(R.string.net_call_timeout);
	}

	@Override
	public void onUpdateDataStart(FirmData fd) {

	}

	@Override
	public void onUpdateDataEnd(FirmData fd) {
		// Runs after the task's background writes, so BGQShare.getQID returns the QID the task
		// just saved; the entry is stored under the key "P1".
		CollectDBHelper collectDBHelper = new CollectDBHelper(this);
		collectDBHelper.insert("P1", BGQShare.getQID(this));
        collectDBHelper.close();
	    Intent i=new Intent(FirstStepAct.this, MainAct.class);
	    startActivity(i);
	    // Finishing after starting MainAct keeps back navigation from returning here.
	    finish();
	}

}
