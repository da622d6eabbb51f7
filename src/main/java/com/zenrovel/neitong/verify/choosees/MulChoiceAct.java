/*
 * Screen for picking several contacts from a group tree, then sending an SMS, opening the location
 * screen, or returning the selection to the caller, depending on the from extra. init loads the
 * whole tree from the database once into mDatas, keyed by parent ID, then fills in each group's
 * person count. Two adapters on the two pages of a ViewFlipper take turns: opening a group loads
 * it into the idle adapter and flips, while mLevelID records the way back. Both adapters share
 * mSelectContacts, which the OK buttons turn into the result for the current mode.
 */
package com.zenrovel.neitong.verify.choosees;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.db.ContactDBHelper;
import com.zenrovel.neitong.model.ContactTools;
import com.zenrovel.neitong.model.ImageLoaderHm;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.verify.MobileOfficeLocationsAct;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多选页面
 * 
 */
public class MulChoiceAct extends AbsBaseAct implements View.OnClickListener
{
    public static final String EXTRA_SELECT_CONTACT = "select_contact";
    public static final String EXTRA_IDS = "ids";
    public static final String EXTRA_FROM = "from";
    public static final int FROM_SMS = 1;
    public static final int FROM_LOCATION = 2;
    public static final int FROM_NOTICE = 3;

    /**要显示的联系人以类似Map结构存储，key为ID（parentID），value为该Level数据ArrayList<ContactData>*/
    private HashMap<String, ArrayList<ContactData>> mDatas = new HashMap<String, ArrayList<ContactData>>();
    /**存储Level ID*/
    private ArrayList<String> mLevelID = new ArrayList<String>();
    /**选择的联系人*/
    private ArrayList<ContactData> mSelectContacts;

    /**提示信息*/
    private TextView tip, mTitle, mSmallText, mBigText;
    /**确定按钮、确定按钮2*/
    private Button mBtnOK, mBtnOK2;
    /**包含两个ListView*/
    private ViewFlipper mViewFlipper;
    /**
     * The two pages of mViewFlipper; showNext alternates between them.
     */
    private ListView mListLeft, mListRight;
    /**
     * mCurrentAdapter points at the adapter on the shown page; all-select and onBack depend on it.
     */
    private MulAdapter mLeftAdapter, mRightAdapter, mCurrentAdapter;
    /**记录来源*/
    private int from;
    private ImageLoaderHm<View> mImageLoader;

    @Override
    protected int getContentView()
    {
        return R.layout.activity_mul_choose;
    }

    @Override
    protected void initView()
    {
        tip = (TextView)findViewById(R.id.tip);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        findViewById(R.id.returnBtn).setOnClickListener(this);
        findViewById(R.id.all_choose).setOnClickListener(this);
        findViewById(R.id.small_one).setOnClickListener(this);
        findViewById(R.id.big_down).setOnClickListener(this);

        mBtnOK = (Button)findViewById(R.id.ok_btn);
        mBtnOK2 = (Button)findViewById(R.id.ok_btn2);
        mBtnOK.setOnClickListener(this);
        mBtnOK2.setOnClickListener(this);
        mTitle = (TextView)findViewById(R.id.mul_title);
        mSmallText = (TextView)findViewById(R.id.small_text);
        mBigText = (TextView)findViewById(R.id.big_text);

        mViewFlipper = (ViewFlipper)findViewById(R.id.body);
        mListLeft = (ListView)findViewById(R.id.listleft);
        mListRight = (ListView)findViewById(R.id.listright);
        // Hidden at the root level; shown once a group is opened.
        findViewById(R.id.returnBtn).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void init(Bundle savedInstanceState)
    {
        // 初始化提示信息
        from = getIntent().getIntExtra(EXTRA_FROM, -1);
        // Without the extra, from is -1: no case matches here, the tip keeps its layout text, and
        // the OK buttons later do nothing.
        switch (from)
        {
            case FROM_SMS:
                mBtnOK.setText(R.string.send_btn);
                mBtnOK2.setText(R.string.send_btn);
                tip.setText(R.string.mul_sub_title_tip_mms);
                break;
            case FROM_LOCATION:
                tip.setText(R.string.mul_sub_title_tip_location);
                break;
            case FROM_NOTICE:// 通知
                tip.setText(R.string.mul_sub_title_tip_notice);
                mBtnOK.setText(R.string.send_btn);
                mBtnOK2.setText(R.string.send_btn);
                break;
            default:
                break;
        }
        // The single selection list, passed to both adapters so each row's check mark reflects it.
        mSelectContacts = new ArrayList<ContactData>();

        mImageLoader = new ImageLoaderHm<View>(this);

        mLeftAdapter = new MulAdapter(this, mImageLoader, mSelectContacts, from, mAdapterClickLeft);
        mRightAdapter = new MulAdapter(this, mImageLoader, mSelectContacts, from, mAdapterClickRight);

        // 要显示的联系人ID列表
        ArrayList<String> allowIds = getIntent().getStringArrayListExtra(EXTRA_IDS);
        // With no ID list, initData drops every person outside SMS mode, leaving only groups.
        if (allowIds == null)
        {
            allowIds = new ArrayList<String>();
        }
        String parentID = BGQUtils.getRootID(this);

        ContactDBHelper contactDBHelper = new ContactDBHelper(this);
        initData(allowIds, parentID, contactDBHelper);
        // The helper is used only while loading; onBack opens its own.
        contactDBHelper.close();
        // Null as the second argument: the root has no ContactData to hold the count, so the total
        // is discarded.
        countPersons(parentID, null);

        ArrayList<ContactData> group = mDatas.get(parentID);
        // addData copies the root entries into the adapter's own list, so the adapter does not
        // start out holding the list stored in mDatas.
        if (group != null)
        {
            // 使用addData而不是setData
            mLeftAdapter.addData(group);
        }

        mListLeft.setAdapter(mLeftAdapter);
        mListRight.setAdapter(mRightAdapter);
        // The left page is shown first.
        mCurrentAdapter = mLeftAdapter;
    }

    /**
     * Loads one level and stores it under parentID, then recurses into every non-person entry,
     * with one query per group. Outside SMS mode, people whose ID is not in allowIds are dropped.
     * Groups are kept even if they end up empty.
     */
    private void initData(ArrayList<String> allowIds, String parentID, ContactDBHelper contactDBHelper)
    {
        // One database query per level, each passed the QID from BGQShare.
        ArrayList<ContactData> group = contactDBHelper.getListFromGroup(parentID, BGQShare.getQID(this));
        // Stored before filtering; the removals below edit this same list, so mDatas ends up with
        // the filtered version.
        mDatas.put(parentID, group);
        // 遍历，更新一些状态
        for (int i = 0; i < group.size(); i++)
        {
            ContactData c = group.get(i);
            if (c.type == ContactData.TYPE_PERSON)
            {
                if (from != FROM_SMS)
                {
                    // Example: allowIds [a], level [a, b, group g]: b is removed, a stays, then g
                    // is loaded recursively.
                    if ( !allowIds.contains(c.ID))
                    {
                        group.remove(i);
                        i--; // 自减为了i++操作后完整遍历
                    }
                }
            }
            else
            {
                // 这里无论什么情况都要递归
                initData(allowIds, c.ID, contactDBHelper);
            }
        }
    }

    /**
     * 统计子分组人数，并更新parent的count
     */
    private int countPersons(String parentID, ContactData cd)
    {
        ArrayList<ContactData> group = mDatas.get(parentID);
        int personCount = 0;
        for (int i = 0; i < group.size(); i++)
        {
            ContactData c = group.get(i);
            // Only type 2 recurses here. Every other type counts as one person.
            if (c.type == ContactData.TYPE_GROUP)
            {
                personCount += countPersons(c.ID, c);
            }
            else
            {
                personCount++;
            }
        }
        // Example: group g with two people and a subgroup h holding three people gets count 5, and
        // h gets 3.
        if (cd != null)
        {
            cd.count = personCount;
        }
        return personCount;
    }

    @Override
    protected void onDestroy()
    {
        // The loader is created in init, so it is still null if onCreate failed before that point.
        if (mImageLoader != null)
            mImageLoader.stop();
        super.onDestroy();
    }

    private View.OnClickListener mAdapterClickLeft = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // The tag is the ContactData set by MulAdapter.getView.
            ContactData c = (ContactData) v.getTag();
            // A click on the left page opens a group into the right adapter, and the right
            // listener does the reverse.
            listChange(c, mLeftAdapter, mRightAdapter);
        }
    };

    private View.OnClickListener mAdapterClickRight = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            ContactData c = (ContactData) v.getTag();
            listChange(c, mRightAdapter, mLeftAdapter);
        }
    };

    private void listChange(ContactData c, MulAdapter oldAdapter, MulAdapter newAdapter)
    {
        if (c.type == ContactData.TYPE_PERSON)
        {
            // A person click toggles membership in the shared selection and redraws only the
            // clicked page.
            if (mSelectContacts.contains(c))
            {
                mSelectContacts.remove(c);
            }
            else
            {
                mSelectContacts.add(c);
            }
            oldAdapter.notifyDataSetChanged();
            refreshSelectStatus();
        }
        else if (c.type == ContactData.TYPE_GROUP)
        {
            // 存下当前ID
            mLevelID.add(c.parentID);
            // 切换Group
            ArrayList<ContactData> group = mDatas.get(c.ID);
            // The opened group's own list from mDatas becomes the idle adapter's data; c.parentID,
            // pushed just above, is the level being left, for onBack.
            newAdapter.setData(group);
            newAdapter.notifyDataSetChanged();
            mViewFlipper.setInAnimation(this, R.anim.anim_enter);
            mViewFlipper.setOutAnimation(this, R.anim.anim_exit);
            mViewFlipper.showNext();
            // The other page is now shown, so mCurrentAdapter follows it.
            mCurrentAdapter = newAdapter;
            findViewById(R.id.returnBtn).setVisibility(View.VISIBLE);
            mTitle.setText(c.name);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case R.id.all_choose:// 全选
                // Selects every person in the shown level and, through selectAll, in all groups
                // below it.
                selectAll(mCurrentAdapter.getDatas());
                mCurrentAdapter.notifyDataSetChanged();
                refreshSelectStatus();
                break;
            case R.id.small_one:// 小布局的展开按钮
                // Swaps the one-line selection strip for the full view; big_down swaps back.
                findViewById(R.id.small_one).setVisibility(View.GONE);
                findViewById(R.id.big_one).setVisibility(View.VISIBLE);
                break;
            case R.id.ok_btn:
            case R.id.ok_btn2:
                switch (from)
                {
                    case FROM_SMS:
                        // Phones joined with commas and no trailing comma: selections with phones
                        // 111 and 222 give "111,222", and an empty selection gives an empty
                        // string.
                        String numbers = "";
                        int size = mSelectContacts.size();
                        for (int i = 0; i < size; i++)
                        {
                            if (i == size - 1)
                            {
                                numbers += mSelectContacts.get(i).phone;
                            }
                            else
                            {
                                numbers += mSelectContacts.get(i).phone + ",";
                            }
                        }
                        ContactTools.toMessage(this, numbers);
                        finish();
                        break;
                    case FROM_LOCATION:
                        Intent intent = new Intent(this, MobileOfficeLocationsAct.class);
                        // The selection list itself is put in the extra.
                        intent.putExtra(EXTRA_SELECT_CONTACT, mSelectContacts);
                        startActivity(intent);
                        finish();
                        break;
                    case FROM_NOTICE:
                        Intent data = new Intent();
                        data.putExtra(EXTRA_SELECT_CONTACT, mSelectContacts);
                        // Returns the selection to the activity that started this one for a
                        // result.
                        setResult(RESULT_OK, data);
                        finish();
                        break;
                }
                break;
            case R.id.big_down:// 大布局的隐藏按钮
                findViewById(R.id.small_one).setVisibility(View.VISIBLE);
                findViewById(R.id.big_one).setVisibility(View.GONE);
                break;
            case R.id.returnBtn:
                onBack();
                break;
            case R.id.cancelBtn:
                finish();
                break;
        }
    }

    private void selectAll(ArrayList<ContactData> ds)
    {
        // People already selected are skipped, so a repeated all-select adds no duplicates.
        for (ContactData c : ds)
        {
            if (c.type == ContactData.TYPE_PERSON)
            {
                if ( !mSelectContacts.contains(c))
                {
                    mSelectContacts.add(c);
                }
            }
            else if (c.type == ContactData.TYPE_GROUP)
            {
                ArrayList<ContactData> group = mDatas.get(c.ID);
                selectAll(group);
            }
        }
    }

    /**
     * 刷新顶部显示已选择的用户
     */
    private void refreshSelectStatus()
    {
        // The OK buttons are enabled only while something is selected.
        if (mSelectContacts.size() > 0)
        {
            mBtnOK.setEnabled(true);
            mBtnOK2.setEnabled(true);
        }
        else
        {
            mBtnOK.setEnabled(false);
            mBtnOK2.setEnabled(false);
        }
        String text = "";
        for (ContactData r : mSelectContacts)
        {
            // Names joined with three spaces, shown both in the small strip and in the expanded
            // view.
            text += r.name + "   ";
        }
        mSmallText.setText(text);
        mBigText.setText(text);
    }

    private void onBack()
    {
        if (mLevelID.size() > 0)
        {
            // 按照存入的ID切换过去
            String ID = mLevelID.remove(mLevelID.size() - 1);
            // 切换Group
            ArrayList<ContactData> group = mDatas.get(ID);
            // Loads that level into the adapter of the hidden page and flips, mirroring listChange
            // with the back animations.
            if (mCurrentAdapter == mLeftAdapter)
            {
                mRightAdapter.setData(group);
                mRightAdapter.notifyDataSetChanged();
                mCurrentAdapter = mRightAdapter;
            }
            else
            {
                mLeftAdapter.setData(group);
                mLeftAdapter.notifyDataSetChanged();
                mCurrentAdapter = mLeftAdapter;
            }
            mViewFlipper.setInAnimation(this, R.anim.back_enter);
            mViewFlipper.setOutAnimation(this, R.anim.back_exit);
            mViewFlipper.showNext();

            // The title is looked up by ID in the database only when not back at the root; at the
            // root the default title is set below.
            if (mLevelID.size() > 0)
            {
                ContactDBHelper db = new ContactDBHelper(this);
                ContactData c = db.getContactFromID(ID);
                db.close();
                mTitle.setText(c.name);
            }
        }
        // Also reached when the stack was already empty; the return button is hidden and the title
        // reset.
        if (mLevelID.size() == 0)
        {
            findViewById(R.id.returnBtn).setVisibility(View.INVISIBLE);
            mTitle.setText(R.string.mul_title);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back leaves the screen only at the root; inside a group it climbs one level.
        if (mLevelID.size() == 0)
        {
            super.onBackPressed();
        }
        else
        {
            onBack();
        }
    }
}
