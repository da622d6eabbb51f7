/*
 * Shows the notice list for the current group (mQID), reading rows from NoticeDBHelper and keeping
 * them current with network pages. onResume reloads the cursor when the group or data has changed,
 * then calls refresh. refresh does an initial fetch when the table is empty, or otherwise asks for
 * rows after the latest stored time. Scrolling to the footer asks for rows before the oldest
 * stored time. Every callback inserts into the database and reloads the cursor, so the list always
 * reads from the database. The tasks, callbacks and flags are static and shared, and stopNet
 * cancels them all.
 */
package com.zenrovel.neitong.verify.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zenrovel.fwrestnet.NetCallBack;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.adapter.NoticeAdapter;
import com.zenrovel.neitong.data.Notice;
import com.zenrovel.neitong.data.OfficeQ;
import com.zenrovel.neitong.db.BgqDBHelper;
import com.zenrovel.neitong.db.NoticeDBHelper;
import com.zenrovel.neitong.model.Constant;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.RestSyncTask;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.Utils;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.model.share.MockShare;
import com.zenrovel.neitong.verify.NoticeGetHelper;
import com.zenrovel.neitong.verify.NoticeInformationAct;
import com.zenrovel.neitong.verify.QuanNoticeListAct;
import com.zenrovel.neitong.verify.abs.AbsBaseChildAct;
import com.zenrovel.neitong.view.LoadMoreView;

import java.util.ArrayList;
import java.util.Calendar;

public class NoticeAct extends AbsBaseChildAct implements View.OnClickListener, AdapterView.OnItemClickListener,
		LoadMoreView.OnMoreListener {
	/**
	 * Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
	 */
	public static final int REFRESH_GAP = 1000 * 60 * 5;

	/**
	 * The group whose notices the adapter holds; static, so a new instance's onResume compares it
	 * with the stored QID and reloads only on a change.
	 */
	private static String mQID = "";
	private NoticeDBHelper mNoticeDBHelper;
	private Calendar mCalendar;
	private long lastTime;
	private View quanNotice;
	private TextView mOtherBGQ;
	/**
	 * One helper per other group, built once by getOtherData while the list is empty; stopNet
	 * destroys and clears them, so the next getOtherData rebuilds them.
	 */
	public static ArrayList<NoticeGetHelper> mNoticeGetHelpers=new ArrayList<>();

	private static NetCallMore mNetCallMore;
	private static NetCallRefresh mNetCallRefresh;
	private static NetCallInit mNetCallInit;
	private static RestSyncTask mNetLoadmore;
	private static RestSyncTask mNetRefresh;
	private static RestSyncTask mNetInit;
	/**
	 * Set in onStart of the init and refresh callbacks and cleared in their onEnd; refresh()
	 * issues nothing while it is true, so at most one init or refresh request runs.
	 */
	private static boolean isRefreshing;
	/**
	 * True from onResume until stopNet; the push receiver ignores broadcasts while it is false.
	 */
	private static boolean msIsDataEnable = false;

	@Override
	protected int getContentView() {
		return R.layout.activity_notice;
	}


	@Override
	protected void onResume() {
		super.onResume();
		try {
			msIsDataEnable = true;
			String qid = BGQShare.getQID(this);
			// Reloads on any of four triggers: no group yet, a changed group, the shared changed
			// flag, or an empty adapter (for example a first start).
			if (null == mQID || !mQID.equals(qid) || BGQShare.getDataSetChanged(this) || mNoticeAdapter
					.getCount()
					== 0) {
				mQID = qid;
				loadDB(mQID);
			}
			if (!Utils.isToday(mCalendar, lastTime)) {
				mNoticeAdapter.notifyDataSetChanged();//每天更新一次adapter，为了更新时间.
			}
			lastTime = System.currentTimeMillis();
			// Cleared only after the check above, so later resumes do not reload again unless
			// something sets the flag anew.
			BGQShare.setDataSetChanged(this, false);
			refreshAll();
			refreshOtherNoRead();
			refreshSubTitle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// In its own try, so a failure in the reload above still lets notifications be cleared.
		try {
			JPushInterface.clearAllNotifications(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	protected void onDestroy() {
		try {
			// Detaching the cursor first closes it while the database is still open; only then is
			// the helper closed.
			mNoticeAdapter.changeCursor(null);
			mNoticeDBHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			stopNet();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			unregisterReceiver(mPushReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Static and synchronized, so it can be called without an instance and does not interleave
	 * with the synchronized refresh paths.
	 */
	public static synchronized void stopNet() {
		try {
			msIsDataEnable = false;
			isRefreshing = false;
			if (mNetRefresh != null) {
				mNetRefresh.cancel(true);
				mNetRefresh = null;
			}
			if (mNetInit != null) {
				mNetInit.cancel(true);
				mNetInit = null;
			}
			if (mNetLoadmore != null) {
				mNetLoadmore.cancel(true);
				mNetLoadmore = null;
			}

			if (mNetCallMore != null) {
				// A cancelled request may still deliver a body; isDataDrop makes that callback
				// skip the insert and reload.
				mNetCallMore.isDataDrop = true;
				mNetCallMore = null;
			}
			if (mNetCallInit != null) {
				mNetCallInit.isDataDrop = true;
				mNetCallInit = null;
			}
			if (mNetCallRefresh != null) {
				mNetCallRefresh.isDataDrop = true;
				mNetCallRefresh = null;
			}

			if(mNoticeGetHelpers!=null){
				for(NoticeGetHelper n:mNoticeGetHelpers){
					n.destroy();
				}
				mNoticeGetHelpers.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshAll() {
		refresh(mQID, false);
		getOtherData();
	}

	/**
	 * The helper list is built only when empty, so group changes are not picked up until stopNet
	 * clears it; every call still refreshes each helper.
	 */
	private synchronized void getOtherData() {
		if(mNoticeGetHelpers.size()==0) {
			BgqDBHelper bd = new BgqDBHelper(this);
			ArrayList<OfficeQ> os = bd.getAllList();
			bd.close();

			for (OfficeQ o : os) {
				if (!mQID.equals(o.QID)) {
					NoticeGetHelper n = new NoticeGetHelper(this, o.QID, o.myID);
					mNoticeGetHelpers.add(n);
				}
			}
		}

		for(NoticeGetHelper n:mNoticeGetHelpers){
			n.refreshData();
		}
	}

	private void refreshOtherNoRead() {
		int count = mNoticeDBHelper.getOtherNoReadCount(BGQShare.getQID(this));
		if (count > 0) {
			String num;
			// Caps the badge text: 150 unread shows "99+", 7 shows "7".
			if (count > 99) {
				num = "99+";
			} else {
				num = "" + count;
			}
			mOtherBGQ.setText(num);
			mOtherBGQ.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the badge's layout space, so the header does not shift when the
			// count returns to zero.
			mOtherBGQ.setText(null);
			mOtherBGQ.setVisibility(View.INVISIBLE);
		}
	}

	private void refreshSubTitle() {
		BgqDBHelper bd = new BgqDBHelper(this);
		int bgqCount = bd.getCount();
		bd.close();
		// The group-wide entry is shown only when more than one group is stored.
		if (bgqCount > 1) {
			quanNotice.setVisibility(View.VISIBLE);
		} else {
			quanNotice.setVisibility(View.GONE);
		}
	}

	private BroadcastReceiver mPushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (msIsDataEnable) {
					String action = intent.getAction();
					if (context.getString(R.string.action_receiver_notice).equals(action)) {
						refreshAll();
					} else if (context.getString(R.string.action_get_notice_from_web).equals(action)) {
						refreshOtherNoRead();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void init(Bundle savedInstanceState) {

		mCalendar = Calendar.getInstance();
		lastTime = System.currentTimeMillis();

		mNoticeDBHelper = new NoticeDBHelper(this);

		try {
			IntentFilter filter = new IntentFilter(getString(R.string.action_receiver_notice));
			filter.addAction(getString(R.string.action_get_notice_from_web));
			// Registered here and unregistered in onDestroy; both sides are wrapped so a failed
			// registration does not break setup or teardown.
			registerReceiver(mPushReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ListView listview;
	private View refresh;
	private View progress;
	private LinearLayout errorTxt;
	private LoadMoreView mLoadMoreView;
	private NoticeAdapter mNoticeAdapter;

	@Override
	protected void initView() {
		refresh = findViewById(R.id.refresh);
		refresh.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listView);
		// The footer is added as a footer view and as the scroll listener, so reaching the list
		// end calls onMore.
		mLoadMoreView = (LoadMoreView) LayoutInflater.from(this).inflate(R.layout.list_footer_notice, null);
		listview.addFooterView(mLoadMoreView);
		listview.setOnScrollListener(mLoadMoreView);
		mLoadMoreView.setOnMoreListener(this);
		progress = findViewById(R.id.refreshProgress);

		errorTxt = (LinearLayout) findViewById(R.id.errorTxt);

		// Starts with no cursor; loadDB supplies and replaces it.
		mNoticeAdapter = new NoticeAdapter(this, null, false);
		listview.setAdapter(mNoticeAdapter);
		listview.setOnItemClickListener(this);

		mLoadMoreView.setMoreAble(true);


		quanNotice = findViewById(R.id.quan_notice);
		quanNotice.setOnClickListener(this);

		mOtherBGQ = (TextView) findViewById(R.id.other_bgq_noread_count);
	}

	private void loadDB(String qid) {
		try {
			Cursor cursor = mNoticeDBHelper.getCursor(qid);
			int c = cursor.getCount();
			mNoticeAdapter.changeCursor(cursor);
			// Fewer than 20 stored rows turns off load-more. For example 12 rows gives false, and
			// 20 or more gives true.
			if (c < 20) {
				mLoadMoreView.setMoreAble(false);
			} else {
				mLoadMoreView.setMoreAble(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.refresh) {
			// A manual refresh is ignored while a load-more request is running, so the two
			// requests never overlap.
			if (!mLoadMoreView.isLoading()) {
				refresh(mQID, true);
			}
		} else if (v.getId() == R.id.quan_notice) {
			Intent intent = new Intent(this, QuanNoticeListAct.class);
			startActivity(intent);
		}
	}

	/**
	 * An empty table sends "0", "0" with the init page size. Otherwise it sends the latest stored
	 * time, "1" and the refresh page size. isFromUser is true only from the refresh button.
	 */
	private synchronized void refresh(String QID, boolean isFromUser) {
		if (!isRefreshing) {
			int count = mNoticeDBHelper.getCount(QID);
			if (count == 0) {
				mNetCallInit = new NetCallInit(this);
				mNetInit = RestNetCallHelper.callNet(this, NetApiConfig.getNoticeList, NetApiConfig
						.getNoticeList_NetRequest(this, BGQShare.getMyID(this), "0", "0", String.valueOf(Constant.PAGE_COUNT_FOR_NOTICE_INIT)), "init",
						mNetCallInit, false, true);
			} else {
				if(MockShare.isMock(this)){

				}else{
					mNetCallRefresh = new NetCallRefresh(this);
					long time = mNoticeDBHelper.getLastTime(QID);
					mNetRefresh = RestNetCallHelper.callNet(this, NetApiConfig.getNoticeList, NetApiConfig
							.getNoticeList_NetRequest(this, BGQShare.getMyID(this), "" + time, "1", String.valueOf(Constant.PAGE_COUNT_FOR_NOTICE_REFRESH)),
							"refresh", mNetCallRefresh, false, isFromUser);
				}
			}
		}
	}


	@Override
	public boolean onMore(AbsListView view) {
		// A load-more runs only while the refresh progress is hidden and starts from the oldest
		// stored time. Returning true when a task was created tells LoadMoreView that loading
		// began.
		if (progress.getVisibility()!=View.VISIBLE) {
			mNetCallMore = new NetCallMore(this);
			long time = mNoticeDBHelper.getMinTime(mQID);
			mNetLoadmore = RestNetCallHelper.callNet(this, NetApiConfig.getNoticeList, NetApiConfig
					.getNoticeList_NetRequest(this, BGQShare.getMyID(this), "" + time, "2", String.valueOf(Constant.PAGE_COUNT_FOR_NOTICE_MORE)), "loadmore",
					mNetCallMore, false, false);
			if (mNetLoadmore != null) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int adapterCount = mNoticeAdapter.getCount();
		// Positions at or past the adapter count belong to the footer view, which is not a notice.
		if (position < adapterCount) {
			Notice n = mNoticeAdapter.getItem(position);
			n.MyID = BGQShare.getMyID(this);
			if (n != null) {
				Intent i = new Intent(this, NoticeInformationAct.class);
				i.putExtra("notice", n);
				startActivity(i);
			}
		}
	}


	/**
	 * Callbacks for the newer-rows request. A full page makes onEnd issue another refresh from the
	 * new latest time, chaining until a short page arrives.
	 */
	private class NetCallRefresh implements NetCallBack {
		public boolean isDataDrop = false;
		public boolean isRefreshEnd = true;
		public Context c;

		public NetCallRefresh(Context c) {
			this.c = c;
		}

		@Override
		public void onStart(String id) {
			errorTxt.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.INVISIBLE);
			// Reset at the start so a failed or timed-out call ends the chain in onEnd.
			isRefreshEnd = true;
			isRefreshing = true;
		}

		@Override
		public void onSuccess(String id, Object body) {
			if (!isDataDrop) {
				@SuppressWarnings("unchecked") ArrayList<Notice> data = (ArrayList<Notice>) body;
				if (data.size() > 0) {
					mNoticeDBHelper.insert(data, mQID);
					loadDB(mQID);
					listview.setSelection(0);
				}

				// With a refresh page size of N, receiving N rows sets false and triggers another
				// round; receiving N-1 ends the chain.
				if (data.size() >= Constant.PAGE_COUNT_FOR_NOTICE_REFRESH) {
					isRefreshEnd = false;
				} else {
					isRefreshEnd = true;
				}
			}
		}

		@Override
		public void onEnd(String id) {
			// Cleared before chaining, because refresh() does nothing while isRefreshing is true.
			isRefreshing = false;
			if (isRefreshEnd) {
				progress.setVisibility(View.GONE);
				refresh.setVisibility(View.VISIBLE);
			} else {
				isRefreshEnd = true;
				refresh(mQID, false);
			}
		}

		@Override
		public void onFailure(String id, int status, String reason) {
			// isResume is checked so toasts appear only while this screen is in the foreground.
			if (isResume) {
				ToastManager.getInstance(c).showText(reason);
			}
		}

		@Override
		public void onTimeout(String id) {
			if (isResume) {
				ToastManager.getInstance(c).showText(R.string.net_call_timeout);
			}
		}
	}

	/**
	 * Callbacks for the first fetch into an empty table; whether the page was full decides if
	 * load-more stays enabled.
	 */
	private class NetCallInit implements NetCallBack {
		public boolean isDataDrop = false;
		public Context c;

		public NetCallInit(Context c) {
			this.c = c;
		}

		@Override
		public void onStart(String id) {
			errorTxt.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.INVISIBLE);
			isRefreshing = true;
		}

		@Override
		public void onSuccess(String id, Object body) {
			if (!isDataDrop) {
				@SuppressWarnings("unchecked") ArrayList<Notice> data = (ArrayList<Notice>) body;
				if (data.size() > 0) {
					mNoticeDBHelper.insert(data, mQID);
					loadDB(mQID);
					listview.setSelection(0);
				}
				if (data.size() < Constant.PAGE_COUNT_FOR_NOTICE_INIT) {
					mLoadMoreView.setMoreAble(false);
				} else {
					mLoadMoreView.setMoreAble(true);
				}
			}
		}

		@Override
		public void onEnd(String id) {
			isRefreshing = false;
			progress.setVisibility(View.GONE);
			refresh.setVisibility(View.VISIBLE);
			// An empty list after the call (from a failure or an empty reply) shows the error text
			// in place of the list.
			if (mNoticeAdapter.getCount() == 0) {
				errorTxt.setVisibility(View.VISIBLE);
			} else {
				errorTxt.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onFailure(String id, int status, String reason) {
			if (isResume) {
				ToastManager.getInstance(c).showText(reason);
			}
		}

		@Override
		public void onTimeout(String id) {
			if (isResume) {
				ToastManager.getInstance(c).showText(R.string.net_call_timeout);
			}
		}
	}

	/**
	 * Callbacks for older pages; the footer's own loading state replaces the refresh progress
	 * views.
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
				@SuppressWarnings("unchecked") ArrayList<Notice> data = (ArrayList<Notice>) body;
				if (data.size() > 0) {
					mNoticeDBHelper.insert(data, mQID);
					loadDB(mQID);
				}
				// A short page, for example N-1 rows with page size N, means nothing older
				// remains, so load-more is turned off.
				if (data.size() < Constant.PAGE_COUNT_FOR_NOTICE_MORE) {
					mLoadMoreView.setMoreAble(false);
				} else {
					mLoadMoreView.setMoreAble(true);
				}
			}
		}

		@Override
		public void onEnd(String id) {
			// Called on every outcome so the footer always leaves its loading state.
			mLoadMoreView.end();
		}

		@Override
		public void onFailure(String id, int status, String reason) {
			if (isResume) {
				ToastManager.getInstance(c).showText(reason);
			}
		}

		@Override
		public void onTimeout(String id) {
			if (isResume) {
				ToastManager.getInstance(c).showText(R.string.net_call_timeout);
			}
		}
	}


}
