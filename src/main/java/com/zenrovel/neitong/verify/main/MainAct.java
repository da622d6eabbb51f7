/*
 * Hosts the bottom tab bar and places the activity for the chosen tab in tabContent through
 * changeTabView, with home selected at start. It keeps a red dot on the "my" tab in step with
 * three stored flags, rechecking on resume and on the action_update_mark broadcast. It also
 * submits info for every stored circle when started online, and again when connectivity comes back
 * if no submit has succeeded yet. An isModifyUUID extra on the starting intent opens a dialog that
 * leads to ChangePasswordAct.
 */
package com.zenrovel.neitong.verify.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrovel.fwrestnet.NetCallBack;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.OfficeQ;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.db.BgqDBHelper;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.model.share.DataShare;
import com.zenrovel.neitong.model.share.InitShare;
import com.zenrovel.neitong.verify.ChangePasswordAct;
import com.zenrovel.neitong.verify.abs.AbsBaseActGroup;

import java.util.ArrayList;

public class MainAct extends AbsBaseActGroup {

    // tab
    private ImageView updatePrompt;
    /**
     * Container that changeTabView fills with the selected tab's activity.
     */
    private ViewGroup tabContent;
    private View myWarnIcon;
    private View noticeWarnIcon;
    /**
     * Tab currently highlighted. tabClick compares clicks against it to ignore repeats, and clears
     * its background before switching.
     */
    private View mCheckView;
    // tab

    private boolean mIsNetOpen = false;
    private boolean mIsCallSubmitInfo = false;// 是否已成功提交信息

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // tab
        updatePrompt = (ImageView) findViewById(R.id.update_prompt);
        tabContent = (ViewGroup) findViewById(R.id.tab_content);
        View tabHome = findViewById(R.id.tab_home);
        View tabWork = findViewById(R.id.tab_work);
        View tabNotice = findViewById(R.id.tab_notice);
        View tabMy = findViewById(R.id.tab_my);

        updatePrompt.setOnClickListener(promptClick);

        tabHome.setOnClickListener(tabClick);
        tabWork.setOnClickListener(tabClick);
        tabNotice.setOnClickListener(tabClick);
        tabMy.setOnClickListener(tabClick);

        // At start the home tab gets the pressed drawable; later selections get the pressed color
        // instead.
        tabHome.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.main_tab_press));
        tabHome.setPadding(0, 0, 0, 0);
        mCheckView = tabHome;
        // Home is the default tab, and mCheckView must be set before any click so the first switch
        // has a view to clear.
        changeTabView("home", HomeAct.class,
                tabContent);

        myWarnIcon = findViewById(R.id.myWarnIcon);
        noticeWarnIcon = findViewById(R.id.noticeWarnIcon);
        // tab

        if (!InitShare.isGuideShowBeen(this)) {
            // The guide prompt stays visible until promptClick records it as seen.
            updatePrompt.setVisibility(View.VISIBLE);
        } else {
            updatePrompt.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Submits info once for each stored circle, and an empty list makes no call. One success sets
     * mIsCallSubmitInfo, and after that reconnecting no longer resubmits, even if other circles
     * failed.
     */
    private void submitInfo() {
        // Reads every stored circle up front and closes the helper before any network call starts.
        BgqDBHelper bg = new BgqDBHelper(MainAct.this);
        ArrayList<OfficeQ> os = bg.getAllList();
        bg.close();

        for (OfficeQ o : os) {
            // Each request carries that circle's own myID. Every callback except onSuccess is
            // empty, so failures and timeouts are silent.
            RestNetCallHelper.callNet(this, NetApiConfig.submitInfo,
                    NetApiConfig.submitInfo_NetRequest(this, o.myID), null,
                    new NetCallBack() {
                        @Override
                        public void onTimeout(String tag) {
                        }

                        @Override
                        public void onSuccess(String tag, Object obj) {
                            mIsCallSubmitInfo = true;
                        }

                        @Override
                        public void onStart(String tag) {
                        }

                        @Override
                        public void onFailure(String tag, int status,
                                              String msg) {
                        }

                        @Override
                        public void onEnd(String tag) {
                        }
                    }, false, false);
        }
    }

    private void checkMark() {
        boolean isUpdateData = BGQShare.isUpdateData(this);
        boolean isUpdateVersion = DataShare.isUpdateVersion(this);
        boolean isSeeModifyUDID = BGQUtils.isSeeModifyUDID(this);
        // One dot on the "my" tab stands for any of the three flags that MyAct shows as separate
        // dots.
        if (isUpdateData || isUpdateVersion || isSeeModifyUDID) {
            myWarnIcon.setVisibility(View.VISIBLE);
        } else {
            myWarnIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so flags changed while another screen was in front are picked up.
        checkMark();
        super.onResume();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter(getString(R.string.action_update_mark));
        // MyAct broadcasts this action after changing a flag, so the dot updates without waiting
        // for a resume.
        registerReceiver(receiver, filter);

        boolean isSeeModifyUDID = getIntent().getBooleanExtra("isModifyUUID", false);
        // The dialog is shown only when the starting intent carries isModifyUUID true, so only at
        // creation.
        if (isSeeModifyUDID) {
            dialog();
        }

        // Records the starting connectivity so netReceiver reacts only to real changes. Starting
        // offline defers submitInfo until the first reconnect.
        mIsNetOpen = RestNetCallHelper.isNetWorkOpen(this);
        if (mIsNetOpen) {
            submitInfo();
        }

        IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, netFilter);
    }

    private void networkClose() {
    }

    private void networkReopen() {
        // Once any submit has succeeded, later reconnects make no call.
        if (!mIsCallSubmitInfo) {// 呼叫未成功时，再次呼叫
            submitInfo();
        }
    }

    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed with back or an outside touch, so the user must pick a
        // button. Cancel leaves the flag set, and the red dot stays.
        builder.setCancelable(false);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.modify_uuid_dialog_msg);

        builder.setPositiveButton(getResources().getString(R.string.modify),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(MainAct.this, ChangePasswordAct.class);
                        startActivity(intent);
                        // Clearing the flag before checkMark removes the dot right away.
                        BGQUtils.setModifyUDID(MainAct.this, false);
                        checkMark();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.create().show();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (getString(R.string.action_update_mark).equals(action)) { // 检查红点消息
                checkMark();
            }
        }
    };

    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {// 网络变化
                boolean isNetOpen = RestNetCallHelper.isNetWorkOpen(context);
                // Only a change of state acts; repeated broadcasts with the same state are
                // ignored. mIsNetOpen is updated here, before the posted runnable reads it.
                if (mIsNetOpen != isNetOpen) {
                    mIsNetOpen = isNetOpen;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsNetOpen) {
                                networkReopen();
                            } else {
                                networkClose();
                            }
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Both unregisters share one try block; an exception is only printed.
        try {
            unregisterReceiver(receiver);
            unregisterReceiver(netReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    // tab
    private OnClickListener tabClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicking the tab that is already selected does nothing, so its activity is not
            // switched again.
            if (v != mCheckView) {
                mCheckView.setBackgroundColor(Color.TRANSPARENT);
                mCheckView = v;
                if (v.getId() == R.id.tab_home) {
                    changeTabView("home", HomeAct.class, tabContent);
                } else if (v.getId() == R.id.tab_work) {
                    changeTabView("work", WorkAct.class,
                            tabContent);
                } else if (v.getId() == R.id.tab_notice) {
                    changeTabView("notice", NoticeAct.class,
                            tabContent);
                } else if (v.getId() == R.id.tab_my) {
                    changeTabView("my", MyAct.class, tabContent);
                }
                // The new tab is highlighted only after its content has been switched in.
                int color = getResources().getColor(R.color.main_tab_press);
                v.setBackgroundColor(color);
                v.setPadding(0, 0, 0, 0);
            }

        }

    };
    // tab

    private OnClickListener promptClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            updatePrompt.setVisibility(View.INVISIBLE);
            // Stored, so initView keeps the prompt hidden on later launches.
            InitShare.setGuideShowBeen(MainAct.this, true);
        }
    };

    @Override
    public void onBackPressed() {// 后台运行
        // Back keeps the app running in the background instead of finishing the tab host.
        moveTaskToBack(true);
    }
}
