/*
 * Final verification step: a phone number and an identification string are collected, and the
 * latter is hashed with MD5.createPassword into mUDID. Both are sent with the number passed from
 * SecondStepAct as the "verifyIdentity" call. On success the returned FirmData must carry QID,
 * myID and rootID; it is then stamped with mUDID and handed to InitDataTask. That task reports
 * back through onUpdateDataEnd, which starts push, broadcasts the finish actions for the type, may
 * open MainAct, and fires a submitInfo call before closing. mUDID is set on each confirm click and
 * read in onSuccess, so the stored value is always the one from the latest click.
 */
package com.zenrovel.neitong.verifying;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrovel.fwrestnet.NetCallBack;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.App;
import com.zenrovel.neitong.data.FirmData;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.model.MD5;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.Utils;
import com.zenrovel.neitong.verify.main.MainAct;
import com.zenrovel.neitong.view.ClearableEditText;

public class ThirdStepAct extends Activity implements NetCallBack, InitDataTask.InitDataListener,View.OnClickListener {

    /**
     * Intent extra key for the number entered in SecondStepAct, which writes it under this key.
     */
    public static final String EXTRA_QUAN = "quan";


    private Button mButton;
    private ClearableEditText mClearableEditTextPerson;
    private ClearableEditText mClearableEditTextPhone;

    private String mQuanNumber;

    /**
     * Each watcher updates its own length and reads the other's, so the button state always
     * reflects both fields.
     */
    private int mPhoneLength = 0;
    private int mPersonLength = 0;
    private int type;
    /**
     * Hash of the identification text, kept between the confirm click and the success response.
     */
    private String mUDID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_step);

        mClearableEditTextPhone = (ClearableEditText) findViewById(R.id.input_phone);
        mClearableEditTextPerson = (ClearableEditText) findViewById(R.id.input_shibie);
        mClearableEditTextPhone.addTextChangedListener(mWatcherPhone);
        mClearableEditTextPerson.addTextChangedListener(mWatcherPerson);
        mButton = (Button) findViewById(R.id.ensure_step_final);
        mButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.forget_input_shibie).setOnClickListener(this);

        mQuanNumber = getIntent().getStringExtra(EXTRA_QUAN);
        // Read under SecondStepAct's key with default 0; in onUpdateDataEnd it decides which
        // broadcasts are sent and whether MainAct opens.
        type = getIntent().getIntExtra(SecondStepAct.EXTRA_KEY_TYPE,0);
    }


    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.back){
            finish();

        }else if(v.getId()==R.id.ensure_step_final){
            String phone = mClearableEditTextPhone.getText().toString().trim();
            String person = mClearableEditTextPerson.getText().toString().trim();

            // Only the hashed form is sent and later stored in qdata.UDID; the raw text is not
            // kept in a field.
            mUDID = MD5.createPassword(person);

            RestNetCallHelper.callNet(this, NetApiConfig.verifyIdentity,
                    NetApiConfig.verifyIdentity_NetRequest(this, mUDID, phone, mQuanNumber), "verifyIdentity", this);
        }else if(v.getId()==R.id.forget_input_shibie){
            TextView message = new TextView(this);
            message.setTextColor(getResources().getColor(android.R.color.white));
            // LinkMovementMethod is what makes the URLSpan below respond to taps.
            message.setMovementMethod(LinkMovementMethod.getInstance());
            message.setTextSize(18f);
            message.setPadding(18, 0, 18, 18);
            SpannableString sp = new SpannableString(getResources().getString(R.string.forget_toast_message));
            // The span covers characters 10 through 13 of forget_toast_message, so changing that
            // string's wording moves the link, and a string shorter than 14 characters makes
            // setSpan throw.
            sp.setSpan(new URLSpan("http://member.office.example/login.html"), 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            message.setText(sp);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setTitle(getResources().getString(R.string.forget_toast_title));
            builder.setView(message);
            builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void onStart(String id) {
        Utils.hiddenInput(this, mClearableEditTextPhone);
    }

    @Override
    public void onSuccess(String id, Object body) {

        FirmData fd = (FirmData) body;
        // A missing qdata or any missing id counts as an API error, and no initialization runs.
        if (fd.qdata == null || fd.qdata.QID == null || fd.qdata.myID == null || fd.qdata.rootID == null) {
            ToastManager.getInstance(this).showText(R.string.api_error);
        } else {
            // The hash is stored on qdata before the task runs, so InitDataTask receives it with
            // the rest of the server data.
            fd.qdata.UDID = mUDID;
            // This activity serves as both context and InitDataListener, and type is forwarded so
            // the task knows which flow it belongs to.
            new InitDataTask(this, fd, this,type).execute();
        }

    }

    @Override
    public void onFailure(String id, int status, String reason) {

        if (status == 3) {
            // status 3: show the server's reason in a dialog
            TextView message = new TextView(this);
            message.setTextColor(getResources().getColor(android.R.color.white));
            message.setMovementMethod(LinkMovementMethod.getInstance());
            message.setTextSize(18f);
            message.setPadding(18, 0, 18, 18);
            SpannableString sp = new SpannableString(reason);
            message.setText(sp);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setTitle(getResources().getString(R.string.forget_toast_title));
            builder.setView(message);
            builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.create().show();
        } else {
            ToastManager.getInstance(this).showText(reason);
            Utils.showInput(this, mClearableEditTextPhone);
        }
    }

    @Override
    public void onEnd(String id) {

    }

    @Override
    public void onTimeout(String id) {
        ToastManager.getInstance(this).showText(R.string.net_call_timeout);
    }

    private TextWatcher mWatcherPhone = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: phone "138" with the identification field empty gives mPersonLength 0, so
            // the button stays disabled until that field gets a character.
            mPhoneLength = s.length();
            if (mPersonLength != 0 && mPhoneLength != 0) {
                mButton.setEnabled(true);
            } else {
                mButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private TextWatcher mWatcherPerson = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mPersonLength = s.length();

            if (mPersonLength != 0 && mPhoneLength != 0) {
                mButton.setEnabled(true);
            } else {
                mButton.setEnabled(false);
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
    public void onUpdateDataStart(FirmData firmData) {

    }

    @Override
    public void onUpdateDataEnd(FirmData firmData) {

        ((App)getApplication()).startPush();
        if (type == InitDataTask.TYPE_FIRST){
            //第一次进入app的验证流程但是有可能是获得第二个办公圈，所以此处要把其余加入办公圈流程中实现的act finish 掉
            Intent intent = new Intent(getString(R.string.action_verification_finish));
            sendBroadcast(intent);

            Intent i = new Intent(this,MainAct.class);
            i.putExtra("isModifyUUID", BGQUtils.isSeeModifyUDID(this));
            startActivity(i);
        }else if(type == InitDataTask.TYPE_ADD){
            // In the add flow the verification-finish action closes SecondStepAct, and the
            // add-finish action is sent as well; no MainAct is started.
            Intent intent = new Intent(getString(R.string.action_verification_finish));
            sendBroadcast(intent);
            Intent i = new Intent(getString(R.string.action_add_bgq_finish));
            sendBroadcast(i);
        }

        // Sent for every type with a null id and a null callback, so its result is not observed
        // here.
        RestNetCallHelper.callNet(this, NetApiConfig.submitInfo,
                NetApiConfig.submitInfo_NetRequest(this, firmData.qdata.myID), null, null, false, false);
        // Closes this screen after the broadcasts and the fire-and-forget call have been issued.
        finish();
    }
}
