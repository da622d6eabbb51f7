/*
 * Keeps one process-wide centered Toast and reuses it for each message, so new text replaces the
 * current text.
 */
package com.zenrovel.neitong.model;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastManager {
	private Toast mToast;
	private static ToastManager mToastManager;
	private ToastManager(Context context){
		mToast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
	}
	
	/**
	 * The first caller's context builds the Toast, and later contexts are ignored.
	 */
	public synchronized static ToastManager getInstance(Context context) {
		if(mToastManager==null){
			mToastManager = new ToastManager(context);
		}
		return mToastManager;
	}
	
	public void showText(String text) {
		mToast.setText(text);
		mToast.show();
	}
	public void showText(int resId) {
		mToast.setText(resId);
		mToast.show();
	}
	
}
