/*
 * Shows the notice at once from the fields carried in the intent, then asks getNoticeContent for
 * the full text and redraws with it. A successful reply stores the content through NoticeDBHelper,
 * raises BGQShare's data-changed mark and sets RESULT_OK. On failure or timeout a reload area
 * appears; tapping it hides the area and calls again. Each redraw fills the notice.html template
 * from MockData with the cached title, source and time.
 */
package com.zenrovel.neitong.verify;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.Notice;
import com.zenrovel.neitong.db.NoticeDBHelper;
import com.zenrovel.neitong.model.MockData;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.StringUtil;
import com.zenrovel.neitong.model.Utils;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;

import java.util.Calendar;

/**
 * One received notice (extra "notice", with MyID set by the list): shown through assets/notice.html,
 * its content fetched with getNoticeContent, then stored as read; RESULT_OK tells the list.
 */
public class NoticeInformationAct extends AbsBaseAct {
	private WebView mWebView;
	private RelativeLayout mReload;
	private Notice mNotice;
	private String title, from, time;

	@Override
	protected int getContentView() {
		return R.layout.activity_notice_information;
	}

	@Override
	protected void initView() {
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mReload = (RelativeLayout) findViewById(R.id.reload_all);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mReload.setVisibility(View.INVISIBLE);
				callContent();
			}
		});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mNotice = getIntent().getParcelableExtra("notice");
		// Title, source and time are computed once here and reused by every later loadData; null
		// parts become a space or an empty string so the replace calls there never meet a null.
		title = mNotice.title == null ? " " : mNotice.title;
		from = getString(R.string.notice_source, mNotice.from == null ? "" : mNotice.from);
		time = Utils.stringTime(Calendar.getInstance(), mNotice.time);
		if (time == null) {
			time = " ";
		}
		loadData(mNotice.content == null ? " " : mNotice.content);
		callContent();
	}

	private void callContent() {
		RestNetCallHelper.callNet(this, NetApiConfig.getNoticeContent,
				NetApiConfig.getNoticeContent_NetRequest(this, mNotice.ID, mNotice.MyID), null, this);
	}

	@Override
	public void onSuccess(String id, Object body) {
		Notice notice = (Notice) body;
		loadData(notice.content == null ? " " : notice.content);
		NoticeDBHelper ndb = new NoticeDBHelper(this);
		// Stored under the ID from the intent, not from the reply.
		ndb.setContent(notice.content, mNotice.ID);
		ndb.close();
		BGQShare.setDataSetChanged(this, true);
		setResult(RESULT_OK);
	}

	@Override
	public void onFailure(String id, int status, String reason) {
		mReload.setVisibility(View.VISIBLE);
		// Only status 3 with a non-empty reason reaches the base class; any other failure just
		// shows the reload area.
		if (status == 3 && StringUtil.isNotEmpty(reason)) {
			super.onFailure(id, status, reason);
		}
	}

	@Override
	public void onTimeout(String id) {
		mReload.setVisibility(View.VISIBLE);
	}

	private void loadData(String content) {
		// Angle brackets in title and source become entities so they show as text; time and
		// content go in unchanged, so content can carry markup.
		String s = MockData.getMock(this, "notice.html").replace("{title}", title.replace("<", "&lt;").replace(">", "&gt;"))
				.replace("{from}", from.replace("<", "&lt;").replace(">", "&gt;")).replace("{time}", time)
				.replace("{content}", content);
		mWebView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
	}
}
