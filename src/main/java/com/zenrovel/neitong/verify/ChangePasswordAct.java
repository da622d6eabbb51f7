/*
 * Lets the user type a new password twice and submits it as the replacement for the value stored
 * through BGQUtils.getUDID. Two text watchers share the field lengths and keep the ensure button
 * enabled only while both fields are non-empty. onClick then checks trimmed length and equality
 * before calling RestNetCallHelper with this activity as the callback. On success the trimmed
 * first field is hashed with MD5.createPassword and stored with BGQUtils.setUDID, and the screen
 * closes.
 */
package com.zenrovel.neitong.verify;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.model.MD5;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.Utils;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;
import com.zenrovel.neitong.view.ClearableEditText;

public class ChangePasswordAct extends AbsBaseAct implements View.OnClickListener {
	private ClearableEditText newFirstPassword;
	private ClearableEditText newSecondPassword;
	Button ensure;

	/**
	 * Latest lengths of the two fields; each watcher updates its own count and reads the other's
	 * to decide the button state.
	 */
	private int newFirstEditInputLen = 0;
	private int newSecondEditInputLen = 0;

	@Override
	protected int getContentView() {
		return R.layout.activity_change_password;
	}

	@Override
	protected void initView() {
		newFirstPassword = (ClearableEditText) findViewById(R.id.newFirstPassword);
		newSecondPassword = (ClearableEditText) findViewById(R.id.newSecondPassword);
		ensure = (Button) findViewById(R.id.ensure);

		newFirstPassword.addTextChangedListener(mWatcherFirst);
		newSecondPassword.addTextChangedListener(mWatcherSecond);

		findViewById(R.id.back).setOnClickListener(this);
		ensure.setOnClickListener(this);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
	}

	private TextWatcher mWatcherFirst = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			newFirstEditInputLen = s.length();
			// Example: the first field holds "abc" and the second is empty, so the lengths are 3
			// and 0 and the button stays disabled until the second field gets a character.
			if (newFirstEditInputLen == 0 || newSecondEditInputLen == 0) {
				ensure.setEnabled(false);
			} else {
				ensure.setEnabled(true);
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

	private TextWatcher mWatcherSecond = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			newSecondEditInputLen = s.length();
			if (newFirstEditInputLen == 0 || newSecondEditInputLen == 0) {
				ensure.setEnabled(false);
			} else {
				ensure.setEnabled(true);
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
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.back) {
				this.finish();
			} else if (v.getId() == R.id.ensure) {
				// The currently stored UDID value is passed to the request builder together with
				// the trimmed new password.
				String password = BGQUtils.getUDID(this);
				String newpassword1 = newFirstPassword.getText().toString()
						.trim();
				String newpassword2 = newSecondPassword.getText().toString()
						.trim();
				// The length is checked after trimming, so padded input can be rejected even though
				// the button was enabled.
				if (newpassword1.length() < 6) {
					ToastManager.getInstance(this).showText(
							R.string.error_password_two_input_count);
				} else {// 密码位数不少于6
					// Equality is checked only after the length test, so a short pair such as
					// "12345" and "x" reports the length error, not the mismatch.
					if (newpassword1.equals(newpassword2)) {
						RestNetCallHelper
								.callNet(this, NetApiConfig.modifyUDID,
										NetApiConfig.modifyUDID_NetRequest(
												this, password, newpassword1),
										null, this);
					} else {
						ToastManager.getInstance(this).showText(
								R.string.error_password_two_input_discord);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(String id) {
		// Hides the soft keyboard when the request starts, using the second field as the anchor
		// view.
		Utils.hiddenInput(this, newSecondPassword);
	}

	@Override
	public void onSuccess(String id, Object body) {
		// The field is read again at success time, so the saved hash is of whatever the field
		// holds then, trimmed the same way as the submitted value.
		String newUDID = MD5.createPassword(newFirstPassword.getText()
				.toString().trim());
		BGQUtils.setUDID(this, newUDID);
		ToastManager.getInstance(this).showText(R.string.change_pass_success);
		finish();
	}
}
