/*
 * Runs one POST request in the background and can show a blocking progress dialog while it runs.
 * It reads the server's JSON envelope and hands the outcome to a NetCallBack by status code. The
 * callback sees onStart first, then at most one of onSuccess, onFailure or onTimeout, then onEnd.
 * The dialog listeners, onCancelled and onPostExecute all null mNetCallBack after calling onEnd,
 * so only the first of them to run reports the end. In mock mode, isDemo feeds canned data through
 * the same process step instead of the network.
 */
package com.zenrovel.neitong.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zenrovel.fwrestnet.AbsRestSyncTask;
import com.zenrovel.fwrestnet.NetApi;
import com.zenrovel.fwrestnet.NetCallBack;
import com.zenrovel.fwrestnet.NetMethod;
import com.zenrovel.fwrestnet.NetRequest;
import com.zenrovel.fwrestnet.NetResponse;
import com.zenrovel.fwrestnet.ResponseType;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.App;
import com.zenrovel.neitong.model.share.MockShare;
import com.zenrovel.neitong.verifying.AuthenticationFailedAct;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class RestSyncTask extends AbsRestSyncTask{
	private static final String TAG = "RestNet";
	protected ProgressDialog progressDialog;
	/**
	 * The context is used for the dialog, strings, toasts and starting the authentication-failure
	 * screen.
	 */
	protected Context mContext;
	private NetCallBack mNetCallBack;
	private String mID;
	private static final int MIN_TIME = 200;
	private boolean mShowDialogEnabled;
	/**
	 * This flag is set by the dialog listeners, so a dismissed dialog stops result dispatch even
	 * if the task's own cancel state lags.
	 */
	private boolean isCanceled = false;
	public RestSyncTask(Context context, NetApi httpApi,
			NetRequest httpRequest, String ID, NetCallBack netCallBack,
			boolean showDialogEnabled) {
		// Every request is sent as POST, whatever the API.
		super(httpApi, NetMethod.POST, httpRequest);
		mContext = context;
		mID = ID;
		mNetCallBack = netCallBack;
		mShowDialogEnabled = showDialogEnabled;
	}
	
	@Override
	public void minTimeControl(long time) {
		// With the dialog shown, a call faster than 200 ms is padded up to 200 ms.
		if(mShowDialogEnabled&&time<MIN_TIME)try {
			Thread.sleep(MIN_TIME-time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPreExecute() {
		try {
			if(mNetCallBack!=null)mNetCallBack.onStart(mID);
			// The flag is reset here because the previous run may have left it set.
			isCanceled = false;
			if(mShowDialogEnabled){
				// Any dialog still showing from an earlier run of this task is closed before a new
				// one replaces it.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The dialog is made non-cancelable, so the back key does nothing by default; the
				// key listener below closes it by hand.
				progressDialog = ProgressDialog.show(mContext, null, null,false,false);
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// It reacts only on key release, so one back press dismisses once.
						if(KeyEvent.ACTION_UP==event.getAction()){
							if(keyCode == KeyEvent.KEYCODE_BACK){
								progressDialog.dismiss();
							}
						}
						return false;
					}
				});
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						isCanceled = true;
						cancel(true);
						if(mNetCallBack!=null){
							mNetCallBack.onEnd(mID);
							mNetCallBack = null;
						}
					}
				});
				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						// Any dismissal, from the back key or elsewhere, cancels the task and ends
						// the callback.
						isCanceled = true;
						cancel(true);
						if(mNetCallBack!=null){
							mNetCallBack.onEnd(mID);
							mNetCallBack = null;
						}
					}
				});
				
				// The custom overlay layout replaces the default dialog content, and its text
				// shows the API's message.
				progressDialog.setContentView(R.layout.progress_overlay);
				TextView t = (TextView) progressDialog.findViewById(R.id.text);
				t.setText(mNetApi.getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void process(NetResponse result,Object data) throws JSONException {
		// Non-JSON response types leave the result as it is.
		if(mNetApi.getResponseType() == ResponseType.JSON){
			Log.v(TAG, "end");
			// The data must be a String; a missing statusCode or statusDesc throws JSONException.
			JSONObject json = new JSONObject((String)data);
			result.statusCode = json.getInt("statusCode");
			result.statusDesc = json.getString("statusDesc");
			// status 1: success, the body is parsed
			if(result.statusCode==1){
				String body = json.getString("body");
				result.body = mNetApi.parseBody(body);
			}
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// The cancel path ends the callback once and then drops it.
		if(mNetCallBack!=null){
			mNetCallBack.onEnd(mID); 
			mNetCallBack = null;
		}
	}
	
	@Override
	protected void onPostExecute(NetResponse result) {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// A task cancelled by the user or by dialog dismissal reports nothing more.
			if(isCancelled() || isCanceled)return;
			if(result.e!=null){
				if(mNetCallBack!=null){
					// Connect and socket timeouts go to onTimeout; any other exception becomes a
					// failure with code 0 and the API's error string.
					if(result.e instanceof SocketTimeoutException ||  result.e instanceof ConnectTimeoutException){
						mNetCallBack.onTimeout(mID);
					}else{
						mNetCallBack.onFailure(mID, 0,mContext.getString(mNetApi.errorString()));
					}
				}
			}else if (result.statusCode==1) {
				if(mNetCallBack!=null)mNetCallBack.onSuccess(mID,result.body);
			} else if(result.statusCode==2){
				// authentication failed: show the failure screen once
				if(!AuthenticationFailedAct.isAuthentication&&App.isActive){
					AuthenticationFailedAct.isAuthentication = true;
					Intent i = new Intent(mContext,AuthenticationFailedAct.class);
					// NEW_TASK is set because mContext may not be an Activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("reason", result.statusDesc);
					mContext.startActivity(i);
				}
			}else if(result.statusCode==3){
				// Statuses 3 and 4 pass the server's own code and description through.
				if(mNetCallBack!=null)mNetCallBack.onFailure(mID, result.statusCode, result.statusDesc);
			}else if(result.statusCode==4){
				if(mNetCallBack!=null)mNetCallBack.onFailure(mID, result.statusCode, result.statusDesc);
			}else {
				// Any other status is reported as a generic failure with code 0.
				if(mNetCallBack!=null)mNetCallBack.onFailure(mID, 0,mContext.getString(mNetApi.errorString()));
			}
			// Status 2 reaches only onEnd, with no success or failure call. The callback is cleared
			// so the dismiss listener, run after this, does not call onEnd again.
			if(mNetCallBack!=null){
				mNetCallBack.onEnd(mID);
				mNetCallBack = null;
			}
		} catch (Exception e) {
			// If a callback throws, a generic error toast is shown, and onEnd may then be skipped.
			ToastManager.getInstance(mContext).showText(mContext.getString(R.string.api_error));
			e.printStackTrace();
		}
	}

	@Override
	public boolean isDemo(NetResponse result) throws JSONException {
		boolean demo = false;
		// The version check and statistics upload always go to the real network, even in mock
		// mode.
		if(mNetApi!=NetApiConfig.checkVersion && mNetApi!=NetApiConfig.updataStatistics && MockShare.isMock(mContext)){
			process(result,mNetApi.mockData(mContext));
			demo = true;
		}
		return demo;
	}
	
}
