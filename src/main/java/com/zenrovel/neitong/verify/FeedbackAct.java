/*
 * Lets the user type feedback and shows how many characters are left out of MAX_LENGTH as they
 * type. On send, blank or over-long text is refused with a toast; otherwise the text is
 * Base64-encoded and posted through RestNetCallHelper with this activity as the callback. onStart
 * hides the keyboard when the request begins. onSuccess shows a toast and closes the screen after
 * a short delay.
 */
package com.zenrovel.neitong.verify;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.Utils;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;

/*********************************************************************************
 * 类描述：意见反馈
 **********************************************************************************/
public class FeedbackAct extends AbsBaseAct {
    /**
     * Counted in UTF-16 chars via String.length, both by the counter and by the send check.
     */
    public static final int MAX_LENGTH = 256;//最大长度
    EditText mEditText;//输入框
    TextView mTextView;//剩余字数
    String id;//我的id

    @Override
    protected int getContentView() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        id = BGQShare.getMyID(this);
    }

    @Override
    protected void initView() {
        mEditText = (EditText) findViewById(R.id.input_feedback);
        mTextView = (TextView) findViewById(R.id.count_feedback);
        mEditText.addTextChangedListener(mWatcher);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackAct.this.finish();
            }
        });

        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = mEditText.getText().toString();
                // Text made only of whitespace counts as empty.
                if (s.length() == 0 || s.trim().length() == 0) {
                    ToastManager.getInstance(FeedbackAct.this).showText(R.string.empty_feedback);
                } else if (s.length() > MAX_LENGTH) {
                    ToastManager.getInstance(FeedbackAct.this).showText(R.string.feedback_too_munch);
                } else {
                    // DEFAULT Base64 breaks lines every 76 output characters and ends with a
                    // newline.
                    String base64 = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
                    // The method key is null, and this class's callbacks ignore the key anyway.
                    RestNetCallHelper.callNet(FeedbackAct.this, NetApiConfig.feedBack, NetApiConfig.feedBack_NetRequest(
                            FeedbackAct.this, base64), null, FeedbackAct.this);
                }
            }
        });
    }

    @Override
    public void onSuccess(String method, Object obj) {
        ToastManager.getInstance(this).showText(R.string.feedback_succeed);
        // finish is called from a background thread after about 500 ms. An interrupted sleep is
        // logged and the screen still finishes.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                FeedbackAct.this.finish();
            }
        }.start();
    }

    @Override
    public void onStart(String method) {
        // Hides the soft keyboard as the request starts. The base class's onStart is not called
        // here.
        Utils.hiddenInput(this, mEditText);
    }

    private TextWatcher mWatcher = new TextWatcher() {//输入监听器
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // With 10 characters typed the counter reads 246; with 300 it reads -44.
            int textcount = s.length();
            // The counter can go negative, and such input is then refused on send.
            String text = "" + (MAX_LENGTH - textcount);
            mTextView.setText(text);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
