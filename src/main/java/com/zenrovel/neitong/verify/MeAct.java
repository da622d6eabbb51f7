/*
 * Shows the signed-in user's own card. The user ID comes from BGQShare, and the contact record and
 * social accounts are read from the local database. These fill the name with a gender icon, the
 * crown badge, the post, the contact-way list, the head photo and a gender-based header
 * background. The talk text is then fetched over the network. That request reports back through
 * onStart, onSuccess and onEnd under the id "getTalk", which toggle the progress and empty-state
 * views. Photo taps go to MePhotoHelper. Its crop results come back through this activity's
 * onActivityResult, and a successful return from SendTalkAct (request code 1) reloads the talk.
 */
package com.zenrovel.neitong.verify;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.Advert;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.data.SocialAccount;
import com.zenrovel.neitong.db.ContactDBHelper;
import com.zenrovel.neitong.db.SocialAccountDBHelper;
import com.zenrovel.neitong.model.ContactTools;
import com.zenrovel.neitong.model.ImageLoaderHm;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;

import java.util.ArrayList;

/**
 * 我的名片
 */
public class MeAct extends AbsBaseAct implements View.OnClickListener {
    /**
     * Contact record for the current user, loaded in init. MePhotoHelper gets this same object in
     * show and writes the new photo URLs into it after an upload.
     */
    ContactData mContactData;
    LinearLayout mLinearLayout_all;
    /**
     * Set only when BGQShare returns an ID, and used by getTalk as the user whose talk is
     * requested.
     */
    private String mID;
    private ImageView king_view;
    private TextView name;// 姓名
    private TextView position;// 职位
    private TextView content;// 话
    private ImageView photo;// 图像
    /**
     * Shared with MePhotoHelper so an uploaded photo is shown through the same loader; stopped in
     * onDestroy.
     */
    private ImageLoaderHm<View> mImageLoader;
    private MePhotoHelper mePhotoHelper;
    LinearLayout writeTalk;
    private ImageView advertisemen;
    private Advert mAdvert;
    private Bitmap mBitmapAdvert;

    @Override
    protected int getContentView() {
        return R.layout.activity_me;
    }

    /**
     * Binds views and listeners. init reads and writes these fields, so it depends on them being
     * bound first.
     */
    @Override
    protected void initView() {
        king_view = (ImageView) findViewById(R.id.king_view);
        advertisemen = (ImageView) findViewById(R.id.advertisemen);
        photo = (ImageView) findViewById(R.id.photo);
        name = (TextView) findViewById(R.id.name);
        position = (TextView) findViewById(R.id.position);
        findViewById(R.id.backview).setOnClickListener(this);
        // 其他
        mLinearLayout_all = (LinearLayout) findViewById(R.id.all_list);
        content = (TextView) findViewById(R.id.content);
        writeTalk = (LinearLayout) findViewById(R.id.writrTalk);
        writeTalk.setOnClickListener(this);
        photo.setOnClickListener(this);
        findViewById(R.id.contentLay).setOnClickListener(this);
        mImageLoader = new ImageLoaderHm<View>(this);
        mePhotoHelper = new MePhotoHelper(this);
        // The helper gets the menu overlay, the photo view and the loader here; show and its
        // buttons rely on this setup.
        mePhotoHelper.init(findViewById(R.id.lay_photo_menu), photo,
                mImageLoader);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        String id = BGQShare.getMyID(this);
        // With no stored ID the activity shows a failure toast and closes without filling any
        // view.
        if (id == null) {
            ToastManager.getInstance(this).showText(R.string.get_person_fail);
            finish();
        } else {
            mID = id;
            ContactDBHelper mContactDBHelper = new ContactDBHelper(this);
            SocialAccountDBHelper mSocialAccountDBHelper = new SocialAccountDBHelper(
                    this);
            mContactData = mContactDBHelper.getContactFromID(id);
            ArrayList<SocialAccount> mSocialAccount_all = mSocialAccountDBHelper
                    .getDataFromPerson(id);
            // Both database helpers are closed as soon as the two reads finish; only the returned
            // objects are used after that.
            mContactDBHelper.close();
            mSocialAccountDBHelper.close();
            // Any sex value other than SEX_MALE, including an unknown one, gets the woman icon.
            if (mContactData.sex == ContactData.SEX_MALE) {
                name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.man_icon, 0);
            } else {
                name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.woman_icon, 0);
            }
            name.setText(mContactData.name);
            // The crown shows only for GRADE_QUANZHU; INVISIBLE rather than GONE keeps its space
            // in the layout.
            if (mContactData.grade == ContactData.GRADE_QUANZHU) {
                king_view.setVisibility(View.VISIBLE);
            } else {
                king_view.setVisibility(View.INVISIBLE);
            }
            position.setText(mContactData.post);
            setAllView(mSocialAccount_all);

            // When DisplayImage returns false, a default head matching the gender is set instead.
            if (!mImageLoader.DisplayImage(mContactData.small_url, photo,
                    false)) {
                if (mContactData.sex == ContactData.SEX_MALE)
                    photo.setImageResource(R.drawable.detail_head_boy);
                else
                    photo.setImageResource(R.drawable.detail_head_girl);
            }
            // The talk arrives later, through onSuccess with the id "getTalk".
            getTalk();
            setHead();

        }
    }

    private void setHead() {
        if (mContactData.sex == ContactData.SEX_MALE) {
            advertisemen.setImageResource(R.drawable.content_background_man);
        } else {
            advertisemen.setImageResource(R.drawable.content_background_woman);
        }
    }

    /**
     * Requests the talk text for mID with this activity as the callback, tagged "getTalk" so the
     * lifecycle callbacks can tell it apart from other calls.
     */
    private void getTalk() {
        RestNetCallHelper.callNet(this, NetApiConfig.getTalk,
                NetApiConfig.getTalk_NetRequest(this, mID), "getTalk", this,
                false, true);
    }

    /**
     * 设置其他联系方式
     *
     * @param all
     */
    public void setAllView(ArrayList<SocialAccount> all) {
        // Existing rows are cleared first so a repeated call does not duplicate them.
        mLinearLayout_all.removeAllViews();
        // An empty list hides the whole contact_way section instead of showing an empty block.
        if (all.size() == 0) {
            findViewById(R.id.contact_way).setVisibility(View.GONE);
        } else {
            for (int i = 0; i < all.size(); i++) {
                SocialAccount s = all.get(i);
                View v = LayoutInflater.from(this).inflate(
                        R.layout.list_item_all, null);
                LinearLayout mLinearLayoutLine = (LinearLayout) v
                        .findViewById(R.id.last_line);
                TextView mTextView = (TextView) v.findViewById(R.id.conValue);
                ImageView mImageView = (ImageView) v.findViewById(R.id.sendSms);
                // The last row hides its divider, so three accounts show two divider lines.
                if (i == all.size() - 1) {
                    mLinearLayoutLine.setVisibility(View.INVISIBLE);
                }
                mTextView.setText(s.value);
                // The sendSms icon is hidden on every row of the user's own card.
                mImageView.setVisibility(View.INVISIBLE);
                mLinearLayout_all.addView(v);
                // Replaces the plain value set above with "name ：value", the name in dark grey and
                // the value in light grey.
                mTextView
                        .setText(Html
                                .fromHtml("<font color=\"#333333\">"
                                        + s.name
                                        + " ："
                                        + "</font><font color=\"#999999\">"
                                        + s.value + "</font>"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception from a click is logged and swallowed, so a bad tag or missing data does
        // not end the activity.
        try {
            int id = v.getId();
            if (id == R.id.backview) {
                finish();
            } else if (id == R.id.writrTalk) {
                Intent intent = new Intent(this, SendTalkAct.class);
                // Request code 1 is matched in onActivityResult, which reloads the talk on
                // RESULT_OK.
                startActivityForResult(intent, 1);
            } else if (id == R.id.photo) {
                mePhotoHelper.show(mContactData);
            } else if (id == R.id.contentLay) {
                // Tapping the talk area fetches it again.
                getTalk();
            } else if (v.getId() == R.id.advertisemen) {
                Object o = advertisemen.getTag();
                if (o != null && o instanceof String) {
                    try {
                        String url = (String) v.getTag();
                        ContactTools.toBrowser(this, url);
                        // 点击上报广告
                        RestNetCallHelper.callNet(this,
                                NetApiConfig.clickAdvert,
                                NetApiConfig.clickAdvert_NetRequest(this,
                                        mAdvert.advertID), "clickAdvert", null,
                                false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album-crop results (MePhotoHelper.REQUEST_CODE, 2) go to the helper, which uploads the
        // cropped image whatever the result code here.
        if (requestCode == MePhotoHelper.REQUEST_CODE) {// 相册更换头像
            mePhotoHelper.onActivityResult(requestCode, resultCode, data);

        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            getTalk();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the shared loader; MePhotoHelper uses the same instance and is not stopped
        // separately.
        if (mImageLoader != null) {
            mImageLoader.stop();
        }
        try {
            if (mBitmapAdvert != null) {
                advertisemen.setBackgroundDrawable(null);
                mBitmapAdvert.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(String id) {
        // The progress view shows only for the talk request; every id still goes to the base
        // class.
        if ("getTalk".equals(id)) {
            findViewById(R.id.contentProgress).setVisibility(View.VISIBLE);
        }
        super.onStart(id);
    }

    @Override
    public void onSuccess(String id, Object body) {
        if ("getTalk".equals(id)) {
            String s = (String) body;
            content.setText(s);
            // Null or empty text shows the no_talk placeholder; the text view is set first in both
            // cases.
            if (s != null && s.length() > 0) {
                findViewById(R.id.no_talk).setVisibility(View.GONE);
            } else {
                findViewById(R.id.no_talk).setVisibility(View.VISIBLE);
            }
        }
        super.onSuccess(id, body);
    }

    @Override
    public void onEnd(String id) {
        if ("getTalk".equals(id)) {
            findViewById(R.id.contentProgress).setVisibility(View.GONE);
        }
        super.onEnd(id);
    }
}
