/*
 * Lets the user write a short text and post it. A live counter shows how many of MAX_LENGTH
 * characters remain. Send first blocks mock mode, then empty or over-long input. It Base64-encodes
 * the text and hands it to RestNetCallHelper with this activity as callback. onStart hides the
 * keyboard when the request begins. onSuccess shows a toast, then after a pause returns the text
 * to the caller as the "result" extra with RESULT_OK.
 */
package com.zenrovel.neitong.verify;

import android.content.Intent;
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
import com.zenrovel.neitong.model.share.MockShare;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;

public class SendTalkAct extends AbsBaseAct {
    /**
     * Maximum length in chars (String.length), enforced on send and used by the counter.
     */
    public static final int MAX_LENGTH = 70;
    EditText mEditText;
    TextView mTextView;

    @Override
    protected int getContentView() {
        return R.layout.activity_edit_talk;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        mEditText = (EditText) findViewById(R.id.input);
        mTextView = (TextView) findViewById(R.id.count);
        mEditText.addTextChangedListener(mWatcher);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mock mode stops here with a toast, before any validation or network call.
                if (MockShare.isMock(SendTalkAct.this)) {
                    ToastManager.getInstance(SendTalkAct.this).showText(R.string.demo_disable);
                    return;
                }
                String s = mEditText.getText().toString();
                // Whitespace-only text counts as empty: "   " has length 3 but trims to 0, so it
                // is rejected.
                if (s.length() == 0 || s.trim().length() == 0) {
                    ToastManager.getInstance(SendTalkAct.this).showText(R.string.empty_shuoshuo);
                    return;
                } else if (s.length() > MAX_LENGTH) {
                    ToastManager.getInstance(SendTalkAct.this).showText(R.string.shuoshuo_too_munch);
                    return;
                }
                // getBytes() with no argument uses the platform default charset, and
                // Base64.DEFAULT wraps long output with line breaks; the encoded string is what
                // the request carries.
                String b = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
                RestNetCallHelper.callNet(SendTalkAct.this, NetApiConfig.sendTalk,
                        NetApiConfig.sendTalk_NetRequest(SendTalkAct.this, b), null, SendTalkAct.this);
            }
        });
    }

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For example 65 typed chars show "5", and 72 show "-2".
            int textcount = s.length();
            // Shows the chars left before the limit; past the limit it goes negative.
            String text = "" + ((MAX_LENGTH) - textcount);
            mTextView.setText(text);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onSuccess(String id, Object body) {
        ToastManager.getInstance(this).showText(R.string.shuoshuo_success);
        // Waits 500 ms so the success toast is seen before the screen closes.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The returned text is read from the field at this moment, after the delay, not
                // captured when send was pressed.
                Intent i = new Intent();
                i.putExtra("result", mEditText.getText().toString());
                setResult(RESULT_OK, i);
                finish();
            }
        }.start();

    }

    /**
     * Runs as the request starts, so the keyboard is gone while the call is in progress.
     */
    @Override
    public void onStart(String id) {
        Utils.hiddenInput(this, mEditText);
    }


}
