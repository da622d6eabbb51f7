/*
 * Shows the signed-in user's profile for the current circle: name, a crown icon for the circle
 * owner, post, circle name and photo. It also has links to other screens and three red dots driven
 * by stored flags. The update link sends the stored data time with checkData, and this activity is
 * the callback. A result of 1 sets the update flag and starts downData. updateData then replaces
 * the circle's stored row, contacts and social accounts, and sets the refresh flag that HomeAct
 * checks on resume. Flag changes are broadcast as action_update_mark, which refreshes this
 * screen's dots and MainAct's tab dot.
 */
package com.zenrovel.neitong.verify.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.data.FirmData;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.db.BgqDBHelper;
import com.zenrovel.neitong.db.ContactDBHelper;
import com.zenrovel.neitong.db.SocialAccountDBHelper;
import com.zenrovel.neitong.model.ImageLoaderHm;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.StringUtil;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.model.share.DataShare;
import com.zenrovel.neitong.verify.AboutAct;
import com.zenrovel.neitong.verify.CollectAct;
import com.zenrovel.neitong.verify.MeAct;
import com.zenrovel.neitong.verify.SendTalkAct;
import com.zenrovel.neitong.verify.SettingAct;
import com.zenrovel.neitong.verify.abs.AbsBaseChildAct;

public class MyAct extends AbsBaseChildAct implements View.OnClickListener {

    private ImageView mPhoto;
    private TextView mName;
    private TextView mPost;

    private TextView mQname;

    private View mImgNewData;
    private View mImgNewSet;
    private View mImgNewAbout;

    /**
     * Loads the header photo; refreshMe falls back to a default picture when it reports nothing
     * was shown.
     */
    private ImageLoaderHm<ImageView> mImageLoader;
    /**
     * Set when MeAct is opened, so the next onResume reloads the profile even if the circle is
     * unchanged.
     */
    private boolean isToMe;

    @Override
    protected int getContentView() {
        return R.layout.activity_my;
    }

    @Override
    protected void initView() {
        mPhoto = (ImageView) findViewById(R.id.photo);
        mName = (TextView) findViewById(R.id.name);
        mPost = (TextView) findViewById(R.id.post);
        mQname = (TextView) findViewById(R.id.qname);
        findViewById(R.id.my_me).setOnClickListener(this);
        findViewById(R.id.my_send_talk).setOnClickListener(this);
        findViewById(R.id.my_update_contact).setOnClickListener(this);
        findViewById(R.id.my_collect).setOnClickListener(this);
        findViewById(R.id.my_setting).setOnClickListener(this);
        findViewById(R.id.my_about).setOnClickListener(this);

        mImgNewData = findViewById(R.id.my_update_contact_tip);
        mImgNewSet = findViewById(R.id.my_set_tip);
        mImgNewAbout = findViewById(R.id.my_about_tip);
        mImageLoader = new ImageLoaderHm<>(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter(getString(R.string.action_update_mark));
        registerReceiver(receiver, filter);
    }

    /**
     * Circle id the profile was last loaded for. It starts empty, so the first resume with a
     * stored circle id loads it.
     */
    private String mQID = "";

    private void refreshMe() {
        String id = BGQShare.getMyID(this);
        // Without a stored user id the page shows a toast and closes.
        if (id == null) {
            ToastManager.getInstance(this).showText(R.string.get_person_fail);
            finish();
        } else {
            ContactDBHelper db = new ContactDBHelper(this);
            ContactData contactData = db.getContactFromID(id);
            db.close();
            // A missing contact row leaves every field as it was.
            if (contactData != null) {
                mName.setText(contactData.name);
                if (contactData.grade == ContactData.GRADE_QUANZHU) {
                    Drawable head = getResources().getDrawable(R.drawable.king);
                    // setCompoundDrawables draws with the drawable's bounds, so the bounds are set
                    // to its minimum size first.
                    head.setBounds(0,
                            0,
                            head.getMinimumWidth(),
                            head.getMinimumHeight());
                    mName.setCompoundDrawables(null, null, head, null);
                } else {
                    mName.setCompoundDrawables(null, null, null, null);
                }
                // An empty post hides the line entirely instead of showing a blank row.
                if (StringUtil.isEmpty(contactData.post)) {
                    mPost.setVisibility(View.GONE);
                } else {
                    mPost.setText(contactData.post);
                    mPost.setVisibility(View.VISIBLE);
                }
                mQname.setText(BGQUtils.getQname(this));
                // 头像
                if (!mImageLoader.DisplayImage(contactData.small_url, mPhoto,
                        false)) {
                    // Any sex value other than SEX_MALE gets the girl default picture.
                    if (contactData.sex == ContactData.SEX_MALE) {
                        mPhoto.setImageResource(R.drawable.detail_head_boy);
                    } else {
                        mPhoto.setImageResource(R.drawable.detail_head_girl);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.my_me:
                    Intent i = new Intent(this, MeAct.class);
                    startActivity(i);
                    isToMe = true;
                    break;
                case R.id.my_send_talk:
                    // i was declared in the my_me case, but it stays in scope here because the
                    // whole switch body is one block.
                    i = new Intent(this, SendTalkAct.class);
                    startActivity(i);
                    break;
                case R.id.my_update_contact:
                    // The request sends the stored data time. The answer arrives in onSuccess
                    // under the tag "checkData", because this activity is passed as the callback.
                    RestNetCallHelper
                            .callNet(this,
                                    NetApiConfig.checkData,
                                    NetApiConfig.checkData_NetRequest(
                                            this,
                                            BGQUtils.getDataTime(this)),
                                    "checkData", this);
                    break;
                case R.id.my_collect:
                    i = new Intent(this, CollectAct.class);
                    startActivity(i);
                    break;
                case R.id.my_setting:
                    i = new Intent(this, SettingAct.class);
                    startActivity(i);
                    break;
                case R.id.my_about:
                    i = new Intent(this, AboutAct.class);
                    startActivity(i);
                    break;
            }
        } catch (Exception e) {
            // Any exception from starting a screen or the call is only printed, so the click does
            // nothing visible.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Dots are rechecked on every resume. The profile reloads only after a visit to MeAct or a
        // circle switch.
        checkMark();
        String qid = BGQShare.getQID(this);
        if (isToMe || !mQID.equals(qid)) {
            mQID = qid;
            isToMe = false;
            refreshMe();
        }
        super.onResume();
    }

    @Override
    public void onSuccess(String tag, Object obj) {
        if ("checkData".equals(tag)) {
            // A value of 1 means newer data exists. The flag is set before downData starts, so the
            // dot stays if the download never succeeds; updateData is the only place that clears
            // it on that path.
            int isUpdate = (Integer) obj;

            if (isUpdate == 1) {
                BGQShare.setUpdateData(getBaseContext(), true);
                RestNetCallHelper.callNet(this, NetApiConfig.downData,
                        NetApiConfig.downData_NetRequest(this),
                        "downData", this);
            } else {
                BGQShare.setUpdateData(getBaseContext(), false);
                ToastManager.getInstance(this).showText(R.string.check_date_already_new);
            }
            checkMark();

            // Broadcast so MainAct's tab dot and this page's receiver both recheck.
            Intent intent = new Intent(getString(R.string.action_update_mark));
            sendBroadcast(intent);
        } else if ("downData".equals(tag)) {// data
            updateData((FirmData) obj);
        }
        // The parent class also gets every success, after the tag-specific handling.
        super.onSuccess(tag, obj);
    }

    private void updateData(FirmData fd) {
        // Overwrites the stored circle row with the downloaded circle data.
        BgqDBHelper bg = new BgqDBHelper(this);
        bg.updateBGQ(fd.qdata, BGQShare.getQID(this));
        bg.close();
        ContactDBHelper db = new ContactDBHelper(this);
        // Contacts and then social accounts are each deleted for the circle before the new ones
        // are inserted, so old rows do not mix with new ones.
        db.delete(BGQShare.getQID(this));
        db.insert(fd.contacts, BGQShare.getQID(this));
        db.close();
        SocialAccountDBHelper sdb = new SocialAccountDBHelper(this);
        sdb.delete(BGQShare.getQID(this));
        sdb.insert(fd.socialAccount, BGQShare.getQID(this));
        sdb.close();
        // HomeAct.onResume reads this flag to reload its list and then clears it.
        BGQShare.setUpdateContactToRefresh(this, true);
        ToastManager.getInstance(this).showText(R.string.update_dbing_success);

        // The update flag is cleared only after all three tables are written, and the broadcast
        // lets the dots follow.
        BGQShare.setUpdateData(getBaseContext(), false);
        Intent intent = new Intent(getString(R.string.action_update_mark));
        sendBroadcast(intent);
        // Reloads the profile from the new contact rows.
        refreshMe();
    }

    private void checkMark() {
        // Each flag has its own dot here: data update, about (new version) and settings (modify
        // identifier); MainAct merges them into one.
        boolean isUpdateData = BGQShare.isUpdateData(this);
        if (isUpdateData) {
            mImgNewData.setVisibility(View.VISIBLE);
        } else {
            mImgNewData.setVisibility(View.INVISIBLE);
        }

        boolean isUpdateVersion = DataShare.isUpdateVersion(this);
        if (isUpdateVersion) {
            mImgNewAbout.setVisibility(View.VISIBLE);
        } else {
            mImgNewAbout.setVisibility(View.INVISIBLE);
        }

        boolean isSeeModifyUDID = BGQUtils.isSeeModifyUDID(this);
        if (isSeeModifyUDID) {
            mImgNewSet.setVisibility(View.VISIBLE);
        } else {
            mImgNewSet.setVisibility(View.INVISIBLE);
        }

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Rechecks the dots when any screen, including this one, broadcasts a flag change.
            if (getString(R.string.action_update_mark).equals(action)) { // 检查红点消息
                checkMark();
            }
        }
    };
}
