/*
 * List adapter for a multiple-choice contact picker that draws two kinds of rows from one layout:
 * a person row with photo, name, post, phone and a check mark, and a group row with name and
 * count. The check mark is read from a selection list owned by the caller, so the caller calls
 * notifyDataSetChanged after changing it. Each row's root view carries its ContactData as tag plus
 * the click listener passed in, which is how clicks reach the caller.
 */
package com.zenrovel.neitong.verify.choosees;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.model.ImageLoaderHm;

import java.util.ArrayList;

/**
 * 多选页面 ListView适配器
 *
 */
public class MulAdapter extends BaseAdapter
{
	private ImageLoaderHm<View> mImageLoader;
	private LayoutInflater mLayoutInflater;
	private ArrayList<ContactData> datas = new ArrayList<ContactData>();
	/**
	 * Shared with the caller, not copied; only read here, through contains.
	 */
	private ArrayList<ContactData> mSelectContacts;
	private View.OnClickListener l;
	private Context mContext;

	public MulAdapter(Context c, ImageLoaderHm<View> imageLoader, ArrayList<ContactData> selectContacts, int from, View.OnClickListener l)
	{
		mLayoutInflater = LayoutInflater.from(c);
		mImageLoader = imageLoader;
		mSelectContacts = selectContacts;
		this.l = l;
		this.mContext = c;
	}

	/**  设置数据*/
	public void setData(ArrayList<ContactData> d)
	{
		// Stores the given list itself, so later changes to that list, or addData calls, act on it
		// directly.
		datas = d;
	}

	/**  追加数据*/
	public void addData(ArrayList<ContactData> body)
	{
		// Appends to the current list; on a new adapter that is the empty list created with the
		// field.
		datas.addAll(body);
	}

	public ArrayList<ContactData> getDatas()
	{
		return datas;
	}

	@Override
	public int getCount()
	{
		return datas.size();
	}

	@Override
	public ContactData getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		HoldChild h;
		View v = convertView;
		if (v == null)
		{
			h = new HoldChild();
			v = mLayoutInflater.inflate(R.layout.list_item_person_multiple_choose, null);
			h.rootView = v.findViewById(R.id.rootView);
			h.choose_photo = (ImageView) v.findViewById(R.id.choose_photo);
			h.choose_name = (TextView) v.findViewById(R.id.choose_name);
			h.choose_position = (TextView) v.findViewById(R.id.choose_position);
			h.choose_phone = (TextView) v.findViewById(R.id.choose_phone);
			h.choose_check = (ImageView) v.findViewById(R.id.choose_check);
			h.choose_groupName = (TextView) v.findViewById(R.id.choose_groupName);
			h.choose_count = (TextView) v.findViewById(R.id.choose_count);
			h.mLinearLayoutOne = (LinearLayout) v.findViewById(R.id.choose_one);
			h.mLinearLayoutTwo = (LinearLayout) v.findViewById(R.id.choose_two);
			v.setTag(h);
		}
		// A recycled row may have shown another item, so each visible field is set again below.
		h = (HoldChild) v.getTag();
		ContactData p = getItem(position);
		if (p.type == ContactData.TYPE_PERSON)
		{
			h.mLinearLayoutOne.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the hidden layout's space in the row.
			h.mLinearLayoutTwo.setVisibility(View.INVISIBLE);
			if (p.grade == ContactData.GRADE_QUANZHU)
			{
				Drawable head = mContext.getResources().getDrawable(R.drawable.king);
				// setCompoundDrawables draws nothing without bounds, so the crown gets its minimum
				// size as bounds.
				head.setBounds(0, 0, head.getMinimumWidth(), head.getMinimumHeight());
				h.choose_name.setCompoundDrawables(null, null, head, null);
			}
			else
			{
				// Cleared explicitly because a recycled row may still carry the crown.
				h.choose_name.setCompoundDrawables(null, null, null, null);
			}
			h.choose_name.setText(p.name);
			h.choose_position.setText(p.post);
			h.choose_phone.setText(p.phone);
			// 加载中显示性别默认图片
			if ( !mImageLoader.DisplayImage(p.small_url, h.choose_photo, false))
			{
				if (p.sex == ContactData.SEX_MALE)
				{
					h.choose_photo.setImageResource(R.drawable.list_head_boy);
				}
				else
				{
					h.choose_photo.setImageResource(R.drawable.list_head_girl);
				}
			}
			if (mSelectContacts.contains(p))
			{
				h.choose_check.setImageResource(R.drawable.mul_selected_btn);
			}
			else
			{
				h.choose_check.setImageResource(R.drawable.mul_select_btn);
			}
			v.setBackgroundColor(Color.TRANSPARENT);
		}
		else
		{
			h.mLinearLayoutOne.setVisibility(View.INVISIBLE);
			h.mLinearLayoutTwo.setVisibility(View.VISIBLE);
			h.choose_groupName.setText(p.name);
			h.choose_count.setText(p.count + "");
			v.setBackgroundColor(Color.TRANSPARENT);
		}
		// The shared listener reads this tag to know which item was clicked.
		h.rootView.setTag(p);
		h.rootView.setOnClickListener(l);
		return v;
	}

	/** 内部类，记录View */
	private class HoldChild
	{
		public View rootView;
		// 第一种布局
		ImageView choose_photo;
		TextView choose_name;
		TextView choose_position;
		TextView choose_phone;
		ImageView choose_check;
		// 第二种布局
		TextView choose_groupName;
		TextView choose_count;
		/**
		 * Containers for the person and group layouts; getView shows one and hides the other.
		 */
		LinearLayout mLinearLayoutOne;
		LinearLayout mLinearLayoutTwo;
	}
}
