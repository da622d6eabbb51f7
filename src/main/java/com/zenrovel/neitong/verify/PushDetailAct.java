/*
 * Shows one pushed notice in full. It takes the notice from App.mPushNotice, requests its content,
 * and renders the title, source, time and body into the notice.html asset template inside a
 * WebView. On success, the content is also stored through NoticeDBHelper and the shared changed
 * flag is set, so list screens reload on resume. On failure or timeout a reload panel appears, and
 * tapping it hides the panel and repeats the same request.
 */
package com.zenrovel.neitong.verify;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.App;
import com.zenrovel.neitong.data.Notice;
import com.zenrovel.neitong.db.BgqDBHelper;
import com.zenrovel.neitong.db.NoticeDBHelper;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.StringUtil;
import com.zenrovel.neitong.model.Utils;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class PushDetailAct extends AbsBaseAct {
	
	public static final String EXTRA_DATA = "notice";

	private TextView mQuanName;
	private WebView mWebView;
	private RelativeLayout mReload;
	Notice mNotice;
	String title, from, time, content;

	@Override
	protected int getContentView() {
		return R.layout.activity_push_detail;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The notice comes from the App static rather than the intent, so it must be set before
		// this screen starts.
		mNotice = App.mPushNotice;
		// 调接口
		RestNetCallHelper.callNet(this,
				NetApiConfig.getNoticeContent,
				NetApiConfig.getNoticeContent_NetRequest(this, mNotice.ID,
						mNotice.MyID), null, this);
		// The group name is looked up by MyID, and the helper is closed right afterwards.
		BgqDBHelper mBgqDBHelper = new BgqDBHelper(this);
		String qName = mBgqDBHelper.getOfficeQName(mNotice.MyID);
		mBgqDBHelper.close();
		mQuanName.setText(getResources().getString(R.string.home_title_qname,
				qName));
	}

	@Override
	protected void initView() {
		mQuanName = (TextView) findViewById(R.id.quan_name);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mReload = (RelativeLayout) findViewById(R.id.reload_all);
		mWebView.getSettings().setJavaScriptEnabled(true);
		findViewById(R.id.close).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.reload_all).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mReload.setVisibility(View.INVISIBLE);
				RestNetCallHelper.callNet(PushDetailAct.this,
						NetApiConfig.getNoticeContent,
						NetApiConfig.getNoticeContent_NetRequest(
								PushDetailAct.this, mNotice.ID, mNotice.MyID),
						null, PushDetailAct.this);
			}
		});
	}

	@Override
	public void onSuccess(String id, Object body) {
		Notice notice = (Notice) body;
		title = notice.title;
		// Each null part becomes a single space, so every template placeholder still gets
		// replaced.
		if (title == null) {
			title = " ";
		}
		from = getResources().getString(R.string.notice_source, notice.from);
		if (from == null) {
			from = " ";
		}
		time = Utils.stringTime(Calendar.getInstance(), notice.time);
		if (time == null) {
			time = " ";
		}
		content = notice.content;
		if (content == null) {
			content = " ";
		}

		loadData(title, from, time, content);
		NoticeDBHelper ndb = new NoticeDBHelper(this);
		// Stores the raw content, not the filled template, under the ID of the pushed notice.
		ndb.setContent(notice.content, mNotice.ID);
		ndb.close();
		// Makes screens such as OtherNoticeAct reload from the database when they resume.
		BGQShare.setDataSetChanged(this, true);
		super.onSuccess(id, body);
	}

	@Override
	public void onEnd(String id) {
	}

	@Override
	public void onFailure(String id, int status, String data) {
		mReload.setVisibility(View.VISIBLE);
		// Only status 3 with a non-empty message reaches the base handler; every other failure
		// just shows the reload panel.
		if (status == 3 && StringUtil.isNotEmpty(data)) {
			super.onFailure(id, status, data);
		}
	}

	@Override
	public void onTimeout(String id) {
		mReload.setVisibility(View.VISIBLE);
	}

	private void loadData(String title, String from, String time,
			String content) {

		// Only the title and source have their angle brackets escaped; time and content are
		// inserted as they are.
		title = title.replace("<", "&lt;").replace(">", "&gt;");
		from = from.replace("<", "&lt;").replace(">", "&gt;");

		String s = openAssetsFile("notice.html").replace("{title}", title)
				.replace("{from}", from).replace("{time}", time)
				.replace("{content}", content);

		mWebView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
	}

	/**
	 * 读取asset文件夹下的文本文件内容
	 */
	public String openAssetsFile(String fileName) {
		try {
			InputStream inputStream = getResources().getAssets().open(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int i = -1;
			// Reads the asset one byte at a time into memory, then decodes the whole buffer as
			// UTF-8 so no multibyte character is split.
			while ((i = inputStream.read()) != -1) {
				bos.write(i);
			}
			byte[] buffer = bos.toByteArray();
			bos.close();
			inputStream.close();
			return new String(buffer, "UTF-8");
		} catch (IOException e) {
			// On an IOException the method falls through and returns null.
			e.printStackTrace();
		}
		return null;
	}
}
