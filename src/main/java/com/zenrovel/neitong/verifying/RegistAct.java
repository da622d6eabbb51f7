/*
 * Runs a registration form with four text fields and an auth code image fetched from the server.
 * Each field's watcher records that field's length, and the submit button is enabled only when all
 * four lengths are non-zero. On submit the two passwords must match before the register request is
 * sent; a success passes the returned account ID to CreatWorkAct, while a failure or timeout
 * fetches a new auth code image. All network results come back through the NetCallBack methods,
 * which tell the two calls apart by the string ids "getAuthCode" and "register".
 */
package com.zenrovel.neitong.verifying;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenrovel.fwrestnet.NetCallBack;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.Utils;
import com.zenrovel.neitong.view.ClearableEditText;

import org.kobjects.base64.Base64;

public class RegistAct extends Activity implements View.OnClickListener,
		NetCallBack {
	private ImageView picture;
	private ProgressBar pictureProgress;
	private ClearableEditText resist_user_name,resist_login_password,resist_login_password_again,resist_yanzhenma;
	private Button ensure_step_final;
	/**
	 * Cached lengths let each watcher decide the button state for all four fields without reading
	 * the other fields.
	 */
	private int mUserNameLength = 0,mLoginPasswordLength = 0,mLoginPasswordAgainLength = 0,mYanzhenmaLength = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_regist);
		} catch (Exception e) {
			ToastManager.getInstance(this).showText(R.string.indeterminism_error);
			e.printStackTrace();
		}
		ensure_step_final = (Button)findViewById(R.id.ensure_step_final);
		resist_user_name = (ClearableEditText)findViewById(R.id.resist_user_name);
		resist_login_password = (ClearableEditText)findViewById(R.id.resist_login_password);
		resist_login_password_again = (ClearableEditText)findViewById(R.id.resist_login_password_again);
		resist_yanzhenma = (ClearableEditText)findViewById(R.id.resist_yanzhenma);
		
		resist_user_name.addTextChangedListener(mWatcherUserName);
		resist_login_password.addTextChangedListener(mWatcherLoginPassword);
		resist_login_password_again.addTextChangedListener(mWatcherLoginPasswordAgain);
		resist_yanzhenma.addTextChangedListener(mWatcherYanzhenma);
		
		findViewById(R.id.back).setOnClickListener(this);
		ensure_step_final.setOnClickListener(this);
		picture = (ImageView) findViewById(R.id.picture);
		pictureProgress = (ProgressBar) findViewById(R.id.pictureProgress);
		picture.setOnClickListener(this);
		picture.setDrawingCacheEnabled(false);
		// Requests the first auth code image as soon as the views are set up.
		getAuthCode();
	}
	private TextWatcher mWatcherUserName = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mUserNameLength = s.length();
			// Example: name "a", both passwords "x" and an empty code leave mYanzhenmaLength at 0,
			// so the button stays disabled; the other three watchers repeat this same test.
			if(mUserNameLength != 0 && mLoginPasswordLength != 0 && mLoginPasswordAgainLength != 0&& mYanzhenmaLength != 0){
				ensure_step_final.setEnabled(true);
			}else{
				ensure_step_final.setEnabled(false);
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
	private TextWatcher mWatcherLoginPassword = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mLoginPasswordLength = s.length();
			if(mUserNameLength != 0 && mLoginPasswordLength != 0&& mLoginPasswordAgainLength != 0&& mYanzhenmaLength != 0){
				ensure_step_final.setEnabled(true);
			}else{
				ensure_step_final.setEnabled(false);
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
	private TextWatcher mWatcherLoginPasswordAgain = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mLoginPasswordAgainLength = s.length();
			if(mUserNameLength != 0 && mLoginPasswordLength != 0&& mLoginPasswordAgainLength != 0&& mYanzhenmaLength != 0){
				ensure_step_final.setEnabled(true);
			}else{
				ensure_step_final.setEnabled(false);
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
	private TextWatcher mWatcherYanzhenma = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mYanzhenmaLength = s.length();
			if(mUserNameLength != 0 && mLoginPasswordLength != 0&& mLoginPasswordAgainLength != 0&& mYanzhenmaLength != 0){
				ensure_step_final.setEnabled(true);
			}else{
				ensure_step_final.setEnabled(false);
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

	private void getAuthCode() {
		// Uses the id "getAuthCode", which onStart, onEnd and onSuccess match to drive the
		// progress bar and the image.
		RestNetCallHelper.callNet(RegistAct.this, NetApiConfig.getAuthCode,
                NetApiConfig.getAuthCode_NetRequest(RegistAct.this),
				"getAuthCode",RegistAct.this,false,true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.ensure_step_final) {
			String account = resist_user_name.getText().toString();
			String password = resist_login_password.getText().toString();
			String password_again = resist_login_password_again.getText().toString();
			String authCode = resist_yanzhenma.getText().toString();
			// Equality of the two passwords is the only check made here; the watchers disable the
			// button whenever any field is cleared.
			if (!password.equals(password_again)) {
				ToastManager.getInstance(this).showText(
						R.string.resist_error_password_two_input);
			} else {
				RestNetCallHelper.callNet(RegistAct.this, NetApiConfig.register,
				 NetApiConfig.register_NetRequest(RegistAct.this,account, password,authCode), "register",
				 RegistAct.this,true,true);
			}
		} else if(v.getId() == R.id.picture){
			// The bar is visible from onStart until onEnd of an auth code request, so taps while
			// one is loading are ignored.
			if(pictureProgress.getVisibility() == View.INVISIBLE){
				getAuthCode();
			}
		}
	}

	@Override
	public void onStart(String id) {
		if ("getAuthCode".equals(id)) {
			pictureProgress.setVisibility(View.VISIBLE);
		} else if ("register".equals(id)) {
			// Hides the keyboard when the register request starts.
			Utils.hiddenInput(this, resist_user_name);
		}

	}

	@Override
	public void onSuccess(String id, Object body) {
		 if ("getAuthCode".equals(id)) {
			 String base64Image = (String) body;
			 // The body is a Base64 string; its decoded bytes go to BitmapFactory, which returns
			 // null for bytes it cannot decode, leaving the picture without an image.
			 byte[] bt = Base64.decode(base64Image);
			 Bitmap b =   BitmapFactory.decodeByteArray(bt, 0, bt.length);
			 picture.setImageBitmap(b);
		 }else if ("register".equals(id)) {
			 // The body is the new account ID, passed on to CreatWorkAct; finishing keeps back
			 // navigation from returning to this form.
			 String accountID = (String) body;
			 Intent intent = new Intent(RegistAct.this,CreatWorkAct.class);
			 intent.putExtra(CreatWorkAct.EXTRA_KEY_ACCOUNT_ID,accountID);
			 startActivity(intent);
			 finish();
		 }
	}

	@Override
	public void onFailure(String id, int status, String reason) {
		ToastManager.getInstance(this).showText(reason);
		// After a failed register a fresh auth code image is requested, so the user enters a new
		// code for the next try.
		if ("register".equals(id)) {
			getAuthCode ();
		}
	}

	@Override
	public void onEnd(String id) {
		if ("getAuthCode".equals(id)) {
			// Hiding the bar re-enables image taps in onClick.
			pictureProgress.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onTimeout(String id) {
		ToastManager.getInstance(this).showText(R.string.net_call_timeout);
		if ("register".equals(id)) {
			getAuthCode ();
		}
	}
}
