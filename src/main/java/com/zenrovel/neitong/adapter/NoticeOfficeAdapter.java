/*
 * Shows Message items in the same row layout as NoticeAdapter, but from an in-memory list instead
 * of a cursor. Every row gets the read icon whatever the message's state. The source line is built
 * from the notice_source string and the time from Utils.stringTime with a Calendar captured when
 * the adapter was built.
 */
package com.zenrovel.neitong.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.Message;
import com.zenrovel.neitong.model.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class NoticeOfficeAdapter extends BaseAdapter {
	private ArrayList<Message> datas = new ArrayList<Message>();

	private LayoutInflater mLayoutInflater;

	private Calendar mCalendar;

	private Context mContext;

	private Drawable blue_noread;

	private Drawable blue_read;


	public NoticeOfficeAdapter(Context c) {
		mLayoutInflater = LayoutInflater.from(c);
		mCalendar = Calendar.getInstance();
		mContext = c;
		Resources res = mContext.getResources();
		blue_noread = res.getDrawable(R.drawable.icon_notice);
		blue_read = res.getDrawable(R.drawable.icon_notice_read);
		blue_noread.setBounds(0, 0, blue_noread.getMinimumWidth(), blue_noread.getMinimumHeight());

		blue_read.setBounds(0, 0, blue_read.getMinimumWidth(), blue_read.getMinimumHeight());
	}

	/**
	 * Takes the caller's list as is and does not refresh, and addData then appends to that same
	 * list.
	 */
	public void setData(ArrayList<Message> d) {
		datas = d;
	}



	public void addData(ArrayList<Message> body) {
		datas.addAll(body);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Message getItem(int position) {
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
				v = mLayoutInflater.inflate(R.layout.list_item_notice, null);
				h.name = (TextView) v.findViewById(R.id.name);
				h.from = (TextView) v.findViewById(R.id.from);
				h.time = (TextView) v.findViewById(R.id.time);
				v.setTag(h);
			}
			HoldChild h = (HoldChild) v.getTag();
			Message n = getItem(position);
			h.name.setText(n.title);


			// No read flag is checked here, so the icon is the same on every row.
			h.name.setCompoundDrawables(blue_read, null, null, null);


			if (n.from == null) {
				// This writes the empty string back into the Message itself, not only the
				// displayed text.
				n.from = "";
			}
			String from = mContext.getResources().getString(R.string.notice_source, n.from);
			h.from.setText(from);
			String time = Utils.stringTime(mCalendar, n.time);
			h.time.setText(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private class HoldChild {
		TextView name;
		TextView from;
		TextView time;
	}

	/**
	 * Empties whichever list was last given to setData, which is the caller's own list, then
	 * refreshes.
	 */
	public void clear() {
		datas.clear();
		notifyDataSetChanged();

	}
}
