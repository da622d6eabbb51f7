/*
 * Adapter that mixes person rows and group rows. CollectAdapter's getView builds the person rows,
 * and this class builds group rows from list_item_person_group. Two view types keep recycled rows
 * apart. Tapping a group row starts HomeAct with the group's ID as parentID, along with its name.
 */
package com.zenrovel.neitong.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.model.ImageLoaderHm;
import com.zenrovel.neitong.verify.main.HomeAct;

/**
 * The children of one group: person rows as in the favourites list, group rows with name and
 * person count that open the group in a new HomeAct.
 */
public class PersonGroupAdapter extends CollectAdapter {

	private Activity mAct;
	private LayoutInflater mLayoutInflater;

	public PersonGroupAdapter(Activity act, ImageLoaderHm<View> imageLoader) {
		super(act, imageLoader);
		mAct = act;
		mLayoutInflater = LayoutInflater.from(act);
	}

	@Override
	public int getViewTypeCount() {
		// With two types the list only hands back a row of the same kind, so a person row never
		// arrives as convertView for a group.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Every type other than TYPE_PERSON is treated as a group.
		return getItem(position).type == ContactData.TYPE_PERSON ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ContactData g = getItem(position);
		if (g.type == ContactData.TYPE_PERSON) {
			return super.getView(position, convertView, parent);
		}
		View v = convertView;
		if (v == null) {
			v = mLayoutInflater.inflate(R.layout.list_item_person_group, null);
		}
		((TextView) v.findViewById(R.id.groupName)).setText(g.name);
		((TextView) v.findViewById(R.id.count)).setText(String.valueOf(g.count));
		// Set on every bind because a recycled row may have shown another group; the listener
		// captures this row's g.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(mAct, HomeAct.class);
				i.putExtra("parentID", g.ID);
				i.putExtra("name", g.name);
				mAct.startActivity(i);
			}
		});
		return v;
	}
}
