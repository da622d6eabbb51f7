/*
 * Second step of the verification flow: the number typed into input_quan_number is checked locally
 * for duplicates when adding, then sent to the server as the "verifyQ" call. The activity is
 * itself the NetCallBack for that call. A result of 1 in onSuccess opens ThirdStepAct with the
 * trimmed number and the same type, and a result of 0 offers a dialog leading to RegistAct. A
 * receiver registered in onCreate and unregistered in onDestroy closes this screen when the
 * verification-finish action is broadcast later in the flow.
 */
package com.zenrovel.neitong.verifying;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.zenrovel.fwrestnet.NetCallBack;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.OfficeQ;
import com.zenrovel.neitong.db.BgqDBHelper;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.Utils;
import com.zenrovel.neitong.view.ClearableEditText;

public class SecondStepAct extends Activity implements NetCallBack {

    /**
     * Intent extra key for the flow type; it is read here with default 0 and forwarded unchanged
     * to ThirdStepAct, which reads it under this same key.
     */
    public static final String EXTRA_KEY_TYPE = "type";


    private Button mButton;
    private ClearableEditText mClearableEditTextQuan;
    /**
     * Flow type from the launching intent, compared with InitDataTask.TYPE_ADD to decide whether
     * the local duplicate check runs before the request.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_step);

        mClearableEditTextQuan = (ClearableEditText) findViewById(R.id.input_quan_number);
        mClearableEditTextQuan.addTextChangedListener(mWatcher);

        mButton = (Button) findViewById(R.id.next_step);
        mButton.setOnClickListener(click);

        findViewById(R.id.back).setOnClickListener(click);

        // Listens for the action ThirdStepAct broadcasts once data initialization ends, so this
        // screen closes when the flow completes.
        IntentFilter filter = new IntentFilter(getString(R.string.action_verification_finish));
        registerReceiver(receiver, filter);

        type = getIntent().getIntExtra(EXTRA_KEY_TYPE,0);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; leaving it out would leak the receiver when the
        // activity is destroyed.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onStart(String id) {
        Utils.hiddenInput(this, mClearableEditTextQuan);

    }

    @Override
    public void onSuccess(String id, Object body) {
        // "verifyQ" is the only id this activity passes to callNet, so responses with other ids
        // are ignored.
        if ("verifyQ".equals(id)) {
            // The body is cast to Integer; values other than 1 and 0 produce no visible reaction.
            int verifyResult = (Integer) body;
            if (verifyResult == 1) {
                Intent intent = new Intent(this, ThirdStepAct.class);
                // The field is read again when the response arrives, so edits made while the call
                // was in flight are what reaches the next step.
                intent.putExtra(ThirdStepAct.EXTRA_QUAN, mClearableEditTextQuan.getText().toString().trim());
                intent.putExtra(EXTRA_KEY_TYPE, type);
                startActivity(intent);
            }else if(verifyResult == 0){
                AlertDialog.Builder builder = new AlertDialog.Builder(SecondStepAct.this);
                builder.setCancelable(true);
                builder.setTitle(getResources().getString(R.string.forget_toast_title));
                builder.setMessage(getResources().getString(R.string.bangongquan_no));
                builder.setPositiveButton(getResources().getString(R.string.creat_bangongquan_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(SecondStepAct.this, RegistAct.class);
                        startActivity(intent);
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel_bangongquan_btn), new DialogInterface.OnClickListener() {
                    // Empty handler, so the negative button only dismisses the dialog.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.create().show();
            }
        }
    }

    @Override
    public void onFailure(String id, int status, String reason) {
        ToastManager.getInstance(this).showText(reason);
        // Reopens the keyboard on the number field so the user can correct it after the error
        // toast.
        Utils.showInput(this, mClearableEditTextQuan);
    }

    @Override
    public void onEnd(String id) {

    }

    @Override
    public void onTimeout(String id) {
        ToastManager.getInstance(this).showText(R.string.net_call_timeout);
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back) {
                Utils.hiddenInput(SecondStepAct.this, mClearableEditTextQuan);
                // Zero enter and exit animations, so the screen closes without a transition.
                SecondStepAct.this.overridePendingTransition(0, 0);
                SecondStepAct.this.finish();
            } else if (v.getId() == R.id.next_step) {
                final String quan = mClearableEditTextQuan.getText().toString().trim();

                // When adding, the input is compared with the QCode of every saved OfficeQ. A
                // match shows a toast and sends no request. For example, a saved QCode "1001" and
                // the input " 1001 ", trimmed to "1001", match.
                if (type == InitDataTask.TYPE_ADD) {
                    //是添加办公圈，验证是否重复添加
                    BgqDBHelper bg = new BgqDBHelper(SecondStepAct.this);
                    OfficeQ o = null;
                    // The scan never breaks early, so the last match wins; only whether o ends up
                    // non-null matters.
                    for (OfficeQ q : bg.getAllList()) if (quan.equals(q.QCode)) o = q;
                    // The helper is closed before the branch, so it is released whichever way the
                    // check goes.
                    bg.close();
                    if (o != null) {
                        ToastManager.getInstance(SecondStepAct.this).showText(R.string.add_bgq_qh_repeat);
                    } else {
                        RestNetCallHelper.callNet(SecondStepAct.this, NetApiConfig.verifyQ,
                                NetApiConfig.verifyQ_NetRequest(SecondStepAct.this, quan), "verifyQ", SecondStepAct.this);
                    }
                } else {
                    // Types other than TYPE_ADD skip the local duplicate check and go straight to
                    // the server.
                    RestNetCallHelper.callNet(SecondStepAct.this, NetApiConfig.verifyQ,
                            NetApiConfig.verifyQ_NetRequest(SecondStepAct.this, quan), "verifyQ", SecondStepAct.this);
                }
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the registered action closes this screen, whatever the intent
            // carries.
            finish();
        }
    };


    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is enabled whenever the field has at least one character, so
            // whitespace-only text enables it even though the trimmed value sent is empty.
            if (s.length() == 0) {
                mButton.setEnabled(false);
            } else {
                mButton.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
