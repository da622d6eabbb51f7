/*
 * Stops push and network polling, then shows a dialog that cannot be dismissed with the back key,
 * using the reason text passed in the launching intent. The dialog is built in handleMessage, 50
 * ms after onCreate, through a Handler bound to this activity. A public static flag is true while
 * the screen is resumed. The screen finishes as soon as it stops being visible, and onDestroy
 * dismisses the dialog.
 */
package com.zenrovel.neitong.verifying;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.App;
import com.zenrovel.neitong.model.share.CacheDataUtil;
import com.zenrovel.neitong.verify.main.NoticeAct;

public class AuthenticationFailedAct extends Activity implements Handler.Callback {
    public static final String EXTRA_REASON = "reason";

    /**
     * Set in onResume and cleared in onStop, so it is true only while this screen is in front.
     */
    public static boolean isAuthentication = false;

    private AlertDialog mAlertDialog;

    private Handler mHandler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The message's what and contents are ignored; handleMessage shows the dialog for any
        // message it receives.
        mHandler.sendEmptyMessageDelayed(0, 50);

        ((App) getApplication()).stopPush();

        NoticeAct.stopNet();

    }

    @Override
    protected void onResume() {
        isAuthentication = true;
        super.onResume();
    }

    @Override
    protected void onStop() {
        // The flag is cleared before finishing, so sending the app to the background throws the
        // prompt away.
        isAuthentication = false;
        super.onStop();
        // 不再可见时即关闭
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {

        String reason = getIntent().getStringExtra(EXTRA_REASON);
        mAlertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.authentication_failed_title)
                .setMessage(reason)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish only schedules destruction, so the activity is still a valid
                        // context for the cache call that follows.
                        finish();
                        /**
                         * 删除当前办公圈数据
                         */
                        CacheDataUtil.exitCurrentBGQ(AuthenticationFailedAct.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface d) {
                        // Cancelling closes the screen without clearing the current data, unlike
                        // the OK button.
                        finish();
                    }
                }).show();
        // Returning false lets the Handler's own handleMessage run too, and for a plain Handler
        // that does nothing.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Any exception from dismissing the dialog is printed and ignored, so super.onDestroy
        // still runs.
        try {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
