/*
 * Shows the about screen. It displays the installed version name, offers entries that open other
 * screens, dial, open a browser, copy a name to the clipboard or start an email, and shows a badge
 * when an update is flagged. The badge follows DataShare.isUpdateVersion. It is read again on
 * every resume and whenever the update-mark broadcast arrives, through the receiver registered in
 * init and removed in onDestroy. All taps go through one onClick, which catches and prints any
 * exception, so a failing action leaves the screen open.
 */
package com.zenrovel.neitong.verify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.model.ContactTools;
import com.zenrovel.neitong.model.DeviceUtil;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.share.DataShare;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;
import com.zenrovel.neitong.verifying.WelcomAct;
import com.zenrovel.update.UpdateManager;

/**
 *
 * 关于页面
 */
public class AboutAct extends AbsBaseAct implements View.OnClickListener {
	/**
	 * Public intent extra key, sent with the value true when the welcome screen is opened from
	 * this page.
	 */
	public static final String WELCOME = "welcome";
	private View mImgNewVersion;

	/**
	 * Acts only on the update-mark action and then re-reads the stored flag; nothing is taken from
	 * the intent's extras.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 升级提示
			if (getString(R.string.action_update_mark).equals(action)) {
				checkMark();
			}
		}
	};

	@Override
	protected int getContentView() {
		return R.layout.activity_about;
	}

	@Override
	protected void initView() {

		TextView mTextViewVersion = (TextView) findViewById(R.id.app_version);
		// 欢迎引导页
		View aboutWelcome = findViewById(R.id.about_welcome);
		// 使用帮助
		View aboutHelp = findViewById(R.id.about_help);

		// 用户使用协议
		View aboutUserAgreement = findViewById(R.id.about_user_agreement);

		// 问题反馈
		View aboutFeedback = findViewById(R.id.about_feedback);
		// 版本更新
		View aboutUpdate = findViewById(R.id.about_update);
		// 服务热线
		View aboutServiceTelephone = findViewById(R.id.about_service_telephone);
		// 所在地
		View aboutAddressUrl = findViewById(R.id.about_address_url);
		// 新浪微博
		View aboutWeiboUrl = findViewById(R.id.about_weibo_url);
		// 微信公众号
		View aboutWeixinUrl = findViewById(R.id.about_weixin_url);
		// 电子邮箱
		View aboutEmailUrl = findViewById(R.id.about_email_url);
		// 圈子公约
		View quan_info = findViewById(R.id.quan_info);
		// 返回按钮
		findViewById(R.id.back).setOnClickListener(this);

		aboutWelcome.setOnClickListener(this);
		aboutHelp.setOnClickListener(this);
		aboutUserAgreement.setOnClickListener(this);
		aboutFeedback.setOnClickListener(this);
		aboutUpdate.setOnClickListener(this);
		aboutServiceTelephone.setOnClickListener(this);
		aboutAddressUrl.setOnClickListener(this);
		aboutWeiboUrl.setOnClickListener(this);
		aboutWeixinUrl.setOnClickListener(this);
		aboutEmailUrl.setOnClickListener(this);
		quan_info.setOnClickListener(this);
		// The version string resource takes the installed version name as its format argument.
		String versionText = getResources().getString(R.string.version,
				DeviceUtil.getVersionName(this));
		mTextViewVersion.setText(versionText);

		// checkMark dereferences this view, so it must be set before the first resume or update
		// broadcast reaches checkMark.
		mImgNewVersion = findViewById(R.id.update_version_mark);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		IntentFilter filter = new IntentFilter(getString(R.string.action_update_mark));
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered; catching it ensures
		// super.onDestroy still runs.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Re-reads the flag whenever the screen comes back, so the badge matches the stored value
		// even if no broadcast was received.
		checkMark();
		super.onResume();
	}

	/**
	 *  标记是否提示用户更新
	 */
	private void checkMark() {
		boolean isUpdateVersion = DataShare.isUpdateVersion(this);
		// 标记已通知版本更新
		if (isUpdateVersion) {
			mImgNewVersion.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the badge's layout space, so hiding it does not shift neighbouring
			// views.
			mImgNewVersion.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.back) {
				this.finish();
			} else if (v.getId() == R.id.about_welcome) {
				// welcome
				Intent intent = new Intent(this, WelcomAct.class);
				intent.putExtra(WELCOME, true);
				startActivity(intent);
			} else if (v.getId() == R.id.about_help) {
				// 帮助
				Intent intent = new Intent(this, SettingHelpAct.class);
				startActivity(intent);
			} else if (v.getId() == R.id.about_user_agreement) {
				// 用户使用协议
				Intent intent = new Intent(this, DescriptionAct.class);
				startActivity(intent);
			} else if (v.getId() == R.id.about_feedback) {
				// 问题反馈
				Intent intent = new Intent(this, FeedbackAct.class);
				startActivity(intent);
			} else if (v.getId() == R.id.about_update) {
				// A new UpdateManager is built on each tap, with null as its second argument, and
				// asked to check for update information.
				new UpdateManager(this, null).checkUpdateInfo();
			} else if (v.getId() == R.id.about_service_telephone) {
				// 拨打电话
				ContactTools.toPhone(this, "01012345678");
			} else if (v.getId() == R.id.about_address_url) {
				// 跳转浏览器
				ContactTools.toBrowser(this,
						getString(R.string.about_address_url));
			} else if (v.getId() == R.id.about_weibo_url) {
				// 复制微博
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// This replaces the clipboard with the plain-text nickname, and the toast tells
				// the user it was copied.
				cmb.setText(getString(R.string.about_weibo_nickname));
				ToastManager.getInstance(getBaseContext()).showText(
						R.string.paste_weibo);
			} else if (v.getId() == R.id.about_weixin_url) {
				// 复制微信
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(getString(R.string.about_weixin_nickname));
				ToastManager.getInstance(getBaseContext()).showText(
						R.string.paste_winxin);
			} else if (v.getId() == R.id.about_email_url) {
				ContactTools.toEmail(this,
						getString(R.string.about_email_url));
			}else if (v.getId() == R.id.quan_info) {
				Intent intent = new Intent(this, QuanInfoAct.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
