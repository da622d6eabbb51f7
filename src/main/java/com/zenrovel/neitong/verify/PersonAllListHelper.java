/*
 * Drives the all-contacts tab. It keeps only person entries, feeds them to the list adapter and
 * builds a letter index bar from their acronyms. alphaIndexer maps each index letter to the list
 * position where that letter starts, and touching a letter jumps there while a floating overlay
 * shows the letter. The overlay is a separate window added in initView and removed in destroy, and
 * a Handler hides it 300 ms after the touch ends. initView must run before init and setData, which
 * use its views.
 */
package com.zenrovel.neitong.verify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.adapter.PersonAllAdapter;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.model.ImageLoaderHm;
import com.zenrovel.neitong.view.LetterListView;
import com.zenrovel.neitong.view.LetterListView.OnTouchingLetterChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class PersonAllListHelper implements OnTouchingLetterChangedListener, OnScrollListener, Callback {

	/**
	 * Maps each letter to its first list position; initCharacter fills it and every index touch
	 * reads it.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private ListView mListAll;
	private LetterListView mLetterListView;
	private PersonAllAdapter mPersonAllAdapter;
	private TextView mOverlayText;
	private View mContent;
	private View mOverlay;
	private WindowManager windowManager;
	private Activity mAct;
	/**
	 * Uses this class as its callback, so message 0 reaches handleMessage, which hides the
	 * overlay.
	 */
	private Handler mHandler = new Handler(this);
	private TextView mCountText;

	public PersonAllListHelper(Activity act) {
		mAct = act;
		alphaIndexer = new HashMap<String, Integer>();
	}

	public void initView() {
		mContent = mAct.findViewById(R.id.tab_right);
		mCountText = (TextView) mAct.findViewById(R.id.countText);
		mListAll = (ListView) mAct.findViewById(R.id.listViewAll);
		mLetterListView = (LetterListView) mAct.findViewById(R.id.letterListView);
		mListAll.setSelector(R.drawable.list_selector_background);
		mListAll.setOnScrollListener(this);
		initOverlay();
	}

	public void init(ImageLoaderHm<View> mImageLoader) {
		mPersonAllAdapter = new PersonAllAdapter(mAct, mImageLoader);
		mListAll.setAdapter(mPersonAllAdapter);
		mLetterListView.setOnTouchingLetterChangedListener(this);
	}

	/**
	 * Entries of any other type are dropped, and the count text shows only the number of persons.
	 */
	public void setData(ArrayList<ContactData> ps) {
		ArrayList<ContactData> newPs = new ArrayList<ContactData>();
		for (int i = 0; i < ps.size(); i++) {
			if (ps.get(i).type == ContactData.TYPE_PERSON) {
				newPs.add(ps.get(i));
			}
		}

		mPersonAllAdapter.setData(newPs);
		mListAll.setAdapter(mPersonAllAdapter);
		initCharacter(newPs);
		String text = mAct.getResources().getString(R.string.home_all_count_tip, newPs.size());
		mCountText.setText(text);
	}

	public void hidden() {
		mContent.setVisibility(View.INVISIBLE);
	}

	public void show() {
		mLetterListView.setVisibility(View.VISIBLE);
		mContent.setVisibility(View.VISIBLE);
	}

	private void initCharacter(ArrayList<ContactData> datas) {
		ArrayList<String> array = new ArrayList<String>();
		for (int i = 0; i < datas.size(); i++) {
			String currentStr = getAlpha(datas.get(i).acronym);
			// The first row is compared against a space, which getAlpha never returns, so the
			// first row always starts a group.
			String previousStr = (i - 1) >= 0 ? getAlpha(datas.get(i - 1).acronym) : " ";
			// Only changes between neighbours add entries, so the list must already be grouped by
			// first letter. For example, acronyms ab, ac, bd, 3x give A at 0, B at 2 and # at 3.
			if (!previousStr.equals(currentStr)) {
				String name = getAlpha(datas.get(i).acronym);
				alphaIndexer.put(name, i);
				array.add(name);
			}
		}
		mLetterListView.setABC(array);
	}

	private void initOverlay() {
		mOverlay = LayoutInflater.from(mAct).inflate(R.layout.view_overlay, null);
		mOverlayText = (TextView) mOverlay.findViewById(R.id.overlay);
		mOverlay.setVisibility(View.INVISIBLE);
		// The overlay is neither focusable nor touchable, so it never takes input away from the
		// list beneath it.
		LayoutParams lp = new LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.RIGHT;
		windowManager = (WindowManager) mAct.getSystemService(Context.WINDOW_SERVICE);
		// This window must be paired with destroy, which removes it.
		windowManager.addView(mOverlay, lp);
	}

	public void destroy() {
		try {
			windowManager.removeView(mOverlay);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Drops any pending hide so the overlay stays up while the finger moves between letters.
		mHandler.removeMessages(0);
		// A letter with no entry still shows in the overlay but does not move the list.
		if (alphaIndexer.get(s) != null) {
			int position = alphaIndexer.get(s);
			mListAll.setSelection(position);
		}
		mOverlayText.setText(s);
		mOverlay.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCancel() {
		mHandler.removeMessages(0);
		// Hiding waits 300 ms, and a new touch within that time cancels it.
		mHandler.sendEmptyMessageDelayed(0, 300);
	}

	@Override
	public boolean handleMessage(Message msg) {
		mOverlay.setVisibility(View.INVISIBLE);
		return true;
	}

	@SuppressLint("DefaultLocale")
	private String getAlpha(String str) {
		// Null, blank and non-letter starts all map to #; for example, " zhang" gives Z and "3x"
		// gives #.
		if (str == null) {
			return "#";
		}

		if (str.trim().length() == 0) {
			return "#";
		}

		char c = str.trim().substring(0, 1).charAt(0);
		// 正则表达式，判断首字母是否是英文字母
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The count text is visible only while the list is moving.
		if (scrollState == SCROLL_STATE_IDLE) {
			mCountText.setVisibility(View.INVISIBLE);
		} else {
			mCountText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
