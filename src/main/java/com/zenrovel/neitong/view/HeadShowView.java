/*
 * Shows a contact's head photo in a full-screen popup that a tap anywhere or the back key closes.
 * Each show() call makes a new ImageLoaderHm and opens the popup. It loads the large image, then
 * falls back to the small one, then to a placeholder chosen by sex. Closing the popup stops the
 * current loader.
 */
package com.zenrovel.neitong.view;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.model.ImageLoaderHm;

public class HeadShowView implements OnClickListener, OnKeyListener {
	private PopupWindow pop;
	private View view;
	private Context mContext;
	private ImageView head;
	private ImageLoaderHm<ImageView> mImageLoader;

	public HeadShowView(Context mContext) {
		super();
		this.mContext = mContext;
		init();
	}

	private void init() {
		view = LayoutInflater.from(mContext).inflate(R.layout.toast_head_show, null);
		head = (ImageView) view.findViewById(R.id.head);
		view.setOnClickListener(this);
		view.setOnKeyListener(this);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
	}

	@Override
	public void onClick(View v) {
		hidden();
	}

	public void show(String small_url,String large_url, int sex) {
		mImageLoader = new ImageLoaderHm<ImageView>(mContext, -1);
		pop.showAtLocation(view, Gravity.CENTER, 0, 0);
		// The && short-circuits, so the small URL is requested only when the large one returns
		// false. The placeholder is set only when both return false.
		if (!mImageLoader.DisplayImage(large_url, head, false)&&!mImageLoader.DisplayImage(small_url, head, false)) {
			if (sex == ContactData.SEX_MALE)
				head.setImageResource(R.drawable.detail_head_boy);
			else
				head.setImageResource(R.drawable.detail_head_girl);
		}
		// Requests the large image once more after the fallback chain, whatever the earlier
		// results were.
		mImageLoader.DisplayImage(large_url, head, false);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hidden();
			return true;
		} else
			return false;

	}

	private void hidden() {
		pop.dismiss();
		// Null until the first show(), so closing before any show only dismisses the popup.
		if (mImageLoader != null)
			mImageLoader.stop();
	}

}
