/*
 * Collects a title, content and recipients, then sends them with sendMessage. Choosing recipients
 * takes two steps: the chooses tap first calls getPowerContactsList, and its reply (call id
 * "power") opens MulChoiceAct with the returned IDs under request code 1. The selection comes back
 * through onActivityResult into mContacts and the two summary views. Any onSuccess other than
 * "power" is taken as the reply to the send.
 */
package com.zenrovel.neitong.verify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.data.Message;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;
import com.zenrovel.neitong.verify.choosees.MulChoiceAct;

import java.util.ArrayList;

/**
 * 写通知（"forward" 为 true 时从 "data" 的通知转发）：收件人先取 getPowerContactsList("2")，
 * 再在 MulChoiceAct 中选；发送成功后返回 RESULT_OK。
 */
public class NewOfficeNoticeAct extends AbsBaseAct implements View.OnClickListener {
	private EditText mTitle, mContent;
	private TextView mPeople, mCount;
	/** 选中的收件人 */
	private ArrayList<ContactData> mContacts = new ArrayList<ContactData>();

	@Override
	protected int getContentView() {
		return R.layout.activity_new_notice_edit;
	}

	@Override
	protected void initView() {
		mTitle = (EditText) findViewById(R.id.title);
		mContent = (EditText) findViewById(R.id.content);
		mPeople = (TextView) findViewById(R.id.people);
		mCount = (TextView) findViewById(R.id.count);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		findViewById(R.id.chooses).setOnClickListener(this);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// When forwarding, only title and content are copied; recipients always start empty and
		// must be chosen again.
		if (getIntent().getBooleanExtra("forward", false)) {
			Message m = getIntent().getParcelableExtra("data");
			mTitle.setText(m.title);
			mContent.setText(m.content);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.chooses) {
			RestNetCallHelper.callNet(this, NetApiConfig.getPowerContactsList,
					NetApiConfig.getPowerContactsList_NetRequest(this, "2"), "power", this);
		} else if (v.getId() == R.id.send) {
			String title = mTitle.getText().toString().trim();
			String content = mContent.getText().toString().trim();
			// Title and content are trimmed first, so whitespace-only input counts as empty; no
			// request is made until all three are filled.
			if (title.length() == 0 || content.length() == 0 || mContacts.size() == 0) {
				ToastManager.getInstance(this).showText(R.string.send_notice_no_empty);
				return;
			}
			String ids = "";
			for (ContactData c : mContacts) {
				// The separator is added only once ids is non-empty, so contacts 4 and 9 give
				// "4,9".
				ids += (ids.length() == 0 ? "" : ",") + c.ID;
			}
			RestNetCallHelper.callNet(this, NetApiConfig.sendMessage,
					NetApiConfig.sendMessage_NetRequest(this, ids, content, title), "send", this);
		}
	}

	@Override
	public void onSuccess(String id, Object body) {
		if ("power".equals(id)) {
			@SuppressWarnings("unchecked")
			ArrayList<String> ids = (ArrayList<String>) body;
			Intent intent = new Intent(this, MulChoiceAct.class);
			intent.putExtra(MulChoiceAct.EXTRA_IDS, ids);
			intent.putExtra(MulChoiceAct.EXTRA_FROM, MulChoiceAct.FROM_NOTICE);
			startActivityForResult(intent, 1);
		} else {
			ToastManager.getInstance(this).showText(R.string.send_notice_success);
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// A new selection replaces the previous one rather than adding to it.
			mContacts = data.getParcelableArrayListExtra(MulChoiceAct.EXTRA_SELECT_CONTACT);
			String names = "";
			for (ContactData c : mContacts) {
				// Names are joined with two spaces and a trailing pair is left, so two contacts A
				// and B give "A  B  ".
				names += c.name + "  ";
			}
			mPeople.setText(names);
			mCount.setText(getString(R.string.person_count, mContacts.size()));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
