/*
 * Base for the activities here. onCreate builds the screen through three subclass hooks in a fixed
 * order, then listens for one broadcast action that closes the activity. It keeps the app-wide
 * App.isActive flag in step with the foreground state. It also gives default NetCallBack handling
 * that toasts failures and timeouts only while the screen is resumed.
 */
package com.zenrovel.neitong.verify.abs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zenrovel.fwrestnet.NetCallBack;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.App;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.Utils;

public abstract class AbsBaseAct extends Activity implements NetCallBack
{
	/**
	 * True from onResume until onStop.
	 */
	protected boolean isResume = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			// The layout must be set before initView looks up its views, and init runs last so it
			// can use them. Any exception from these hooks is caught below, leaving the activity
			// open with an error toast.
			setContentView(getContentView());
			initView();
			init(savedInstanceState);
			// 注册表的broadcast
			IntentFilter filter = new IntentFilter(getString(R.string.action_re_will_verification));
			// Registered last, so if an earlier step throws, the receiver is never registered; the
			// unregister in onDestroy then throws and is caught.
			this.registerReceiver(receiver, filter);
		}
		catch(Exception e)
		{
			ToastManager.getInstance(this).showText(R.string.indeterminism_error);
			e.printStackTrace();
		}
	}

	// 退出广播，用于界面中接收，收到后结束activity
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			AbsBaseAct.this.finish();
		}
	};

	/**
	 * 获取内容
	 * @return 对应的资源文件ID
	 */
	protected abstract int getContentView();

	/** 初始化View */
	protected abstract void initView();

	/** 业务逻辑初始化 */
	protected abstract void init(Bundle savedInstanceState);

	@Override
	protected void onDestroy()
	{
		try
		{
			unregisterReceiver(receiver);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop()
	{
		isResume = false;
		if ( !Utils.isAppOnForeground(this))
		{
			App.isActive = false;
		}
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		isResume = true;
		// App.isActive is cleared in onStop only when the app has left the foreground, so
		// openNewNotice runs on the first resume after that.
		if ( !App.isActive)
		{
			App.isActive = true;
			Utils.openNewNotice(this);
		}
		super.onResume();
	}

	@Override
	public void onSuccess(String requestID, Object body)
	{

	}

	@Override
	public void onFailure(String requestID, int failType, String message)
	{
		if (isResume)
			ToastManager.getInstance(this).showText(message);
	}

	@Override
	public void onEnd(String requestID)
	{
		
	}

	@Override
	public void onTimeout(String requestID)
	{
		if (isResume)
			ToastManager.getInstance(this).showText(R.string.net_call_timeout);
	}

	@Override
	public void onStart(String requestID)
	{
		
	}
}
