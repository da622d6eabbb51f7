/*
 * Takes the contacts chosen in MulChoiceAct from the intent, asks getContactsCoordinate for all
 * their ids in one call, then pairs each contact with the coordinate whose ID matches. The
 * resulting list keeps the order and size of the chosen contacts, not of the server reply. The
 * image loader made in init is shared with the adapter and stopped in onDestroy.
 */
package com.zenrovel.neitong.verify;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.adapter.LocationsAllAdapter;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.data.Coordinate;
import com.zenrovel.neitong.data.PositionInformation;
import com.zenrovel.neitong.model.ImageLoaderHm;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;
import com.zenrovel.neitong.verify.choosees.MulChoiceAct;

import java.util.ArrayList;

/**
 * Lists the last reported position of each person chosen in MulChoiceAct. A person the server has
 * no position for keeps a null address, which LocationsAllAdapter shows as "no location".
 */
public class MobileOfficeLocationsAct extends AbsBaseAct {

	/**
	 * Intent extra keys for MobileOfficeOnePersonMapAct, put by LocationsAllAdapter. TIME is a long,
	 * the others are strings.
	 */
	public static String LAT = "lat";
	public static String LON = "lon";
	public static String NAME = "name";
	public static String ADDRESS = "address";
	public static String ID = "id";
	public static String TIME = "time";

	private ListView list;
	private LocationsAllAdapter mAdapter;
	private ImageLoaderHm<View> mImageLoader;
	private ArrayList<ContactData> mSelectContacts;

	@Override
	protected int getContentView() {
		return R.layout.activity_mobile_office_locations;
	}

	@Override
	protected void initView() {
		list = (ListView) findViewById(R.id.listView);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mImageLoader = new ImageLoaderHm<View>(this);
		mAdapter = new LocationsAllAdapter(this, mImageLoader);
		list.setAdapter(mAdapter);
		mSelectContacts = getIntent().getParcelableArrayListExtra(MulChoiceAct.EXTRA_SELECT_CONTACT);
		// 所选联系人的ID以逗号连接
		String ids = "";
		// Contacts with IDs 7, 12 and 30 give "7,12,30"; an empty selection sends an empty string.
		for (int i = 0; i < mSelectContacts.size(); i++) {
			ids += (i > 0 ? "," : "") + mSelectContacts.get(i).ID;
		}
		RestNetCallHelper.callNet(this, NetApiConfig.getContactsCoordinate,
				NetApiConfig.getContactsCoordinate_NetRequest(this, ids), "getContactsCoordinate", this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String id, Object body) {
		if ("getContactsCoordinate".equals(id)) {
			ArrayList<Coordinate> coordinates = (ArrayList<Coordinate>) body;
			ArrayList<PositionInformation> datas = new ArrayList<PositionInformation>();
			// Each chosen contact yields exactly one entry, with its own name, sex, picture, ID
			// and grade copied over.
			for (ContactData c : mSelectContacts) {
				PositionInformation p = new PositionInformation();
				p.name = c.name;
				p.sex = c.sex;
				p.small_url = c.small_url;
				p.ID = c.ID;
				p.grade = c.grade;
				// The scan does not stop at the first match, so if the reply holds the same ID
				// twice the later coordinate wins; a null reply leaves every address null.
				for (int i = 0; coordinates != null && i < coordinates.size(); i++) {
					Coordinate d = coordinates.get(i);
					// A contact with a null ID never matches and so never gets a position.
					if (c.ID != null && c.ID.equals(d.ID)) {
						p.address = d.addr;
						p.time = d.time;
						p.longitude = d.longitude;
						p.latitude = d.latitude;
					}
				}
				datas.add(p);
			}
			mAdapter.setData(datas);
		}
		// Every reply, whatever its id, is passed on to the base class after the local handling.
		super.onSuccess(id, body);
	}

	@Override
	protected void onDestroy() {
		try {
			// The null check covers an init that never reached the loader's creation; any error
			// from stop is only logged so super.onDestroy still runs.
			if (mImageLoader != null) {
				mImageLoader.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
