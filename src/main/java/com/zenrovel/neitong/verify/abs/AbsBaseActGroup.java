/*
 * onCreate runs the subclass's three hooks in order and then registers a receiver for the
 * action_re_will_verification broadcast, which finishes the group. Any exception from the hooks is
 * caught, shown as a toast and logged, and then the receiver is never registered, so onDestroy's
 * unregister throws and is caught. changeTabView swaps a child's window into a container through
 * the LocalActivityManager.
 */
package com.zenrovel.neitong.verify.abs;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.model.ToastManager;

/**
 * Base of a screen that hosts child activities inside one of its views. Each tag keeps its child
 * alive, so switching back resumes the same instance. Finishes on the re-verification broadcast.
 */
public abstract class AbsBaseActGroup extends ActivityGroup
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			// As in AbsBaseAct: layout, then views, then the screen's own start.
			setContentView(getContentView());
			initView();
			init(savedInstanceState);
			IntentFilter filter = new IntentFilter(getString(R.string.action_re_will_verification));
			registerReceiver(exitReceiver, filter);
		}
		catch (Exception e)
		{
			ToastManager.getInstance(this).showText(R.string.indeterminism_error);
			e.printStackTrace();
		}
	}

	private BroadcastReceiver exitReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only the group is finished here; the children it hosts go with it.
			AbsBaseActGroup.this.finish();
		}
	};

	/** @return 对应的资源文件ID */
	protected abstract int getContentView();

	/** 初始化View */
	protected abstract void initView();

	/** 业务逻辑初始化 */
	protected abstract void init(Bundle savedInstanceState);

	/**
	 * Shows the child activity of this tag in container, starting it on first use. The child
	 * shown before is paused, not finished.
	 */
	protected void changeTabView(String tag, Class<? extends Activity> cls, ViewGroup container)
	{
		Window w = getLocalActivityManager().startActivity(tag, new Intent(this, cls));
		// Clearing first keeps only one child window in the container; the removed child stays
		// with the manager.
		container.removeAllViews();
		container.addView(w.getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			// Errors are swallowed because the receiver may never have been registered.
			unregisterReceiver(exitReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
