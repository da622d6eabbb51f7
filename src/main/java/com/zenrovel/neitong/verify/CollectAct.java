/*
 * Shows the contacts the user has collected. loadDB reads the stored ids from CollectDBHelper,
 * looks each one up in ContactDBHelper and puts the found contacts into a new CollectAdapter. It
 * shows the noTip view only when none were found. loadDB runs in init and again on every onResume.
 * The ImageLoaderHm created in init is handed to each adapter and stopped in onDestroy.
 */
package com.zenrovel.neitong.verify;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.adapter.CollectAdapter;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.db.CollectDBHelper;
import com.zenrovel.neitong.db.ContactDBHelper;
import com.zenrovel.neitong.model.ImageLoaderHm;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;

import java.util.ArrayList;

public class CollectAct extends AbsBaseAct {
	private ListView list;
	private CollectAdapter mCollectAdapter;
	private ImageLoaderHm<View> mImageLoader;
	@Override
	protected int getContentView() {
		return R.layout.activity_collect;
	}

	@Override
	protected void initView() {
		list = (ListView) findViewById(R.id.listView);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectAct.this.finish();
			}
		});
	}

	@Override
    protected void onDestroy() {
		try {
			if (mImageLoader != null) {
				mImageLoader.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	    super.onDestroy();
    }

	@Override
	protected void onResume() {
		loadDB();
		super.onResume();
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The loader is created before the first loadDB because each new CollectAdapter receives
		// it.
		mImageLoader = new ImageLoaderHm<View>(this);
		loadDB();
	}

	private void loadDB() {
		CollectDBHelper collectDB = new CollectDBHelper(this);
		ArrayList<String> collectIds = collectDB.getAllList();
		collectDB.close();
		ContactDBHelper conDB = new ContactDBHelper(this);
		ContactData contact;
		ArrayList<ContactData> contacts = new ArrayList<ContactData>();
		// Ids whose lookup returns null or throws are skipped; for example, three stored ids with
		// one missing contact give two rows.
		for (String personID : collectIds) {
			try {
				contact = conDB.getContactFromID(personID);
				if (contact != null) {
					contacts.add(contact);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		conDB.close();
		// A new adapter is built on every load, replacing the previous one on the list.
		mCollectAdapter = new CollectAdapter(this,mImageLoader);
		mCollectAdapter.setData(contacts);
		list.setAdapter(mCollectAdapter);
		if (contacts.size()>0) {
			findViewById(R.id.noTip).setVisibility(View.GONE);
		}else {
			findViewById(R.id.noTip).setVisibility(View.VISIBLE);
		}
	}
}
