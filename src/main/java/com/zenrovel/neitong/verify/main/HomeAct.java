/*
 * Shows one level of the contact tree for the current circle: the group under the intent's
 * "parentID", or the stored root when that extra is absent. At the root, the back button is hidden
 * and the circle name is shown. At inner levels, the back button is shown, the title is the
 * intent's "name", and the search icon becomes a home icon. Pressing that icon broadcasts
 * action_return_home, and every inner HomeAct finishes on it while the root stays. onResume
 * reloads from the database only when the refresh flag is set or the circle id has changed.
 */
package com.zenrovel.neitong.verify.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.db.ContactDBHelper;
import com.zenrovel.neitong.model.ImageLoaderHm;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.model.share.CacheDataUtil;
import com.zenrovel.neitong.model.share.MockShare;
import com.zenrovel.neitong.verify.ChangeQuanAct;
import com.zenrovel.neitong.verify.PersonGroupListHelper;
import com.zenrovel.neitong.verify.SearchAct;
import com.zenrovel.neitong.verify.abs.AbsBaseChildAct;

import java.util.ArrayList;

public class HomeAct extends AbsBaseChildAct implements View.OnClickListener {

    private ImageView backImg;
    private ImageView searchImg;

    private TextView firstPge;
    private TextView link;

    /**
     * Gets the image loader in init and the rows plus total count in loadContactDB; setHead
     * switches it between the root layout and the inner layout.
     */
    private PersonGroupListHelper mPersonGroupListHelper;

    private ImageLoaderHm<View> mImageLoader;

    private TextView mQuanName;
    /**
     * Circle id the list was last loaded for. It starts empty, so onResume loads whenever the
     * stored circle id differs from it.
     */
    private String mQID = "";

    @Override
    protected int getContentView() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        backImg = (ImageView) findViewById(R.id.back);
        searchImg = (ImageView) findViewById(R.id.search);
        firstPge = (TextView) findViewById(R.id.firstPge);
        link = (TextView) findViewById(R.id.link);
        mQuanName = (TextView) findViewById(R.id.quan_name);
        mQuanName.setOnClickListener(this);

        backImg.setOnClickListener(this);
        searchImg.setOnClickListener(this);

        mPersonGroupListHelper = new PersonGroupListHelper(this);
        mPersonGroupListHelper.initView();

        findViewById(R.id.exitDemo).setOnClickListener(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Every HomeAct, root or inner, registers for the return-home action; receiverCloseALL
        // decides which ones close.
        IntentFilter closeAll = new IntentFilter(getString(R.string.action_return_home));
        registerReceiver(receiverCloseALL, closeAll);

        mImageLoader = new ImageLoaderHm<View>(this);
        mPersonGroupListHelper.init(mImageLoader);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            boolean isRefresh = BGQShare.isUpdateContactToRefresh(this);
            String qid = BGQShare.getQID(this);

            // A reload happens only when another screen set the refresh flag or the user switched
            // circles. Clearing the flag after loading makes later resumes skip the database.
            if (isRefresh || !mQID.equals(qid)) {
                mQID = qid;
                refreshTitle();
                loadContactDB();
                BGQShare.setUpdateContactToRefresh(this, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void refreshTitle() {
        String qName = BGQUtils.getQname(this);
        // A null name becomes empty so the formatted title does not show the word null.
        if (qName == null) {
            qName = "";
        }

        mQuanName.setText(getResources().getString(R.string.home_title_qname, qName));
    }

    @Override
    protected void onDestroy() {
        // The loader is created in init, so the null check covers a destroy without init.
        if (mImageLoader != null) {
            mImageLoader.stop();
        }

        // unregisterReceiver throws if the receiver is not registered; the exception is only
        // printed.
        try {
            unregisterReceiver(receiverCloseALL);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * These are filled by loadContactDB and stay null until the first load. receiverCloseALL,
     * onClick and onBackPressed compare them to tell the root level from an inner level.
     */
    String intentParentID;
    String intentName;
    private String rootID;

    private void loadContactDB() {
        intentParentID = getIntent().getStringExtra("parentID");
        intentName = getIntent().getStringExtra("name");

        rootID = BGQUtils.getRootID(this);

        // With no parentID extra, this screen becomes the root level.
        if (intentParentID == null) {
            intentParentID = rootID;
        }

        // With neither an intent parent nor a stored root there is nothing to query; only demo
        // mode shows its banner.
        if (intentParentID == null) {
            if (MockShare.isMock(this)) {
                findViewById(R.id.demonstration).setVisibility(View.VISIBLE);
            }
        } else {
            ContactDBHelper c = new ContactDBHelper(this);
            // The rows and the total count are both scoped to the current circle id, and the
            // helper is closed before any view is touched.
            ArrayList<ContactData> group = c.getListFromGroup(intentParentID, BGQShare.getQID(this));
            long count = c.getCount(BGQShare.getQID(this));
            c.close();

            // Reaching the stored root through an explicit parentID also gets the root layout.
            if (intentParentID.equals(rootID)) {
                if (MockShare.isMock(this)) {
                    findViewById(R.id.demonstration).setVisibility(View.VISIBLE);
                }
                backImg.setVisibility(View.INVISIBLE);
                mPersonGroupListHelper.setHead(true);
                mQuanName.setVisibility(View.VISIBLE);
            } else {
                backImg.setVisibility(View.VISIBLE);
                firstPge.setText(intentName);
                searchImg.setImageDrawable(getResources().getDrawable(R.drawable.to_home));
                mPersonGroupListHelper.setHead(false);
                mQuanName.setVisibility(View.GONE);
            }

            mPersonGroupListHelper.setData(group, count);
        }
    }

    private BroadcastReceiver receiverCloseALL = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Before the first load both ids are null and count as equal, so a screen that has not
            // loaded yet also stays open.
            if (!TextUtils.equals(intentParentID, rootID)) { // 不是最外层
                finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search) { // 搜索
            // At the root the icon opens search. At an inner level the broadcast closes this and
            // every other inner level, which returns to the root.
            if (TextUtils.equals(intentParentID, rootID)) {// 最外层
                Intent i = new Intent(this, SearchAct.class);
                startActivity(i);
            } else {// 内层转到首页
                Intent intent = new Intent();
                intent.setAction(getString(R.string.action_return_home));
                sendBroadcast(intent);
            }
        } else if (v.getId() == R.id.back) { // 返回
            finish();
        } else if (v.getId() == R.id.exitDemo) { // 退出体验
            CacheDataUtil.exitCurrentBGQ(this);
        } else if (v.getId() == R.id.quan_name) {// 切换圈
            if (MockShare.isMock(this)) {
                ToastManager.getInstance(this).showText(R.string.demo_disable);
            } else {
                Intent i = new Intent(this, ChangeQuanAct.class);
                startActivity(i);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // At the root, back sends the host's task to the background instead of finishing. A
        // failure, for example a null parent, is only printed.
        if (TextUtils.equals(intentParentID, rootID)) {
            try {
                getParent().moveTaskToBack(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onBackPressed();
        }
    }
}
