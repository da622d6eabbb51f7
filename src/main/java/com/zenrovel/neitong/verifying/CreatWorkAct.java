/*
 * Runs a form with three text fields, a name, a person name and a phone, plus an ensure button.
 * The button is enabled only while all three fields are non-empty. Pressing it sends the creatQ
 * request with the typed texts and the account id from the launching intent, with this activity as
 * the callback. On success it broadcasts the verification-finish action, opens RegistSucceedAct
 * with the returned OfficeQ and the phone, and closes. Both the back key and the back view open a
 * confirm dialog instead of leaving at once.
 */
package com.zenrovel.neitong.verifying;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.zenrovel.fwrestnet.NetCallBack;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.OfficeQ;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.Utils;
import com.zenrovel.neitong.view.ClearableEditText;

public class CreatWorkAct extends Activity implements View.OnClickListener,
		NetCallBack {
	public static final String EXTRA_KEY_ACCOUNT_ID = "account_id";
	private ClearableEditText input_bangongquan_name, input_your_name,
			input_your_phone;
	private Button ensure;
	/**
	 * Each watcher stores the length of its own field and then recomputes the button state from
	 * all three values. Until the first edit, the button keeps whatever enabled state the layout
	 * gives it.
	 */
	private int mQuanNameLength = 0, mNameLength = 0, mPhoneLength = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If inflating the layout fails, a toast is shown and the exception is printed.
		try {
			setContentView(R.layout.activity_creat_work);
		} catch (Exception e) {
			ToastManager.getInstance(this).showText(R.string.indeterminism_error);
			e.printStackTrace();
		}
		ensure = (Button) findViewById(R.id.ensure);
		input_bangongquan_name = (ClearableEditText) findViewById(R.id.input_bangongquan_name);
		input_your_name = (ClearableEditText) findViewById(R.id.input_your_name);
		input_your_phone = (ClearableEditText) findViewById(R.id.input_your_phone);
		input_bangongquan_name.addTextChangedListener(mWatcherQuanName);
		input_your_name.addTextChangedListener(mWatcherName);
		input_your_phone.addTextChangedListener(mWatcherPhone);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.help).setOnClickListener(this);
		findViewById(R.id.ensure).setOnClickListener(this);
	}



	@Override
	public void onBackPressed() {
		// The back key goes through the same confirm dialog as the back view.
		showDialog();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.help) {
		} else if (v.getId() == R.id.back) {
			showDialog();
		} else if (v.getId() == R.id.ensure) {
			// The texts are sent as typed, without trimming; only the phone passed on in onSuccess
			// is trimmed.
			String QName = input_bangongquan_name.getText().toString();
			String name = input_your_name.getText().toString();
			String phone = input_your_phone.getText().toString();
			// getStringExtra returns null if the launching intent has no account id.
			String ID = getIntent().getStringExtra(EXTRA_KEY_ACCOUNT_ID);

			// The "creatQ" tag is passed to every callback below, and this activity receives them.
			RestNetCallHelper.callNet(this, NetApiConfig.creatQ,
                    NetApiConfig.creatQ_NetRequest(this,QName,name,phone,ID),
					"creatQ", this,true,true);
		}

	}

	/**
	 * For example, with the person name "A" and the phone "1" filled in, clearing the first field
	 * sets its length to 0, and the button is disabled.
	 */
	private TextWatcher mWatcherQuanName = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mQuanNameLength = s.length();
			if (mQuanNameLength != 0 && mNameLength != 0 && mPhoneLength != 0) {
				ensure.setEnabled(true);
			} else {
				ensure.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private TextWatcher mWatcherName = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mNameLength = s.length();
			if (mQuanNameLength != 0 && mNameLength != 0 && mPhoneLength != 0) {
				ensure.setEnabled(true);
			} else {
				ensure.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private TextWatcher mWatcherPhone = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mPhoneLength = s.length();
			if (mQuanNameLength != 0 && mNameLength != 0 && mPhoneLength != 0) {
				ensure.setEnabled(true);
			} else {
				ensure.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onStart(String tag) {
		// Hides the soft keyboard, using the first field as the anchor view, when the request
		// begins.
		Utils.hiddenInput(this, input_bangongquan_name);
	}

	@Override
	public void onSuccess(String tag, Object body) {
		// The body must be an OfficeQ; any other type throws ClassCastException here.
		OfficeQ officeQ = (OfficeQ) body;
		// The action string comes from resources, so any receiver registered for that action gets
		// notified when creation succeeds.
		Intent i = new Intent(getString(R.string.action_verification_finish));
		sendBroadcast(i);
		Intent intent = new Intent(this, RegistSucceedAct.class);
		intent.putExtra(RegistSucceedAct.EXTRA_KEY_Q, officeQ);
		intent.putExtra(RegistSucceedAct.EXTRA_KEY_PHONE, (input_your_phone.getText().toString().trim()));
		startActivity(intent);
		// Finishing means going back from the success screen does not return to this form.
		finish();
	}

	@Override
	public void onFailure(String tag, int errno, String errmsg) {
        // The server's error message is shown exactly as received.
        ToastManager.getInstance(this).showText(errmsg);
	}

	@Override
	public void onEnd(String tag) {
	}

	@Override
	public void onTimeout(String tag) {
        ToastManager.getInstance(this).showText(R.string.net_call_timeout);
	}
	/**
	 * The positive button closes the form. The negative button does nothing, so the dialog simply
	 * closes and the form stays. Because the dialog is cancelable, the back key also dismisses it.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(getResources().getString(R.string.app_name));
		builder.setMessage(getResources().getString(R.string.waive_bgq_tip));
		builder.setPositiveButton(getResources().getString(R.string.waive_bangongquan_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.continue_bangongquan_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		builder.create().show();
	}

}
