/*
 * Looks up each ID of the notice's read and unread lists in the local contact store and fills one
 * list and one count per group. The store is opened once for both groups and closed after.
 */
package com.zenrovel.neitong.verify;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.adapter.NoSendPersonAdapter;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.data.Message;
import com.zenrovel.neitong.db.ContactDBHelper;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;

import java.util.ArrayList;

/**
 * 通知的阅读情况："data" 的通知里已读、未读的人各列一表（点人看详情）。
 */
public class NoticeSendSituationAct extends AbsBaseAct {

	@Override
	protected int getContentView() {
		return R.layout.activity_send_situation;
	}

	@Override
	protected void initView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		Message m = getIntent().getParcelableExtra("data");
		ContactDBHelper db = new ContactDBHelper(this);
		// Both calls must run before db.close(), since show reads from the open helper.
		show(db, m.readList, R.id.has_read_all_list, R.id.has_read_count);
		show(db, m.unReadList, R.id.no_read_all_list, R.id.no_read_count);
		db.close();
	}

	/** 把 ID 换成本地联系人（不认识的跳过）并列出 */
	private void show(ContactDBHelper db, ArrayList<String> ids, int listId, int countId) {
		ArrayList<ContactData> ps = new ArrayList<ContactData>();
		for (String id : ids) {
			ContactData c = db.getContactFromID(id);
			if (c != null) {
				ps.add(c);
			}
		}
		NoSendPersonAdapter adapter = new NoSendPersonAdapter(this);
		// The count below shows ids.size(), not the number found, so with 5 IDs of which 2 are
		// unknown it reads 5 while the list holds 3.
		adapter.setData(ps);
		((ListView) findViewById(listId)).setAdapter(adapter);
		((TextView) findViewById(countId)).setText(getString(R.string.person_count, ids.size()));
	}
}
