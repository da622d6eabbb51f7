/*
 * Offers live contact search within the current QID. While the field is empty, PersonAllListHelper
 * shows the full contact list. When text is typed, each change queries ContactDBHelper and
 * switches to a results list or a no-result panel. The full list is loaded once on a background
 * thread with its own helper and handed back on the UI thread. One ImageLoaderHm is shared by the
 * search adapter and the full-list helper; onDestroy stops it and closes the long-lived helper.
 */
package com.zenrovel.neitong.verify;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.adapter.SearchAdapter;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.db.ContactDBHelper;
import com.zenrovel.neitong.model.ImageLoaderHm;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;
import com.zenrovel.neitong.view.ClearableEditText;

import java.util.ArrayList;

public class SearchAct extends AbsBaseAct implements AbsListView.OnScrollListener {
    LinearLayout mLinearLayout_noresult;
    ClearableEditText mClearableEditText;
    Button mButton;
    ListView mListView;
    /**
     * Opened in init and kept for the activity's life, since it is queried on every text change;
     * closed in onDestroy.
     */
    ContactDBHelper mContactDBHelper;
    private SearchAdapter mSearchAdapter;
    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text changes before init has created the helper are ignored.
            if (mContactDBHelper != null) {
                // An empty field hides both the results and the no-result panel and brings back
                // the full list.
                if (s.length() == 0) {
                    mPersonAllListHelper.show();
                    mLinearLayout_noresult.setVisibility(View.INVISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                } else {// 进行查询
                    // The query uses the trimmed text while the empty check uses the raw text, so
                    // typing "  " (length 2) runs a search with "".
                    String input = mClearableEditText.getText().toString().trim();
                    ArrayList<ContactData> search = new ArrayList<ContactData>();
                    search = mContactDBHelper.getContactListFromKeys(input, BGQShare.getQID(SearchAct.this));
                    // A null or empty result hides the full list and shows only the no-result
                    // panel.
                    if (search == null || search.size() == 0) {// 显示无结果
                        mPersonAllListHelper.hidden();
                        mLinearLayout_noresult.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.INVISIBLE);
                    } else {// 显示结果
                        mLinearLayout_noresult.setVisibility(View.INVISIBLE);
                        mPersonAllListHelper.hidden();
                        mListView.setVisibility(View.VISIBLE);
                        // Results replace the adapter data wholesale on each keystroke.
                        mSearchAdapter.setData(search);
                        mSearchAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    private View.OnClickListener mClickCancel = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();

        }
    };
    private ImageLoaderHm<View> mImageLoader;
    private PersonAllListHelper mPersonAllListHelper;

    @Override
    protected void initView() {
        mButton = (Button) findViewById(R.id.cancel);
        mLinearLayout_noresult = (LinearLayout) findViewById(R.id.no_result);
        mListView = (ListView) findViewById(R.id.search_listview);
        mClearableEditText = (ClearableEditText) findViewById(R.id.contant_search);
        mButton.setOnClickListener(mClickCancel);
        mClearableEditText.addTextChangedListener(mWatcher);
        mListView.setOnScrollListener(this);

        // The helper's views are bound here; init later gives it the image loader, and the
        // background load fills its data.
        mPersonAllListHelper = new PersonAllListHelper(this);
        mPersonAllListHelper.initView();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Created before the try, so onDestroy can stop it even if a later setup step throws.
        mImageLoader = new ImageLoaderHm<View>(SearchAct.this);
        try {
            mContactDBHelper = new ContactDBHelper(this);
            mSearchAdapter = new SearchAdapter(this, mImageLoader);
            mListView.setAdapter(mSearchAdapter);

            // Must run before the background thread posts data into the helper.
            mPersonAllListHelper.init(mImageLoader);

            // The full-list query uses a separate helper, so it does not share mContactDBHelper
            // across threads. Its result is posted back through runOnUiThread, because views may
            // only be touched on the UI thread.
            new Thread() {
                @Override
                public void run() {
                    // sql操作，放子线程
                    ContactDBHelper c = new ContactDBHelper(SearchAct.this);
                    final ArrayList<ContactData> group = c.getAllList(BGQShare.getQID(SearchAct.this));
                    c.close();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mPersonAllListHelper.setData(group);
                        }

                    });
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        try {
            // Releases, in order, the helper opened in init, the shared image loader and the list
            // helper, all before super.onDestroy.
            mContactDBHelper.close();
            if (mImageLoader != null) {
                mImageLoader.stop();
            }
            if (mPersonAllListHelper != null) {
                mPersonAllListHelper.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The keyboard is hidden only when the user starts dragging the list, not on flings or
        // programmatic scrolls.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mClearableEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
