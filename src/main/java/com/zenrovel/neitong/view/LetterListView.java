/*
 * setABC supplies the letters, onDraw spaces them evenly over the height, and onTouchEvent maps
 * the touch's y to a slot index, kept in mChoose so the listener hears only changes. The listener
 * is optional.
 */
package com.zenrovel.neitong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Vertical letter index. Touching or sliding over it reports the letter under the finger once per
 * change; lifting the finger reports onCancel.
 */
public class LetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);

		void onCancel();
	}

	private ArrayList<String> mABC = new ArrayList<String>();
	private OnTouchingLetterChangedListener mListener;
	/**
	 * -1 means no letter is held; it is reset on every lift, so touching the same letter again
	 * reports it again.
	 */
	private int mChoose = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
		mListener = l;
	}

	public void setABC(ArrayList<String> letters) {
		mABC = letters;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = mABC.size();
		if (n == 0) {
			return;
		}
		float h = (float) getHeight() / n;
		mPaint.setColor(Color.DKGRAY);
		// Text is capped at 12 sp but shrinks to the slot height when there are many letters.
		mPaint.setTextSize(Math.min(h, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics())));
		for (int i = 0; i < n; i++) {
			String s = mABC.get(i);
			float x = (getWidth() - mPaint.measureText(s)) / 2;
			// The baseline sits half a text size below the slot middle: slot height 30 and text
			// size 20 put letter 2 at 60 + 25 = 85.
			canvas.drawText(s, x, h * i + (h + mPaint.getTextSize()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			if (mListener != null) {
				mListener.onCancel();
			}
		} else if (mABC.size() > 0 && getHeight() > 0) {
			int i = (int) (event.getY() / getHeight() * mABC.size());
			// Clamped because a slide can leave the view: in a 500 px view with 26 letters, y =
			// -50 gives -2, clamped to 0, and y = 500 gives 26, clamped to 25.
			i = Math.max(0, Math.min(mABC.size() - 1, i));
			if (i != mChoose) {
				mChoose = i;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(mABC.get(i));
				}
			}
		}
		// Always consuming keeps the move and up events coming to this view.
		return true;
	}
}
