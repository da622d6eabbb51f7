/*
 * Lists contacts by name only. A tap on a row opens DetailAct for that contact, using the
 * ContactData stored in the row's holder tag.
 */
package com.zenrovel.neitong.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.verify.DetailAct;

import java.util.ArrayList;

public class NoSendPersonAdapter extends BaseAdapter implements View.OnClickListener {

	private ArrayList<ContactData> datas = new ArrayList<ContactData>();

	private LayoutInflater mLayoutInflater;

	private Context mContext;

	public NoSendPersonAdapter(Context c) {
		mContext = c;
		mLayoutInflater = LayoutInflater.from(c);
	}

	/**
	 * Uses the caller's list directly and does not refresh, so notifyDataSetChanged must follow.
	 */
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
				v = mLayoutInflater.inflate(R.layout.list_item_no_send_personl, null);
				h.noSendPerson = (TextView) v.findViewById(R.id.no_send_person);
				v.setTag(h);
			}
			HoldChild h = (HoldChild) v.getTag();
			ContactData c = getItem(position);

			// Only the name is shown. Other ContactData fields are not bound.
			h.noSendPerson.setText(c.name);
			v.setOnClickListener(this);
			// Reset on every bind so a recycled row opens the contact it now shows.
			h.p = c;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private class HoldChild {
		public ContactData p;
		TextView noSendPerson;
	}

	/**
	 * 点击打开联系人详情
	 */
	@Override
	public void onClick(View v) {

		try {
			Object o = v.getTag();
			// Row views from getView always carry a HoldChild tag. The check skips any other view
			// routed here.
			if (o != null && o instanceof HoldChild) {
				final HoldChild h = (HoldChild) o;
				final ContactData newP = h.p;


				Intent i = new Intent(mContext, DetailAct.class);
				// DetailAct reads this key. CollectAdapter uses the same key for the same screen.
				i.putExtra("pseronID", newP.ID);
				mContext.startActivity(i);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
