/*
 * Shows a contact's name, department, position and photo in a full-screen popup, with actions to
 * call, send a message or open a detail screen. The constructor inflates the layout once and
 * registers this object for clicks and keys. Each show() call fills the same views and stores the
 * phone and ID that later clicks use. Any click on a wired view, or the back key, dismisses the
 * popup.
 */
package com.zenrovel.neitong.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.model.ContactTools;
import com.zenrovel.neitong.model.ImageLoaderHm;
import com.zenrovel.neitong.verify.DetailAct;

public class ContactShowView implements OnClickListener, OnKeyListener {
	private PopupWindow pop;
	private View view;
	private Animation mAnimation;
	private Context mContext;
	/**
	 * Set by show() and read by the call, message and detail actions; null until show() has run.
	 */
	private String mPhone;
	private String mID;
	private View toastAnim;
	private TextView toastName;
	private TextView toastDepartment;
	private TextView toastPosition;
	private ImageView toastPhoto;
	private ImageLoaderHm<View> mImageLoader;

	public ContactShowView(Context mContext, ImageLoaderHm<View> mImageLoader) {
		super();
		this.mContext = mContext;
		this.mImageLoader=mImageLoader;
		 init();
	}
	private void init() {
		view = LayoutInflater.from(mContext).inflate(R.layout.toast_person_click, null);
		toastAnim=view.findViewById(R.id.toast_anim);
		 toastName=(TextView) view.findViewById(R.id.toastName);
		 toastDepartment=(TextView) view.findViewById(R.id.toastDepartment);
		 toastPosition=(TextView) view.findViewById(R.id.toastPosition);
		 toastPhoto=(ImageView) view.findViewById(R.id.toastPhoto);
		view.findViewById(R.id.tocall).setOnClickListener(this);
		view.findViewById(R.id.tomessage).setOnClickListener(this);
		view.findViewById(R.id.toinfo).setOnClickListener(this);
		view.findViewById(R.id.toastClose).setOnClickListener(this);
		view.findViewById(R.id.toast).setOnClickListener(this);
		view.setOnKeyListener(this);
		// The popup fills the screen and is focusable, so it takes key input and onKey can see the
		// back key.
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mAnimation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tocall)
			ContactTools.toCall(mContext, mPhone);
		else if (v.getId() == R.id.tomessage)
			ContactTools.toMessage(mContext, mPhone);
		else if (v.getId() == R.id.toinfo) {
			Intent i = new Intent(mContext, DetailAct.class);
			// DetailAct receives the ID stored by the last show() under this key.
			i.putExtra("pseronID", mID);
			mContext.startActivity(i);
		} else if (v.getId() == R.id.toastClose) {

		} else if (v.getId() == R.id.toast) {

		}
		// Runs after every branch. The close button and the background, whose branches are empty,
		// only dismiss the popup; call, message and detail close it after starting their action.
		hidden();
	}

	public void show(String name, String department, String position, int sex, String phone, String ID,
			String small_url) {
		pop.showAtLocation(view, Gravity.CENTER, 0, 0);
		toastAnim.startAnimation(mAnimation);
		mPhone = phone;
		mID = ID;
		toastName.setText(name);
		toastDepartment.setText(department);
		toastPosition.setText(position);
		// When the loader returns false for the URL, a placeholder is set: SEX_MALE gets the boy
		// image and any other value gets the girl image.
		if(!mImageLoader.DisplayImage(small_url, toastPhoto, false)){
		if (sex == ContactData.SEX_MALE)
			toastPhoto.setImageResource(R.drawable.list_head_boy);
		else
			toastPhoto.setImageResource(R.drawable.list_head_girl);
		}
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the back key is consumed, and it dismisses the popup; other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hidden();
			return true;
		} else
			return false;

	}

	private void hidden() {
		pop.dismiss();
	}

}
