/*
 * Lists every OfficeQ row from BgqDBHelper through a ChangeQuanAdapter, which also receives item
 * clicks. The user can add another entry or toggle an edit mode. Adding opens SecondStepAct with
 * the add type unless BGQUtils.getCount has reached the max_bgq_count resource. A receiver
 * registered in init for the add-finished action shows a success toast and reloads the list from
 * the database. It is unregistered in onDestroy. init also calls NoticeAct.stopNet.
 */
package com.zenrovel.neitong.verify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.adapter.ChangeQuanAdapter;
import com.zenrovel.neitong.data.OfficeQ;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.db.BgqDBHelper;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;
import com.zenrovel.neitong.verify.main.NoticeAct;
import com.zenrovel.neitong.verifying.InitDataTask;
import com.zenrovel.neitong.verifying.SecondStepAct;

import java.util.ArrayList;

public class ChangeQuanAct extends AbsBaseAct implements View.OnClickListener {
    private TextView add_quan;
    private TextView edit;
    private TextView title_edit_quan;
    private ListView listview;
    private ChangeQuanAdapter mChangeQuanAdapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_change_quan;
    }

    @Override
    protected void initView() {
        add_quan = (TextView) findViewById(R.id.add_quan);
        edit = (TextView) findViewById(R.id.edit);
        title_edit_quan = (TextView) findViewById(R.id.title_edit_quan);
        listview = (ListView) findViewById(R.id.all_quan);
        add_quan.setOnClickListener(this);
        edit.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        // The adapter must exist before refreshData, which pushes the rows into it; the list view
        // is attached afterwards.
        mChangeQuanAdapter = new ChangeQuanAdapter(this);
        refreshData();
        listview.setAdapter(mChangeQuanAdapter);
        listview.setOnItemClickListener(mChangeQuanAdapter);
    }

    private void refreshData() {
        // A fresh helper is opened and closed around each read, so every refresh returns the rows
        // as stored at that moment.
        BgqDBHelper dbHelper = new BgqDBHelper(this);
        ArrayList<OfficeQ> data = dbHelper.getAllList();
        dbHelper.close();
        mChangeQuanAdapter.setData(data);
        mChangeQuanAdapter.notifyDataSetChanged();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter(getString(R.string.action_add_bgq_finish));
        registerReceiver(addReceiver, filter);
        NoticeAct.stopNet();
    }

    @Override
    protected void onDestroy() {
        // No try here: unregisterReceiver throws if init never registered addReceiver, so init
        // must have run before onDestroy.
        unregisterReceiver(addReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            this.finish();
        } else if (v.getId() == R.id.add_quan) {
            // At or above the limit the add screen is not opened; the toast is shown instead.
            if (BGQUtils.getCount(this) >= getResources().getInteger(
                    R.integer.max_bgq_count)) {
                ToastManager.getInstance(this).showText(
                        R.string.add_bgq_max_count);
            } else {
                Intent intent = new Intent(this, SecondStepAct.class);
                intent.putExtra(SecondStepAct.EXTRA_KEY_TYPE, InitDataTask.TYPE_ADD);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.edit) {
            // The flag toggles on each tap: leaving edit mode resets the adapter before clearing
            // the flag and restores the add button, label and title; entering edit mode hides the
            // add button.
            if (mChangeQuanAdapter.getEdit()) {
                mChangeQuanAdapter.reset();
                mChangeQuanAdapter.setEdit(false);
                add_quan.setVisibility(View.VISIBLE);
                edit.setText(R.string.edit);
                title_edit_quan.setText(R.string.change_quan);
            } else {
                mChangeQuanAdapter.setEdit(true);
                add_quan.setVisibility(View.GONE);
                edit.setText(R.string.cancel);
                title_edit_quan.setText(R.string.edit_quan);
            }
        }
    }

    /**
     * Fires when an add finishes elsewhere and reloads from the database, so the new entry appears
     * without reopening this screen.
     */
    private BroadcastReceiver addReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastManager.getInstance(context)
                    .showText(R.string.add_bgq_success);
            refreshData();
        }
    };

}
