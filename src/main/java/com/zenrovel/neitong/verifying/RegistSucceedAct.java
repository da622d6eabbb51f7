/*
 * Shows the details of a newly created office group passed in as an OfficeQ extra, and announces
 * at creation that verification will be redone. Back presses are ignored, so the going button is
 * the way forward. Tapping it hashes the group's UDID with MD5.createPassword and sends a verify
 * request with the phone extra and the group code. A valid response is stored through InitDataTask
 * with the hashed UDID; when that ends, push starts, the verification-finished broadcast closes
 * FirstStepAct, MainAct opens, and the user's info is submitted.
 */
package com.zenrovel.neitong.verifying;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.fwrestnet.NetCallBack;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.App;
import com.zenrovel.neitong.data.FirmData;
import com.zenrovel.neitong.data.OfficeQ;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.model.MD5;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.verify.main.MainAct;

public class RegistSucceedAct extends Activity implements View.OnClickListener,
		NetCallBack, InitDataTask.InitDataListener {
	/**
	 * Intent extra keys; the Q extra must be present because onCreate reads its fields with no
	 * null check.
	 */
	public static final String EXTRA_KEY_Q = "Q";
	public static final String EXTRA_KEY_PHONE = "Phone";
	private OfficeQ mOfficeQ;
	private TextView quan_name, quan_zhu, quan_hao, quan_shibie;
	private String mUDID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_regist_succeed);
		} catch (Exception e) {
			ToastManager.getInstance(this).showText(
					R.string.indeterminism_error);
			e.printStackTrace();
		}
		// Sent on each creation, including when the activity is recreated.
		Intent i = new Intent(getString(R.string.action_re_will_verification));
		sendBroadcast(i);
		quan_name = (TextView) findViewById(R.id.quan_name);
		quan_zhu = (TextView) findViewById(R.id.quan_zhu);
		quan_hao = (TextView) findViewById(R.id.quan_hao);
		quan_shibie = (TextView) findViewById(R.id.quan_shibie);
		findViewById(R.id.going).setOnClickListener(this);
		mOfficeQ = getIntent().getParcelableExtra(EXTRA_KEY_Q);
		quan_name.setText(mOfficeQ.QName);
		quan_zhu.setText(mOfficeQ.QKing);
		quan_hao.setText(mOfficeQ.QCode);
		quan_shibie.setText(mOfficeQ.UDID);
	}
	
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.going) {
			String phone = getIntent().getStringExtra(EXTRA_KEY_PHONE);
			// The hash is kept in mUDID so onSuccess can store that same value into qdata.
			mUDID = MD5.createPassword(mOfficeQ.UDID);
			RestNetCallHelper
					.callNet(RegistSucceedAct.this,
							NetApiConfig.verifyIdentity,
							NetApiConfig
									.verifyIdentity_NetRequest(
											RegistSucceedAct.this, mUDID,
											phone, mOfficeQ.QCode),
							"verifyIdentity", RegistSucceedAct.this);
		}
	}

	@Override
	public void onStart(String id) {

	}

	@Override
	public void onSuccess(String id, Object body) {
		// No id check is made because verifyIdentity is the only call from this screen with this
		// activity as callback; the submitInfo call passes null.
		FirmData fd = (FirmData) body;
		if (fd.qdata != null && fd.qdata.QID != null
				&& fd.qdata.myID != null && fd.qdata.rootID != null) {
			// Replaces the response's UDID with the hashed value before InitDataTask stores qdata.
			fd.qdata.UDID = mUDID;
			new InitDataTask(RegistSucceedAct.this, fd, this, InitDataTask.TYPE_FIRST)
					.execute();
		} else {
			ToastManager.getInstance(this).showText(R.string.api_error);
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
		((App) getApplication()).startPush();
		// FirstStepAct's receiver finishes that screen on this action.
		Intent intent = new Intent(getString(R.string.action_verification_finish));
		sendBroadcast(intent);
		Intent i = new Intent(this, MainAct.class);
		// The flag comes from BGQUtils and travels to MainAct under the key "isModifyUUID".
		i.putExtra("isModifyUUID", BGQUtils.isSeeModifyUDID(this));
		startActivity(i);
		finish();
		// Sent after finish with null id and callback, so its result is not handled; it uses the
		// stored response's myID.
		RestNetCallHelper.callNet(this, NetApiConfig.submitInfo,
				NetApiConfig.submitInfo_NetRequest(this, fd.qdata.myID), null,
				null, false, false);
	}

}
