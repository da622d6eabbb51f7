package com.zenrovel.neitong.verify;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.adapter.NoticeOfficeAdapter;
import com.zenrovel.neitong.data.Message;
import com.zenrovel.neitong.model.Constant;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;
import com.zenrovel.neitong.view.LoadMoreView;

import java.util.ArrayList;

/**
 * 已发通知：getMessageList 按页（从 1 起，每页 20 条）取我发出的通知，点一条看详情，
 * new_notice 写新通知；返回 RESULT_OK 时从第一页重新加载。
 */
public class MobileOfficeHighNoticeAct extends AbsBaseAct implements LoadMoreView.OnMoreListener,
		AdapterView.OnItemClickListener {
	private ListView mListView;
	private View mEmpty;
	private LoadMoreView mLoadMoreView;
	private NoticeOfficeAdapter mAdapter;
	/** 已加载到的页 */
	private int mPage;

	@Override
	protected int getContentView() {
		return R.layout.activity_mobile_office_high_notice;
	}

	@Override
	protected void initView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.new_notice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MobileOfficeHighNoticeAct.this, NewOfficeNoticeAct.class), 1);
			}
		});
		mEmpty = findViewById(R.id.errorTxt);
		mListView = (ListView) findViewById(R.id.listView);
		mLoadMoreView = (LoadMoreView) LayoutInflater.from(this).inflate(R.layout.list_footer_notice, null);
		mListView.addFooterView(mLoadMoreView);
		mListView.setOnScrollListener(mLoadMoreView);
		mLoadMoreView.setOnMoreListener(this);
		// Paging stays off until the first page shows whether a full page came back.
		mLoadMoreView.setMoreAble(false);
		mAdapter = new NoticeOfficeAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		load(1);
	}

	private void load(int page) {
		RestNetCallHelper.callNet(this, NetApiConfig.getMessageList,
				NetApiConfig.getMessageList_NetRequest(this, "" + page), "" + page, this);
	}

	@Override
	public boolean onMore(AbsListView view) {
		// A null task from callNet means no request started; returning false then makes
		// LoadMoreView drop its loading state itself.
		return RestNetCallHelper.callNet(this, NetApiConfig.getMessageList,
				NetApiConfig.getMessageList_NetRequest(this, "" + (mPage + 1)), "" + (mPage + 1), this,
				false, false) != null;
	}

	@Override
	public void onSuccess(String id, Object body) {
		@SuppressWarnings("unchecked")
		ArrayList<Message> data = (ArrayList<Message>) body;
		mPage = Integer.parseInt(id);
		if (mPage == 1) {
			mAdapter.setData(data);
		} else {
			mAdapter.addData(data);
		}
		mAdapter.notifyDataSetChanged();
		// Only a full page allows another one: if Constant.PAGE_COUNT_FOR_MSG is 20, a page of 20
		// keeps paging on and a page of 7 turns it off.
		mLoadMoreView.setMoreAble(data.size() >= Constant.PAGE_COUNT_FOR_MSG);
		mEmpty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onEnd(String id) {
		mLoadMoreView.end();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the adapter count belong to the footer, which must not open a
		// detail screen.
		if (position < mAdapter.getCount()) {
			Intent i = new Intent(this, MobileNoticeInformationAct.class);
			i.putExtra(MobileNoticeInformationAct.EXTRA_DATA, mAdapter.getItem(position));
			startActivityForResult(i, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			load(1);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
