/*
 * Backs a list where the user picks which OfficeQ group is current, and can leave groups in edit
 * mode. getView draws each row from three pieces of state: isEdit, mCurrentQID (read from BGQShare
 * at construction) and mEditQID. Leaving a group takes two taps. Tapping the remove icon sets
 * mEditQID to that row, and tapping the confirm text calls CacheDataUtil.exitBGQ and drops the
 * row. Tapping a row outside edit mode calls CacheDataUtil.changeBGQ, then finishes the hosting
 * Activity, so the Context passed in must be an Activity.
 */
package com.zenrovel.neitong.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.OfficeQ;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.model.share.CacheDataUtil;

import java.util.ArrayList;

public class ChangeQuanAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LayoutInflater mLayoutInflater;
	
	/**
	 * Starts empty so getCount works before any data is set. setData swaps in the caller's list
	 * itself.
	 */
	private ArrayList<OfficeQ> datas = new ArrayList<OfficeQ>();

	public boolean isEdit = false;

	/**
	 * QID of the row waiting for removal confirmation. The empty string means no row is waiting.
	 */
	private String mEditQID = "";

	private Context mContext;

	/**
	 * Guards onItemClick. It is set on the first switch and not cleared in this class, so any
	 * later row taps are ignored.
	 */
	private boolean isChanging = false;

	public String mCurrentQID;

	public ChangeQuanAdapter(Context c) {
		mLayoutInflater = LayoutInflater.from(c);
		mContext = c;
		mCurrentQID = BGQShare.getQID(c);
	}

	public void setEdit(boolean edit) {
		this.isEdit = edit;
		this.notifyDataSetChanged();
	}

	public void reset() {
		mEditQID = "";
		this.notifyDataSetChanged();
	}

	public boolean getEdit() {
		return isEdit;
	}

	/**
	 * Does not call notifyDataSetChanged. The caller must refresh the list after replacing the
	 * data.
	 */
	public void setData(ArrayList<OfficeQ> d) {
		datas = d;
	}

	/**
	 * Appends to whichever list was last given to setData, and also does not refresh the view.
	 */
	public void addData(ArrayList<OfficeQ> body) {
		datas.addAll(body);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public OfficeQ getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0. The click handlers work from position or the view tag, not from
		// the id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try {
			if (v == null) {
				HoldChild h = new HoldChild();
				v = mLayoutInflater.inflate(R.layout.list_item_change_quan, null);
				h.name = (TextView) v.findViewById(R.id.name);
				h.ensure_remove = (TextView) v.findViewById(R.id.ensure_remove);
				h.remove = (ImageView) v.findViewById(R.id.remove);
				h.choose = (ImageView) v.findViewById(R.id.choose);
				v.setTag(h);
			}
			HoldChild h = (HoldChild) v.getTag();
			OfficeQ n = getItem(position);
			h.name.setText(n.QName);
			if (isEdit) {
				h.remove.setVisibility(View.VISIBLE);
				// In edit mode the current group shows the check mark instead of the remove icon,
				// so it cannot be left from this list.
				if (mCurrentQID.equals(n.QID)) {
					h.remove.setVisibility(View.GONE);
					h.choose.setVisibility(View.VISIBLE);
				} else {
					h.remove.setVisibility(View.VISIBLE);
					h.choose.setVisibility(View.GONE);
				}

				// Only the row whose QID equals mEditQID shows the confirm button. That is at most
				// one row at a time.
				if (mEditQID.equals(n.QID)) {
					h.remove.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ent));
					h.ensure_remove.setVisibility(View.VISIBLE);
				} else {
					h.remove.setImageDrawable(mContext.getResources().getDrawable(R.drawable.enu));
					h.ensure_remove.setVisibility(View.GONE);
				}
			} else {
				h.remove.setVisibility(View.GONE);
				h.ensure_remove.setVisibility(View.GONE);
				if (mCurrentQID.equals(n.QID)) {
					h.choose.setVisibility(View.VISIBLE);
				} else {
					h.choose.setVisibility(View.GONE);
				}
			}

			// Tags are set on every bind because recycled views are reused. Without this, a click
			// would act on the group that was shown in the row earlier.
			h.remove.setTag(n);
			h.remove.setOnClickListener(this);
			h.ensure_remove.setTag(n);
			h.ensure_remove.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private class HoldChild {
		TextView name;
		TextView ensure_remove;
		ImageView remove;
		ImageView choose;
	}

	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}

	// 移除圈
	@Override
	public void onClick(View v) {
		try {
			// Tapping the same row's remove icon twice clears mEditQID. Tapping another row moves
			// the pending confirmation to that row.
			if (v.getId() == R.id.remove) {
				OfficeQ n = (OfficeQ) v.getTag();
				if (mEditQID.equals(n.QID)) {
					mEditQID = "";
				} else {
					mEditQID = n.QID;
				}
				this.notifyDataSetChanged();

			} else if (v.getId() == R.id.ensure_remove) {
				OfficeQ n = (OfficeQ) v.getTag();
				CacheDataUtil.exitBGQ(mContext, n.QID);
				//更新数据
				datas.remove(n);   
				this.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//切圈
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (isChanging || isEdit) {
			return;
		}

		isChanging = true;

		OfficeQ n = getItem(position);
		// Tapping the group that is already current skips changeBGQ, but the screen still closes.
		if (!mCurrentQID.equals(n.QID)) {
			CacheDataUtil.changeBGQ(mContext, n.QID, n.myID);
		}
		((Activity) mContext).finish();

	}

}
