/*
 * Shows a full-screen, transparent overlay popup built from a layout resource, and closes it on
 * the first touch. The constructor inflates the layout and pads the given LinearLayout down by the
 * status bar height. After that, show and hidden open and close the popup.
 */
package com.zenrovel.neitong.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ShowGuidePage implements View.OnTouchListener{
	private View root;
	private PopupWindow popupWindow;
	private TextView textView;
	private LinearLayout mLinearLayout;
	private Context mContext;
	public ShowGuidePage(Context context,int resId,int textviewId,int linearlayoutId) {
		mContext = context;
        root = LayoutInflater.from(context).inflate(resId, null);
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup is focusable, so it takes input while it is open.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        textView = (TextView) root.findViewById(textviewId);
        mLinearLayout = (LinearLayout) root.findViewById(linearlayoutId);
        // The padding is measured once, at construction, from the window's visible frame at that
        // moment.
        mLinearLayout.setPadding(0, getStatusBarHeight(), 0, 0);
			
        root.setOnTouchListener(this);
	}
	
	/** 获取状态栏高度 **/
    private int getStatusBarHeight() {
        Rect frame = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }
	public void show(){
		try {
			// The text view only serves as an anchor for the window token; any failure is
			// swallowed, so show silently does nothing.
			popupWindow.showAtLocation(textView, Gravity.CENTER,
					0, 0);
		} catch (Exception e) {}
	}
	public void hidden(){
		// The isShowing check makes repeated calls harmless.
		if (popupWindow.isShowing()) {
        	popupWindow.dismiss();
        }
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch closes the overlay, and returning false leaves the event unconsumed.
		hidden();
		return false;
	}
}
