/*
 * Lets the user drag a view hosted by a WindowManager. Each move sets the window position to where
 * the last drag ended plus the finger's raw offset since touch-down. setWindowParam must be called
 * before the first touch.
 */
package com.zenrovel.neitong.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zenrovel.jibangong.R;

public class FloatView extends LinearLayout {
	private WindowManager wm;
	private WindowManager.LayoutParams wmParams;
	private float mTouchStartX;
	private float mTouchStartY;
	private float x;
	private float y;
	private int xx;
	private int yy;

	public FloatView(Context context) {
		super(context);
		View v = LayoutInflater.from(context).inflate(R.layout.toast, null);
		this.addView(v);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		x = event.getRawX();
		y = event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchStartX = event.getRawX();
			mTouchStartY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;

		case MotionEvent.ACTION_UP:
			xx = wmParams.x;
			yy = wmParams.y;
			mTouchStartY = mTouchStartX = 0;
			break;
		}
		// Returning true claims the down event, so the move and up events keep arriving here.
		return true;
	}

	private void updateViewPosition() {
		// Example: xx = 100, touch-down at rawX 50, finger now at rawX 80, gives wmParams.x = 130.
		wmParams.x = xx + (int) (x - mTouchStartX);
		wmParams.y = yy + (int) (y - mTouchStartY);
		wm.updateViewLayout(this, wmParams);
	}

	public void setWindowParam(WindowManager mWindowManager, WindowManager.LayoutParams param) {
		this.wm = mWindowManager;
		this.wmParams = param;
	}
}
