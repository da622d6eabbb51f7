/*
 * Keeps at most one getNoticeList call running for one circle, whose mQID also serves as the call
 * id. An empty store asks for an initial batch from the start; otherwise it asks for notices after
 * the newest stored time, and in mock mode it does nothing. A reply that fills a whole page sets
 * isMore, and onEnd then starts the next round at once, so a long backlog is drained page by page.
 * After destroy, replies are ignored and no new round starts.
 */
package com.zenrovel.neitong.verify;

import android.content.Context;
import android.content.Intent;

import com.zenrovel.fwrestnet.NetCallBack;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.Notice;
import com.zenrovel.neitong.db.NoticeDBHelper;
import com.zenrovel.neitong.model.Constant;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.RestSyncTask;
import com.zenrovel.neitong.model.share.MockShare;

import java.util.ArrayList;

/**
 * Fetches the new notices of one other circle in the background (as NoticeAct does for the current
 * one), stores them under that circle and broadcasts action_get_notice_from_web.
 */
public class NoticeGetHelper implements NetCallBack {
	private Context mContext;
	private String mQID;
	private String mMyID;
	private RestSyncTask mTask;
	private boolean isDestroyed = false;
	private boolean isMore = false;

	public NoticeGetHelper(Context context, String QID, String myID) {
		mContext = context;
		mQID = QID;
		mMyID = myID;
	}

	public void refreshData() {
		// mTask is cleared only in onEnd or destroy, so a refresh while a call runs is dropped,
		// not queued.
		if (isDestroyed || mTask != null) {
			return;
		}
		NoticeDBHelper db = new NoticeDBHelper(mContext);
		int count = db.getCount(mQID);
		long time = db.getLastTime(mQID);
		db.close();
		if (count == 0) {
			mTask = RestNetCallHelper.callNet(mContext, NetApiConfig.getNoticeList,
					NetApiConfig.getNoticeList_NetRequest(mContext, mMyID, "0", "0", String.valueOf(Constant.PAGE_COUNT_FOR_NOTICE_INIT)), mQID, this, false, false);
		} else if (!MockShare.isMock(mContext)) {
			mTask = RestNetCallHelper.callNet(mContext, NetApiConfig.getNoticeList,
					NetApiConfig.getNoticeList_NetRequest(mContext, mMyID, "" + time, "1", String.valueOf(Constant.PAGE_COUNT_FOR_NOTICE_REFRESH)), mQID, this, false,
					false);
		}
	}

	/** Stops the running call; a late answer is dropped. */
	public void destroy() {
		isDestroyed = true;
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
	}

	@Override
	public void onStart(String id) {
	}

	@Override
	public void onSuccess(String id, Object body) {
		if (isDestroyed) {
			return;
		}
		@SuppressWarnings("unchecked") ArrayList<Notice> data = (ArrayList<Notice>) body;
		// An empty reply writes nothing and sends no broadcast.
		if (data.size() > 0) {
			NoticeDBHelper db = new NoticeDBHelper(mContext);
			db.insert(data, mQID);
			db.close();
			mContext.sendBroadcast(new Intent(mContext.getString(R.string.action_get_notice_from_web)));
		}
		// a full page: there may be more newer ones
		isMore = data.size() >= 20;
	}

	@Override
	public void onEnd(String id) {
		mTask = null;
		// isMore is cleared before refreshData, which sees mTask already null and so can start the
		// next call.
		if (isMore) {
			isMore = false;
			refreshData();
		}
	}

	@Override
	public void onFailure(String id, int status, String reason) {
	}

	@Override
	public void onTimeout(String id) {
	}
}
