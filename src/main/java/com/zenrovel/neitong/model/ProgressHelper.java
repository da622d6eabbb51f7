/*
 * Shows a full-screen, focusable popup that displays a text message while work is in progress. The
 * view and popup are built once in the constructor and reused: showText sets the message and shows
 * the popup centred on the parent, and hidden dismisses it.
 */
package com.zenrovel.neitong.model;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrovel.jibangong.R;

/**
 * 加载中的覆层
 * 
 */
public class ProgressHelper implements View.OnKeyListener {

	private PopupWindow popupWindow;
	private View root;
	private TextView textView;
	
	public ProgressHelper(Context c) {
		root = LayoutInflater.from(c).inflate(R.layout.progress_overlay, null);
		textView = (TextView)root.findViewById(R.id.text);
		popupWindow = new PopupWindow(root, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);
		// The popup is given an empty BitmapDrawable as its background.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		root.setOnKeyListener(this);
	}

	public void showText(View parent, String text) {
		textView.setText(text);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	public void hidden() {
		// The isShowing check means calling hidden when nothing is displayed does nothing.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	// Swallows all key events while the overlay is shown
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return true;
	}

}
