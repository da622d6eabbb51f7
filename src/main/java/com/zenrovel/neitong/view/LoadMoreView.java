/*
 * Acts as both the list's scroll listener and its footer. more() is the one entry for both
 * triggers: it sets loading, shows the progress and calls onMore, and end() or a false return
 * resets it. show() derives visibility and label from the two flags moreAble and loading, so every
 * flag change must be followed by it.
 */
package com.zenrovel.neitong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.jibangong.R;

/**
 * Footer of the notice lists (root of list_footer_notice). When it scrolls into view (once per list
 * size), or is clicked, it asks its OnMoreListener for the next page and shows "loading" until end().
 */
public class LoadMoreView extends LinearLayout implements AbsListView.OnScrollListener, View.OnClickListener {

	/** Starts loading the next page; returns true if a request was started. */
	public interface OnMoreListener {
		boolean onMore(AbsListView view);
	}

	private OnMoreListener mOnMoreListener;
	private boolean moreAble = true;
	private boolean loading = false;
	private View mFooter;
	private View mProgress;
	private TextView mText;
	/**
	 * Remembered from onScroll for the click path, which is given no list of its own.
	 */
	private AbsListView mListView;
	/** item count at the last automatic try, so a failed page is not asked for again on every layout */
	private int mTriedCount = -1;

	public LoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooter = findViewById(R.id.footer);
		mProgress = findViewById(R.id.loadmore_progress);
		mText = (TextView) findViewById(R.id.loadmore);
		setOnClickListener(this);
		// Sets the starting label and visibility from the default flags.
		show();
	}

	public void setOnMoreListener(OnMoreListener l) {
		mOnMoreListener = l;
	}

	/** Off: the footer's content is hidden and no page is asked for. */
	public void setMoreAble(boolean b) {
		moreAble = b;
		show();
	}

	public boolean isLoading() {
		return loading;
	}

	/** The page has arrived or failed: back to idle. */
	public void end() {
		loading = false;
		show();
	}

	private void more(AbsListView view) {
		if (!moreAble || loading) {
			return;
		}
		// set before the call: with no network the listener's onEnd (end()) runs inside onMore
		loading = true;
		show();
		if (!mOnMoreListener.onMore(view)) {
			// A false return means no request started, so nothing else would ever call end.
			end();
		}
	}

	private void show() {
		mFooter.setVisibility(moreAble ? View.VISIBLE : View.GONE);
		mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mText.setText(loading ? R.string.loading : R.string.load_more_text);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mListView = view;
		// the footer itself is the last item; a list holding only the footer has nothing to page from
		if (totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount != mTriedCount && moreAble && !loading) {
			// Recorded before the call so later layouts at the same item count do not retry: after
			// a failed page at 21 items, only a click or a change in list size asks again.
			mTriedCount = totalItemCount;
			more(view);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onClick(View v) {
		more(mListView);
	}
}
