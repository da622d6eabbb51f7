/*
 * Shows the stored notices of one group, chosen by the QID extra, in a list backed by a database
 * cursor, and pages older notices in from the network. loadDB is the single refresh path. It swaps
 * a fresh cursor into the adapter, toggles the empty-state view and decides whether the load-more
 * footer stays active. It runs at start, on the push broadcast, on resume when the shared changed
 * flag is set, after a detail screen returns RESULT_OK, and after a page of older notices is
 * inserted. onDestroy releases the cursor, the helper and the receiver, and cuts off any pending
 * page callback.
 */
package com.zenrovel.neitong.verify;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrovel.fwrestnet.NetCallBack;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.adapter.NoticeAdapter;
import com.zenrovel.neitong.data.Notice;
import com.zenrovel.neitong.db.NoticeDBHelper;
import com.zenrovel.neitong.model.Constant;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.verify.abs.AbsBaseChildAct;
import com.zenrovel.neitong.view.LoadMoreView;
import com.zenrovel.neitong.view.LoadMoreView.OnMoreListener;

import java.util.ArrayList;

public class OtherNoticeAct extends AbsBaseChildAct implements OnItemClickListener, OnMoreListener, OnClickListener {

	private ListView listview;
	private NoticeAdapter mNoticeAdapter;
	private LoadMoreView mLoadMoreView;
	private LinearLayout errorTxt;
	private NoticeDBHelper mNoticeDBHelper;
	/**
	 * Stays empty until init copies the QID extra; every load, insert and min-time query is keyed
	 * by it.
	 */
	private String mQID = "";
	private TextView title;
	/**
	 * Sent as the user id in page requests, and stamped onto a tapped notice before it is passed
	 * to the detail screen.
	 */
	private String mMyID;

	@Override
	protected int getContentView() {
		return R.layout.activity_notice_other;
	}

	@Override
	protected void onDestroy() {
		// The cursor is released before the helper is closed, and the pending callback is then
		// flagged so a late onSuccess cannot insert through the closed helper.
		try {
			mNoticeAdapter.changeCursor(null);
			mNoticeDBHelper.close();
			if (mNetCallMore != null) {
				mNetCallMore.isDataDrop = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Kept in its own try so that a failure above cannot skip unregistering the receiver.
		try {
			unregisterReceiver(mPushReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// PushDetailAct sets this flag after it stores notice content, so coming back here picks
		// up that change.
		if (BGQShare.getDataSetChanged(this)) {
			loadDB(mQID);
		}
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mNoticeDBHelper = new NoticeDBHelper(this);
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(getString(R.string.action_get_notice_from_web));
			registerReceiver(mPushReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// init uses title, errorTxt and the adapter, so initView must already have assigned them.
		mQID = getIntent().getStringExtra("QID");
		String name = getIntent().getStringExtra("QName");
		mMyID = getIntent().getStringExtra("MyId");
		loadDB(mQID);
		title.setText(name);

	}

	@Override
	protected void initView() {
		listview = (ListView) findViewById(R.id.listView);
		mLoadMoreView = (LoadMoreView) LayoutInflater.from(this).inflate(
				R.layout.list_footer_notice, null);
		listview.addFooterView(mLoadMoreView);
		listview.setOnScrollListener(mLoadMoreView);
		mLoadMoreView.setOnMoreListener(this);
		errorTxt = (LinearLayout) findViewById(R.id.errorTxt);
		findViewById(R.id.back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.titlebar_text);
		mNoticeAdapter = new NoticeAdapter(this, null, false);
		listview.setAdapter(mNoticeAdapter);
		listview.setOnItemClickListener(this);

	}

	private void loadDB(String qid) {
		try {
			Cursor cursor = mNoticeDBHelper.getCursor(qid);
			// The count is read before the cursor goes to the adapter, and it drives both the
			// empty-state view and the footer. Any exception, including a null cursor, leaves the
			// list as it was.
			int c = cursor.getCount();
			mNoticeAdapter.changeCursor(cursor);
			if (c > 0) {
				errorTxt.setVisibility(View.INVISIBLE);
			} else {
				errorTxt.setVisibility(View.VISIBLE);
			}
			// Fewer than 20 stored rows means the footer is turned off; for example, 12 rows
			// disable it while 25 enable it.
			if (c < 20) {
				mLoadMoreView.setMoreAble(false);
			} else {
				mLoadMoreView.setMoreAble(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private NetCallMore mNetCallMore;

	/**
	 * Callback for one load-more request; isDataDrop lets onDestroy detach it from the finished
	 * activity.
	 */
	private class NetCallMore implements NetCallBack {

		public boolean isDataDrop = false;
		public Context c;

		public NetCallMore(Context c) {
			this.c = c;
		}

		@Override
		public void onStart(String id) {

		}

		@Override
		public void onSuccess(String id, Object body) {
			if (!isDataDrop) {
				@SuppressWarnings("unchecked")
				ArrayList<Notice> data = (ArrayList<Notice>) body;
				// New rows are written to the database and the list is reloaded from there, so the
				// list only ever shows stored rows.
				if (data.size() > 0) {
					mNoticeDBHelper.insert(data, mQID);
					loadDB(mQID);
				}
				// A short page ends paging; for example, any page smaller than
				// PAGE_COUNT_FOR_NOTICE_MORE turns the footer off.
				if (data.size() < Constant.PAGE_COUNT_FOR_NOTICE_MORE) {
					mLoadMoreView.setMoreAble(false);
				} else {
					mLoadMoreView.setMoreAble(true);
				}
			}
		}

		@Override
		public void onEnd(String id) {
			// Runs even after isDataDrop is set, so the footer always leaves its loading state.
			mLoadMoreView.end();
		}

		@Override
		public void onFailure(String id, int status, String data) {
			// Messages are shown only while isResume is set, so errors that arrive in the
			// background stay silent.
			if (isResume) {
				ToastManager.getInstance(c).showText(data);
			}
		}

		@Override
		public void onTimeout(String id) {
			if (isResume) {
				ToastManager.getInstance(c).showText(R.string.net_call_timeout);
			}
		}
	}

	private BroadcastReceiver mPushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				loadDB(mQID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public boolean onMore(AbsListView view) {
		// Each request gets a fresh callback stored in the field, so only the latest one is
		// flagged by onDestroy.
		mNetCallMore = new NetCallMore(this);
		// The smallest stored time for this group is sent as the paging point of the request.
		long time = mNoticeDBHelper.getMinTime(mQID);
		// The boolean goes back to LoadMoreView and is true only when callNet returns a non-null
		// result.
		return RestNetCallHelper.callNet(
				this,
				NetApiConfig.getNoticeList,
				NetApiConfig.getNoticeList_NetRequest(this, mMyID,
						time+"","2", String.valueOf(Constant.PAGE_COUNT_FOR_NOTICE_MORE)), "loadmore", mNetCallMore, false, false) != null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int adapterCount = mNoticeAdapter.getCount();
		// The footer sits after the last adapter item; for example, with 20 notices a tap at
		// position 20 hits the footer and is ignored.
		if (position < adapterCount) {
			Notice n = (Notice) mNoticeAdapter.getItem(position);
			n.MyID = mMyID;
			if (n != null) {
				Intent i = new Intent(this, NoticeInformationAct.class);
				i.putExtra("notice", n);
				startActivityForResult(i, 1);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK triggers a reload; a cancelled detail screen leaves the list untouched.
		switch (resultCode) {
		case Activity.RESULT_OK:
			loadDB(mQID);
			break;

		case Activity.RESULT_CANCELED:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

}
