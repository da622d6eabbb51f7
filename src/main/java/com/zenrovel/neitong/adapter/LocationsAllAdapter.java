/*
 * Lists the last known position of each person as PositionInformation: name, address, a formatted
 * time and a photo. Unlike the other adapters here, setData also refreshes the list. Tapping a row
 * reads the holder from the view tag. With an address present, it opens
 * MobileOfficeOnePersonMapAct with latitude, longitude, name, address, ID and time as extras keyed
 * by the constants of MobileOfficeLocationsAct. Without an address it only shows a toast.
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
import com.zenrovel.neitong.data.PositionInformation;
import com.zenrovel.neitong.model.ImageLoaderHm;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.Utils;
import com.zenrovel.neitong.verify.MobileOfficeLocationsAct;
import com.zenrovel.neitong.verify.MobileOfficeOnePersonMapAct;

import java.util.ArrayList;
import java.util.Calendar;

public class LocationsAllAdapter extends BaseAdapter implements View.OnClickListener {

	private ArrayList<PositionInformation> datas = new ArrayList<PositionInformation>();

	private LayoutInflater mLayoutInflater;


	private Context mContext;

	private ImageLoaderHm<View> mImageLoader;

	public LocationsAllAdapter(Context c, ImageLoaderHm<View> imageLoader) {
		mContext = c;
		mLayoutInflater = LayoutInflater.from(c);
		mImageLoader = imageLoader;
	}

	/**
	 * The list is used as given, not copied, so later changes to it show on the next refresh.
	 */
	public void setData(ArrayList<PositionInformation> allDatas) {
		datas = allDatas;
		this.notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public PositionInformation getItem(int position) {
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
				v = mLayoutInflater.inflate(R.layout.list_item_location, null);
				h.name = (TextView) v.findViewById(R.id.name);
				h.position = (TextView) v.findViewById(R.id.position);
				h.time = (TextView) v.findViewById(R.id.time);
				h.photo = (ImageView) v.findViewById(R.id.photo);
				v.setTag(h);
			}
			HoldChild h = (HoldChild) v.getTag();
			PositionInformation p = getItem(position);

			// A null name becomes empty text. A non-null name is trimmed of surrounding whitespace
			// before display.
			if(p.name != null){
				h.name.setText(p.name.trim());
			} else {
				h.name.setText(null);
			}

			// Same crown rule as CollectAdapter: the icon is added only for GRADE_QUANZHU and
			// cleared otherwise, so recycled rows stay correct.
			if (p.grade == ContactData.GRADE_QUANZHU){
				Drawable head = mContext.getResources().getDrawable(R.drawable.king);
				head.setBounds(0, 0, head.getMinimumWidth(), head.getMinimumHeight());
				h.name.setCompoundDrawables(null, null, head, null);
			} else{
				h.name.setCompoundDrawables(null, null, null, null);
			}

			// The time is formatted against a fresh Calendar for each row. It is shown only when
			// an address exists, otherwise the time field is blanked.
			String time = Utils.stringTime(Calendar.getInstance(), p.time);
			if(p.address==null){
				h.position.setText(mContext.getString(R.string.has_no_location_information));
				h.time.setText("");
			}else{	
				h.position.setText(p.address);
				h.time.setText(time);	
			}

			// When DisplayImage returns false, a sex-based default head is set instead of leaving
			// a stale photo from a recycled row.
			if(!mImageLoader.DisplayImage(p.small_url, h.photo, false)){
				if (p.sex == ContactData.SEX_MALE) {
					h.photo.setImageResource(R.drawable.list_head_boy);
				} else {
					h.photo.setImageResource(R.drawable.list_head_girl);
				}
			}

			v.setOnClickListener(this);
			// The holder is the row's tag, so binding the current item here is what onClick later
			// reads.
			h.p = p;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private class HoldChild {
		TextView name;
		TextView position;
		TextView time;
		ImageView photo;
		public PositionInformation p;
	}

	/**
	 * 定位信息为空时不跳转
	 */
	@Override
	public void onClick(View v) {
		try {
			Object o = v.getTag();
			if (o != null && o instanceof HoldChild) {
				PositionInformation newP = ((HoldChild) o).p;

				// Same rule as the row: with no address, only a toast is shown and the map is
				// never opened. mContext is expected to be an Activity.
				if(newP.address == null){
					ToastManager.getInstance(mContext).showText(R.string.has_no_location_information);
				}else{
					Intent i = new Intent(mContext, MobileOfficeOnePersonMapAct.class);
					i.putExtra(MobileOfficeLocationsAct.LAT, newP.latitude);
					i.putExtra(MobileOfficeLocationsAct.LON, newP.longitude);
					i.putExtra(MobileOfficeLocationsAct.NAME, newP.name);
					i.putExtra(MobileOfficeLocationsAct.ADDRESS, newP.address);
					i.putExtra(MobileOfficeLocationsAct.ID, newP.ID);
					i.putExtra(MobileOfficeLocationsAct.TIME, newP.time);
					mContext.startActivity(i);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
