/*
 * List adapter for the notice circles. setData swaps in the list. getView binds the name, newest
 * notice, time and unread badge into a reused list_item_notice_quan row. The adapter is also the
 * item click listener, opening OtherNoticeAct with the circle's QID, QName and MyId.
 */
package com.zenrovel.neitong.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.NoticeOfficeQ;
import com.zenrovel.neitong.model.Utils;
import com.zenrovel.neitong.verify.OtherNoticeAct;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The other circles, each with its newest notice, its time and the unread count. A tap opens that
 * circle's notices (OtherNoticeAct).
 */
public class NoticeQuanAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Starts empty, so getCount is 0 before setData is called.
	 */
	private ArrayList<NoticeOfficeQ> datas = new ArrayList<NoticeOfficeQ>();

	public NoticeQuanAdapter(Context c) {
		mContext = c;
		mLayoutInflater = LayoutInflater.from(c);
	}

	public void setData(ArrayList<NoticeOfficeQ> d) {
		// Keeps the caller's list itself, not a copy; the ListView shows the new list after
		// notifyDataSetChanged.
		datas = d;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public NoticeOfficeQ getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when the list has no row to reuse; every field below is set on each
			// bind, so a recycled row shows nothing stale.
			convertView = mLayoutInflater.inflate(R.layout.list_item_notice_quan, null);
		}
		// A QNoticeTime of 0 leaves the time text empty, and a null newest notice shows the
		// no_notice string.
		NoticeOfficeQ q = datas.get(position);
		((TextView) convertView.findViewById(R.id.QName)).setText(q.QName);
		((TextView) convertView.findViewById(R.id.QNoticeNew)).setText(q.QNoticeNew == null ? mContext
				.getString(R.string.no_notice) : q.QNoticeNew);
		((TextView) convertView.findViewById(R.id.QNoticeTime)).setText(q.QNoticeTime == 0 ? null : Utils
				.stringTime(Calendar.getInstance(), q.QNoticeTime));
		TextView noRead = (TextView) convertView.findViewById(R.id.QNoticeNoRead);
		if (q.QNoReadCount > 0) {
			// Counts above 99 show as "99+", so 150 shows "99+"; counts from 1 to 99 show the
			// number.
			noRead.setText(q.QNoReadCount > 99 ? "99+" : "" + q.QNoReadCount);
			noRead.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the row's layout the same with or without a badge.
			noRead.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NoticeOfficeQ q = datas.get(position);
		Intent i = new Intent(mContext, OtherNoticeAct.class);
		i.putExtra("QID", q.QID);
		i.putExtra("QName", q.QName);
		i.putExtra("MyId", q.MyId);
		mContext.startActivity(i);
	}
}
