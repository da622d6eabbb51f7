/*
 * updateIcon chooses the right-hand drawable from focus and length and runs after every text and
 * focus change; onTouchEvent clears the text when a tap is lifted over that icon.
 */
package com.zenrovel.neitong.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zenrovel.jibangong.R;

/**
 * EditText with a clear icon at its right end, shown while it is focused and not empty. A tap on
 * the icon empties the text, which the text watchers see as any other change.
 */
public class ClearableEditText extends EditText {

	private Drawable mClear;

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mClear = getResources().getDrawable(R.drawable.input_edit_delete);
		// Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
		// draws each drawable with the bounds it already has.
		mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
		updateIcon();
	}

	// The left, top and bottom drawables from XML are kept; only the right one is switched.
	private void updateIcon() {
		// The super constructor sets text before mClear exists.
		if (mClear == null) {
			return;
		}
		Drawable[] d = getCompoundDrawables();
		Drawable right = (isFocused() && length() > 0) ? mClear : null;
		// Drawables are replaced only on a change, which avoids a relayout on every keystroke.
		if (d[2] != right) {
			setCompoundDrawables(d[0], d[1], right, d[3]);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area is the icon's width left of the right padding: a 200 px wide view with 10
		// px padding and a 40 px icon clears for x at or past 150.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - mClear.getBounds().width()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
