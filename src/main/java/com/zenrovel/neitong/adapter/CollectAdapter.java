/*
 * Shows a list of ContactData rows with name, post, phone and photo. A crown icon marks rows whose
 * grade is GRADE_QUANZHU. getView stores a holder that points at the row's contact. onClick reads
 * that holder back from the tapped view. The call button dials through ContactTools, and a tap
 * anywhere else on the row opens DetailAct for that contact.
 */
package com.zenrovel.neitong.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.model.ContactTools;
import com.zenrovel.neitong.model.ImageLoaderHm;
import com.zenrovel.neitong.verify.DetailAct;

import java.util.ArrayList;

public class CollectAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * setData replaces this with the caller's list and does not call notifyDataSetChanged.
	 */
	private ArrayList<ContactData> datas = new ArrayList<ContactData>();

	private LayoutInflater mLayoutInflater;


	private Context mContext;

	private ImageLoaderHm<View> mImageLoader;

	public CollectAdapter(Context c, ImageLoaderHm<View> imageLoader) {
		mContext = c;
		mLayoutInflater = LayoutInflater.from(c);
		mImageLoader = imageLoader;
	}

	public void setData(ArrayList<ContactData> allDatas) {
		datas = allDatas;
	}


	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ContactData getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try {
			if (v == null) {
				HoldChild h = new HoldChild();
				v = mLayoutInflater.inflate(R.layout.list_item_person_child, null);
				h.name = (TextView) v.findViewById(R.id.name);
				h.persion_position = (TextView) v.findViewById(R.id.position);
				h.phone = (TextView) v.findViewById(R.id.phone);
				h.photo = (ImageView) v.findViewById(R.id.photo);
				h.call = (ImageView) v.findViewById(R.id.call);
				v.setTag(h);
			}
			HoldChild h = (HoldChild) v.getTag();
			ContactData p = getItem(position);
			if (p.grade == ContactData.GRADE_QUANZHU){
				Drawable head = mContext.getResources().getDrawable(R.drawable.king);
				// setCompoundDrawables draws nothing unless bounds are set. Here the bounds are
				// the drawable's own minimum size.
				head.setBounds(0, 0, head.getMinimumWidth(), head.getMinimumHeight());
				h.name.setCompoundDrawables(null, null, head, null);
			} else{
				// Recycled rows must have the crown cleared, or it would stay on a row for someone
				// of a different grade.
				h.name.setCompoundDrawables(null, null, null, null);
			}
			h.name.setText(p.name);
			h.persion_position.setText(p.post);
			h.phone.setText(p.phone);


			// If DisplayImage returns false, a default head chosen by sex is shown in its place.
			if(!mImageLoader.DisplayImage(p.small_url, h.photo, false)){
				if (p.sex == ContactData.SEX_MALE) {
					h.photo.setImageResource(R.drawable.list_head_boy);
				} else {
					h.photo.setImageResource(R.drawable.list_head_girl);
				}
			}

			// The row view and the call button both carry the holder as their tag. onClick tells
			// them apart by the view id.
			v.setOnClickListener(this);
			h.call.setOnClickListener(this);
			h.call.setTag(h);
			// Updated on every bind, so a recycled row always points at the contact it currently
			// shows.
			h.p = p;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private class HoldChild {
		TextView name;
		TextView persion_position;
		TextView phone;
		public ImageView photo;
		public ImageView call;
		public ContactData p;
	}

	/**
	 * 第一个按钮为拨打电话
	 */
	@Override
	public void onClick(View v) {
		try {
			Object o = v.getTag();
			if (o != null && o instanceof HoldChild) {
				final HoldChild h = (HoldChild) o;
				final ContactData newP = h.p;
				if (v.getId() == R.id.call) {
					ContactTools.toCall(mContext, newP.phone);
				} else {
					Intent i = new Intent(mContext, DetailAct.class);
					// The extra key must stay "pseronID" as written, since NoSendPersonAdapter
					// opens the same screen with the same key.
					i.putExtra("pseronID", newP.ID);
					mContext.startActivity(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
