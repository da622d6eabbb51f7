/*
 * Shows a full-screen splash and, after a delay, decides where to go next. If the saved version is
 * old and a legacy person exists, it runs DataUpgradeTask with a progress view, and onDataUpgrade
 * does the routing. Otherwise it opens the welcome screen, FirstStepAct or MainAct, depending on
 * the welcome flag and the stored office. Leaving during the delay holds the routing until the
 * screen resumes. A statistics call is sent after each routing decision.
 */
package com.zenrovel.neitong.verifying;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.App;
import com.zenrovel.neitong.SendLocationService;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.model.DeviceUtil;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.model.share.CacheDataUtil;
import com.zenrovel.neitong.model.share.DataShare;
import com.zenrovel.neitong.model.share.FirmShare;
import com.zenrovel.neitong.model.share.InitShare;
import com.zenrovel.neitong.verify.main.MainAct;

/**
 * 启动时的界面，启动时若发现新版本需要更新数据，则进行数据升级
 */
public class FirstAct extends Activity implements Handler.Callback, DataUpgradeTask.OnDataUpgradeListener {
	/**
	 * Delays are in milliseconds.
	 */
	private static final int HOLD_TIME = 1000;
	private static final int PROCESS_TIME = 2000;

	private static final int STATUS_NORMAL = 0;
	/**
	 * 点击进入
	 */
	private static final int STATUS_CLICK = 1;
	/**
	 * 悬停
	 */
	private static final int STATUS_PAUSE = 2;
	private View mDataUpView;
	/**
	 * onPause moves this from NORMAL to PAUSE, and onResume moves it back to NORMAL.
	 */
	private int status = STATUS_NORMAL;
	private Handler mHandler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_first);

		mDataUpView = findViewById(R.id.pro);
		long time = HOLD_TIME;
		// 如果进程刚刚启动
		if (App.msIsProcessInit == null) {
			time += PROCESS_TIME;
			App.msIsProcessInit = new Object();
		}
		mHandler.sendEmptyMessageDelayed(0, time);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A message that arrives while paused is ignored; onResume posts a fresh one.
		if (status == STATUS_PAUSE) {
			return true;
		}

		if (isNewVersion()) {
			if (FirmShare.getCurrentPersonID(this) != null) {
				// 更新数据
				new DataUpgradeTask(this, this).execute();
				mDataUpView.setVisibility(View.VISIBLE);
			} else if(InitShare.isShowWelcome(this)){
                Intent it = new Intent(this, WelcomAct.class);
                it.putExtra(WelcomAct.EXTRA_FROM, WelcomAct.FROM_FIRST);
                startActivity(it);
                finish();
            }else {
				// 修改Code为当前版本
				Intent it = new Intent(this, FirstStepAct.class);
				startActivity(it);
				finish();
				DataShare.setAppVersion(this, DeviceUtil.getVersionCode(this));
			}
		} else {
			// The current version is saved first, so later checks find the codes equal.
			DataShare.setAppVersion(this, DeviceUtil.getVersionCode(this));
			if (InitShare.isShowWelcome(this)) {
				Intent it = new Intent(this, WelcomAct.class);
                it.putExtra(WelcomAct.EXTRA_FROM, WelcomAct.FROM_FIRST);
                startActivity(it);
				finish();
			} else {
				// Without a saved own id or a stored office, the user goes to the setup flow
				// instead of the main screen.
				if (BGQShare.getMyID(this) == null ||
						BGQUtils.getOffice(this) == null) {
					Intent it = new Intent(this, FirstStepAct.class);
					startActivity(it);
					finish();
				} else {
					Intent it = new Intent(this, MainAct.class);
					startActivity(it);
					finish();
				}
			}
		}
		// With a null callback, the result is not handled. This also runs while a migration is
		// still in progress.
		RestNetCallHelper.callNet(this, NetApiConfig.updataStatistics,
				NetApiConfig.updataStatistics_NetRequest(this),"updataStatistics",
				null,false,false);

		return true;
	}

	/**
	 * 是否有新版本
	 */
	private boolean isNewVersion() {
		// For example, a saved 2 with an installed 7 gives true. A saved -1 gives false. A saved 4
		// with an installed 7 gives false.
		int versioncode = DataShare.getAppVersion(this);
		int code = DeviceUtil.getVersionCode(this);

		Log.i("byron", "code:" + code + ",versioncode:" + versioncode);
		// Returns true only when the stored version is below 3 and not -1.
		if (code == -1 || code == versioncode) {
			// 版本未知或者版本不变不需要更新
			return false;
		} else if (versioncode == -1) {
			// 没有保存过的版本信息，不更新数据
			return false;
		} else if (versioncode < 3) {
			return true;
		} else {
			// 版本号不小于3的不更新数据
			return false;
		}
	}

	@Override
	protected void onPause() {
		// Leaving during the splash delay holds the next screen until this one shows again.
		if (status == STATUS_CLICK || mHandler.hasMessages(0)) {
			// The pending routing message is dropped here, so nothing routes while the screen is
			// hidden.
			mHandler.removeMessages(0);
			status = STATUS_PAUSE;
		}
		try {
			JPushInterface.onPause(this);
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The message is re-posted with no delay, so routing happens as soon as the screen shows
		// again.
		if (status == STATUS_PAUSE) {
			status = STATUS_NORMAL;
			mHandler.sendEmptyMessage(0);
		}
		try {
			JPushInterface.onResume(this);
		} catch (Exception e) {
		}
		super.onResume();
	}

	@Override
	public void onDataUpgrade(boolean isSuccess) {
		mDataUpView.setVisibility(View.INVISIBLE);
		if (isSuccess) {
			((App) getApplication()).startPush();
			if (InitShare.isShowWelcome(this)) {
				Intent it = new Intent(this, WelcomAct.class);
                it.putExtra(WelcomAct.EXTRA_FROM, WelcomAct.FROM_FIRST);
                startActivity(it);
                finish();
			} else {
				Intent it = new Intent(this, MainAct.class);
				startActivity(it);
				finish();
			}
			try {
				// The location service is started or stopped according to the stored setting, and
				// any exception is printed.
				if (BGQUtils.isLocationOpen(this)) {
					Intent location = new Intent(this, SendLocationService.class);
					startService(location);
				}else {
					Intent location = new Intent(this, SendLocationService.class);
					stopService(location);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		} else {
            ToastManager.getInstance(this).showText(R.string.update_dbing_ing_error);
			// Every cached item is deleted before the user goes to the welcome or setup screen.
			CacheDataUtil.deleteAll(this);
			if (InitShare.isShowWelcome(this)) {
				Intent it = new Intent(this, WelcomAct.class);
                it.putExtra(WelcomAct.EXTRA_FROM, WelcomAct.FROM_FIRST);
                startActivity(it);
                finish();
			} else {
				Intent it = new Intent(this, FirstStepAct.class);
				startActivity(it);
				finish();
			}
		}
	}


}
