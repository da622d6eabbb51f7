/*
 * Lists one row per entry returned by BgqDBHelper.getOtherList for the current QID. Each row shows
 * that entry's latest notice and its unread count from NoticeDBHelper. refreshData rebuilds the
 * whole list. It runs on every onResume and whenever the action_get_notice_from_web broadcast
 * arrives. The adapter both renders the rows and handles their clicks.
 */
package com.zenrovel.neitong.verify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.adapter.NoticeQuanAdapter;
import com.zenrovel.neitong.data.Notice;
import com.zenrovel.neitong.data.NoticeOfficeQ;
import com.zenrovel.neitong.data.OfficeQ;
import com.zenrovel.neitong.db.BgqDBHelper;
import com.zenrovel.neitong.db.NoticeDBHelper;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;

import java.util.ArrayList;

public class QuanNoticeListAct extends AbsBaseAct implements View.OnClickListener {
    private ListView mListView;
    private NoticeQuanAdapter mNoticeQuanAdapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_quan_notice;
    }

    @Override
    protected void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listView);
    }

    /**
     * Rebuilding on each resume means read counts changed on another screen show up after
     * returning here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in init, so each onDestroy pairs with that one
        // registration.
        unregisterReceiver(receiverNotice);
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        mNoticeQuanAdapter = new NoticeQuanAdapter(this);
        mListView.setAdapter(mNoticeQuanAdapter);
        // The adapter is also the item-click listener, so row clicks are handled next to the data
        // it holds.
        mListView.setOnItemClickListener(mNoticeQuanAdapter);

        // The action string comes from resources; any matching broadcast triggers the same rebuild
        // as onResume.
        IntentFilter filter = new IntentFilter(getString(R.string.action_get_notice_from_web));
        registerReceiver(receiverNotice, filter);
    }

    private BroadcastReceiver receiverNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };

    /**
     * Builds a fresh list and replaces the adapter data. Each helper is closed as soon as its
     * queries are done, so no database handle stays open between refreshes.
     */
    private void refreshData() {
        BgqDBHelper bg = new BgqDBHelper(this);
        ArrayList<OfficeQ> os = bg.getOtherList(BGQShare.getQID(this));
        bg.close();
        NoticeDBHelper no = new NoticeDBHelper(this);
        ArrayList<NoticeOfficeQ> alldatas = new ArrayList<NoticeOfficeQ>();
        for (OfficeQ o : os) {
            NoticeOfficeQ mNoticeOfficeQ = new NoticeOfficeQ();
            mNoticeOfficeQ.QName = o.QName;
            mNoticeOfficeQ.QID = o.QID;
            mNoticeOfficeQ.MyId = o.myID;
            Notice n = no.getLastNotice(o.QID);
            // An entry with no notice still gets a row, but its notice text, time and unread count
            // keep NoticeOfficeQ's defaults, because getNoReadCount is only queried when a notice
            // exists.
            if (n != null) {
                mNoticeOfficeQ.QNoticeNew = n.title;
                mNoticeOfficeQ.QNoticeTime = n.time;
                mNoticeOfficeQ.QNoReadCount = no.getNoReadCount(o.QID);
            }
            alldatas.add(mNoticeOfficeQ);
        }
        no.close();
        mNoticeQuanAdapter.setData(alldatas);
        mNoticeQuanAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
