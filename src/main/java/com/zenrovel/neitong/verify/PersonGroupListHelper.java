/*
 * Runs the grouped-contacts tab. It fills a list adapter with the given entries, shows a count
 * supplied by the caller, and shows or hides the tab container. The count label appears during
 * scrolling only after setHead(true); otherwise it stays hidden. initView must run before init and
 * setData.
 */
package com.zenrovel.neitong.verify;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.adapter.PersonGroupAdapter;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.model.ImageLoaderHm;

import java.util.ArrayList;

public class PersonGroupListHelper implements OnScrollListener {

	private ListView mListGroup;
	private PersonGroupAdapter mPersonGroupAdapter;
	private View mContent;
	private Activity mAct;
	/**
	 * Set through setHead; while it is false, the scroll handler always hides the count label.
	 */
	private boolean mIsHead;
	private TextView countTextRight;

	public PersonGroupListHelper(Activity act) {
		mAct = act;
	}

	public void initView() {
		mContent = mAct.findViewById(R.id.tab_left);
		countTextRight = (TextView) mAct.findViewById(R.id.countTextRight);
		mListGroup = (ListView) mAct.findViewById(R.id.listViewGroup);
		mListGroup.setOnScrollListener(this);
	}

	public void init(ImageLoaderHm<View> mImageLoader) {
		mPersonGroupAdapter = new PersonGroupAdapter(mAct, mImageLoader);
		mListGroup.setAdapter(mPersonGroupAdapter);
	}

	public void setData(ArrayList<ContactData> ds, long count) {
		mPersonGroupAdapter.setData(ds);
		mListGroup.setAdapter(mPersonGroupAdapter);

		// The count comes from the caller rather than from ds.size(), so it can differ from the
		// number of rows listed.
		String text = mAct.getResources().getString(R.string.home_all_count_tip, count);
		countTextRight.setText(text);
	}

	public void hidden() {
		mContent.setVisibility(View.INVISIBLE);
	}

	public void show() {
		mContent.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With mIsHead true, the label shows while the list moves and hides once it is idle.
		if (mIsHead) {

			if (scrollState == SCROLL_STATE_IDLE) {
				countTextRight.setVisibility(View.INVISIBLE);
			} else {
				countTextRight.setVisibility(View.VISIBLE);
			}
		} else {
			countTextRight.setVisibility(View.INVISIBLE);
		}
	}

	public void setHead(boolean b) {
		mIsHead = b;
	}
}
