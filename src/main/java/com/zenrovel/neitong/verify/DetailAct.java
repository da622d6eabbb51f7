/*
 * Shows one contact's detail screen. init reads the contact ID from the launching intent, loads
 * the contact and its social accounts from local databases, and fills in the name, sex icon,
 * crown, post, avatar and collect label. A network request keyed "getTalk" fetches the contact's
 * background text, and onStart, onSuccess and onEnd toggle a progress view and an empty-state view
 * for that key only. Each account becomes a row whose tap dials, emails or copies its value. The
 * share, collect and import buttons reuse the contact and account list loaded once in init.
 */
package com.zenrovel.neitong.verify;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.text.ClipboardManager;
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
import com.zenrovel.neitong.db.CollectDBHelper;
import com.zenrovel.neitong.db.ContactDBHelper;
import com.zenrovel.neitong.db.SocialAccountDBHelper;
import com.zenrovel.neitong.model.ContactTools;
import com.zenrovel.neitong.model.ImageLoaderHm;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.ProgressHelper;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;
import com.zenrovel.neitong.view.HeadShowView;

import java.util.ArrayList;

/**
 * getContentView supplies the layout, initView binds the views, and init loads the data. init
 * writes into views that initView binds, so initView must run first. The activity also serves as
 * the click listener for its header buttons and as the callback passed to RestNetCallHelper.
 */
public class DetailAct extends AbsBaseAct implements View.OnClickListener {

    private ImageView advertisemen;//广告位
    private ImageView photo; //人物头像
    private TextView name; //人物名字
    private TextView position;//职位
    LinearLayout mLinearLayout_all;//包括电话和邮箱的布局
    private ImageView king_view;//皇冠
    private TextView collectText;//是否收藏的文本框
    private TextView content;//正文
    private ImageLoaderHm<View> mImageLoader;//图片加载类
    private HeadShowView mHeadShowView;//头像显示类
    /**
     * Callers put the contact ID as a String under this key. If the extra is missing, init toasts
     * and finishes without loading anything.
     */
    public static final String EXTRA_PERSON_ID = "pseronID";//从上一个界面获取人脉ID的key值
    /**
     * Set only when the intent extra is present, and sent with every getTalk request.
     */
    private String mID;//人脉ID
    /**
     * Loaded once in init and reused by setAllView, share and import. It is not reloaded while the
     * screen is open.
     */
    ArrayList<SocialAccount> mSocialAccount_all;//在社交账号数据库中取出数据
    ContactData mContactData;//联系人对象
    private Bitmap mBitmapAdvert;//广告位的图片
    private Advert mAdvert;//广告位对象

    @Override
    protected int getContentView() {
        return R.layout.activity_personal_details;
    }

    @Override
    protected void initView() {
        king_view = (ImageView) findViewById(R.id.king_view);
        advertisemen = (ImageView) findViewById(R.id.advertisemen);
        photo = (ImageView) findViewById(R.id.photo);
        name = (TextView) findViewById(R.id.name);
        position = (TextView) findViewById(R.id.position);
        photo.setOnClickListener(this);
        findViewById(R.id.backview).setOnClickListener(this);
        findViewById(R.id.collect).setOnClickListener(this);//收藏
        findViewById(R.id.share).setOnClickListener(this);//通过短信分享
        findViewById(R.id.importlayout).setOnClickListener(this);//导入本地通讯录
        findViewById(R.id.contentLay).setOnClickListener(this);
        mLinearLayout_all = (LinearLayout) findViewById(R.id.all_list);
        collectText = (TextView) findViewById(R.id.collectTxt);
        content = (TextView) findViewById(R.id.content);
        // Stopped in onDestroy.
        mImageLoader = new ImageLoaderHm<>(this);//初始化图片类
        mHeadShowView = new HeadShowView(this);//初始化头像显示类
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        String id = getIntent().getStringExtra(EXTRA_PERSON_ID);//从上一个界面获取人脉ID
        // With no ID there is nothing to load, so the screen toasts and finishes. The contact,
        // account and ID fields then stay null.
        if (id == null) {
            ToastManager.getInstance(this).showText(R.string.get_person_fail);
            this.finish();
        } else {
            mID = id;
            ContactDBHelper mContactDBHelper = new ContactDBHelper(this);//联系人数据库对象
            SocialAccountDBHelper mSocialAccountDBHelper = new SocialAccountDBHelper(this);//社交账号数据库对象
            mContactData = mContactDBHelper.getContactFromID(id);
            mSocialAccount_all = mSocialAccountDBHelper.getDataFromPerson(id);
            // Both helpers are closed as soon as the contact and account list have been read.
            mContactDBHelper.close();
            mSocialAccountDBHelper.close();
            // Any sex value other than SEX_MALE gets the female name icon, and later the female
            // default avatar and header.
            if (mContactData.sex == ContactData.SEX_MALE) {
                name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.man_icon, 0);
            } else {
                name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.woman_icon, 0);
            }
            name.setText(mContactData.name);//显示人物名字
            // The crown shows only for GRADE_QUANZHU. INVISIBLE keeps its space, so the layout
            // does not shift between contacts.
            if (mContactData.grade == ContactData.GRADE_QUANZHU) {
                king_view.setVisibility(View.VISIBLE);//显示皇冠
            } else {
                king_view.setVisibility(View.INVISIBLE);//隐藏皇冠
            }
            position.setText(mContactData.post);//显示职称
            setAllView(mSocialAccount_all);//添加全部联系方式的view

            CollectDBHelper mCollectDBHelper = new CollectDBHelper(this);//收藏数据库
            // The initial label reflects the stored collect state; collect() flips it later on
            // success.
            if (mCollectDBHelper.isCollect(mContactData.ID)) {//已经收藏
                collectText.setText(getString(R.string.has_ifo_collect));
            } else {
                collectText.setText(getString(R.string.ifo_collect));
            }
            mCollectDBHelper.close();
            // When DisplayImage returns false, a sex-based default avatar is set instead of a
            // loaded image.
            if (!mImageLoader.DisplayImage(mContactData.small_url, photo, false)) {
                if (mContactData.sex == ContactData.SEX_MALE) {
                    photo.setImageResource(R.drawable.detail_head_boy);
                } else {
                    photo.setImageResource(R.drawable.detail_head_girl);
                }
            }

            getTalk();//获取背景趣事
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

    private void getTalk() {
        // The method key "getTalk" routes the callbacks below to their matching branches, with
        // this activity as the listener. It runs from init and again on each tap of the content
        // area.
        RestNetCallHelper.callNet(this, NetApiConfig.getTalk, NetApiConfig.getTalk_NetRequest(this, mID), "getTalk", this, false, true);
    }

    @Override
    public void onStart(String method) {
        // Only getTalk shows the progress view; other keys go straight to the base class.
        if ("getTalk".equals(method)) {
            findViewById(R.id.contentProgress).setVisibility(View.VISIBLE);
        }
        super.onStart(method);
    }

    @Override
    public void onSuccess(String method, Object obj) {
        if ("getTalk".equals(method)) {
            String s = (String) obj;
            content.setText(s);//显示内容
            // content is set before the check, so a null or empty result clears the old text and
            // shows the no_talk placeholder.
            if (s != null && s.length() > 0) {
                findViewById(R.id.no_talk).setVisibility(View.GONE);
            } else {
                findViewById(R.id.no_talk).setVisibility(View.VISIBLE);
            }
        }
        super.onSuccess(method, obj);
    }

    @Override
    public void onEnd(String method) {
        if ("getTalk".equals(method)) {
            // The progress view is hidden when the request ends, whether it succeeded or not.
            findViewById(R.id.contentProgress).setVisibility(View.GONE);
        }
        super.onEnd(method);
    }

    @Override
    protected void onDestroy() {
        // The background is cleared before the bitmap is recycled, so the view no longer refers to
        // it. Errors are only logged, so super.onDestroy still runs.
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

    /*********************************************************************************
     * 描述：设置全部联系方式的view
     ***********************************************************************************/
    public void setAllView(ArrayList<SocialAccount> all) {
        // Rows are rebuilt from scratch on each call, so calling again does not duplicate them.
        mLinearLayout_all.removeAllViews();
        // An empty list hides the whole contact_way section and adds no rows.
        if (all.size() == 0) {
            findViewById(R.id.contact_way).setVisibility(View.GONE);
        } else {
            for (int i = 0; i < all.size(); i++) {
                final SocialAccount s = all.get(i);

                View v = LayoutInflater.from(this).inflate(R.layout.list_item_all, null);
                LinearLayout mLinearLayoutLine = (LinearLayout) v.findViewById(R.id.last_line);//分割线
                LinearLayout mLinearLayout = (LinearLayout) v.findViewById(R.id.click_one);//点击布局
                TextView mTextView = (TextView) v.findViewById(R.id.conValue);//联系方式的值
                ImageView mImageView = (ImageView) v.findViewById(R.id.sendSms);//发送短信

                // The last row hides its divider. For three accounts, rows 0 and 1 keep the line
                // and row 2 hides it.
                if (i == (all.size() - 1)) {
                    mLinearLayoutLine.setVisibility(View.INVISIBLE);
                }

                // The label is drawn in dark grey and the value in light grey. For name A and
                // value 1 the row reads "A ：1".
                mTextView.setText(Html.fromHtml("<font color=\"#333333\">" + s.name + " ：</font>" +
                        "<font color=\"#999999\">" + s.value + "</font>"));

                // Only TYPE_MOBILE gets the SMS icon. The number is kept in the icon's tag, and
                // the listener reads it back from the clicked view.
                if (s.identification == SocialAccount.TYPE_MOBILE) {//手机号码
                    mImageView.setTag(s.value);
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String phone = (String) v.getTag();
                                ContactTools.toMessage(DetailAct.this, phone);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    mImageView.setVisibility(View.INVISIBLE);
                }
                // The account is stored as the row's tag so the listener can recover it from the
                // clicked view.
                mLinearLayout.setTag(s);
                mLinearLayout.setOnClickListener(new View.OnClickListener() {//点击响应事件
                    @Override
                    public void onClick(View v) {
                        SocialAccount s = (SocialAccount) v.getTag();
                        // Mobile and landline numbers dial, and email opens mail. Every other type
                        // copies the value to the clipboard and shows a toast.
                        if (s.identification == SocialAccount.TYPE_MOBILE || s.identification == SocialAccount.TYPE_PHONE) {//手机号码
                            ContactTools.toPhone(DetailAct.this, s.value);
                        } else if (s.identification == SocialAccount.TYPE_EMAIL) {//电子邮箱
                            ContactTools.toEmail(DetailAct.this, s.value);
                        } else {//复制粘贴
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(s.value);
                            ToastManager.getInstance(getBaseContext()).showText(R.string.paste);
                        }
                    }
                });
                mLinearLayout_all.addView(v);
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Dispatches by view ID. The whole body is wrapped so that any exception, for example
            // from fields left null by a missing ID, is only logged.
            if (v.getId() == R.id.backview) {
                this.finish();
            } else if (v.getId() == R.id.collect) {//收藏
                collect();
            } else if (v.getId() == R.id.share) {//通过短信分享
                toSms(mContactData.name, mSocialAccount_all);
            } else if (v.getId() == R.id.importlayout) {//导入本地
                ArrayList<String> phones = new ArrayList<>();//存放电话的集合
                ArrayList<String> emails = new ArrayList<>();//存放电子邮箱的集合

                // Mobile and landline values go to phones and email values go to emails; other
                // types are not imported. Accounts of mobile, email and a third type give one
                // phone and one email.
                for (int i = 0; i < mSocialAccount_all.size(); i++) {
                    if (mSocialAccount_all.get(i).identification == SocialAccount.TYPE_MOBILE || mSocialAccount_all.get(i).identification == SocialAccount.TYPE_PHONE) {//手机号码
                        phones.add(mSocialAccount_all.get(i).value);
                    } else if (mSocialAccount_all.get(i).identification == SocialAccount.TYPE_EMAIL) {//电子邮箱
                        emails.add(mSocialAccount_all.get(i).value);
                    }
                }
                importContact(mContactData.name, phones, emails);//导入本地
            } else if (v.getId() == R.id.photo) {//查看大头像
                // The sex is passed along with both URLs.
                mHeadShowView.show(mContactData.small_url, mContactData.large_url, mContactData.sex);
            } else if (v.getId() == R.id.contentLay) {//刷新背景趣事
                getTalk();
            } else if (v.getId() == R.id.advertisemen) {//广告位
                // The tag is checked on the field but read from the clicked view, which is the
                // same view when this branch matches. The browser opens first, then the click is
                // reported with mAdvert's ID and no listener.
                Object o = advertisemen.getTag();
                if ((o != null) && (o instanceof String)) {//存在广告位地址
                    try {
                        String url = (String) v.getTag();//获取广告位URL地址
                        ContactTools.toBrowser(this, url);//跳转至浏览器访问广告
                        RestNetCallHelper.callNet(this, NetApiConfig.clickAdvert, NetApiConfig.clickAdvert_NetRequest(this, mAdvert.advertID), "clickAdvert", null, false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the contact is collected, it is deleted, and success means at least one row was removed.
     * Otherwise it is inserted with the user's ID from BGQShare, and success means a positive row
     * ID. The label changes only on success; a failure shows a toast and leaves the label as it
     * was.
     */
    private void collect() {//收藏或者取消收藏
        CollectDBHelper mCollectDBHelper = new CollectDBHelper(this);
        if (mCollectDBHelper.isCollect(mContactData.ID)) {//已经收藏
            if (mCollectDBHelper.delete(mContactData.ID) > 0) {
                collectText.setText(getString(R.string.ifo_collect));
            } else {
                ToastManager.getInstance(this).showText(getString(R.string.cancel_collect_failure));
            }
        } else {
            long id = mCollectDBHelper.insert(mContactData.ID, BGQShare.getQID(this));
            if (id > 0) {//收藏成功
                collectText.setText(getString(R.string.has_ifo_collect));
            } else {
                ToastManager.getInstance(this).showText(getString(R.string.collect_failure));
            }
        }
        mCollectDBHelper.close();
    }

    /*********************************************************************************
     * 描述：发送短信
     **********************************************************************************/
    private void toSms(String name, ArrayList<SocialAccount> mSocialAccount) {
        // The SMS body is the name, then one "name:value" line per account.
        String mycontent = "";
        for (int i = 0; i < mSocialAccount.size(); i++) {
            mycontent += mSocialAccount.get(i).name + ":" + mSocialAccount.get(i).value + "\n";
        }
        // smsto: with no recipient opens the messaging app with only the body filled in, so the
        // user picks the recipient.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        // For name A and one account Mobile with value 1, the body is "A\nMobile:1\n".
        intent.putExtra("sms_body", name + "\n" + mycontent);
        startActivity(intent);
    }

    /*********************************************************************************
     * 描述：导入本地通讯录
     ***********************************************************************************/
    private void importContact(final String name, ArrayList<String> phone, ArrayList<String> email) {
        // setCancelable(false) means Back does not dismiss the dialog; only the two buttons close
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.isimportContact)
                .setCancelable(false)
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        final ProgressHelper p = new ProgressHelper(DetailAct.this);
                        p.showText(photo, getString(R.string.wait));
                        // The inserts run off the UI thread. onPostExecute runs on the UI thread,
                        // shows the success toast and hides the progress. The toast does not
                        // depend on the insert results, because doInBackground returns nothing.
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... voids) {
                                insertContact(name, phone, email);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                ToastManager.getInstance(getBaseContext()).showText(R.string.import_succeed);
                                p.hidden();
                            }
                        }.execute();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /*********************************************************************************
     * 描述：添加联系人
     **********************************************************************************/
    private void insertContact(String name, ArrayList<String> myPhone, ArrayList<String> myEmail) {
        // An empty raw contact is inserted first to get its ID. Every data row below points back
        // to it through RAW_CONTACT_ID.
        ContentValues values = new ContentValues();
        Uri rawContactUri = getBaseContext().getContentResolver().insert(RawContacts.CONTENT_URI, values);
        long rawContactId = ContentUris.parseId(rawContactUri);
        values.clear();
        values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
        values.put(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        // The whole name is stored as the given name only.
        values.put(StructuredName.GIVEN_NAME, name);
        getBaseContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

        // Each number becomes a mobile-type phone row, including landline numbers from TYPE_PHONE
        // accounts.
        for (int i = 0; i < myPhone.size(); i++) {
            values.clear();
            values.put(Phone.RAW_CONTACT_ID, rawContactId);
            values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, myPhone.get(i));
            values.put(Phone.TYPE, Phone.TYPE_MOBILE);
            getBaseContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }

        // Each email is stored with the work type.
        for (int i = 0; i < myEmail.size(); i++) {
            values.clear();
            values.put(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.CommonDataKinds.Email.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Email.DATA, myEmail.get(i));
            values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
            getBaseContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
    }
}
