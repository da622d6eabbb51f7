/*
 * Shows a non-cancelable prompt for the Notice passed in the launching Intent. An open-location
 * notice asks the user to agree or refuse. Either answer changes the local location setting
 * through BGQUtils and reports "1" or "0" to the server with a tag id. When the server confirms,
 * onSuccess uses that tag to start or stop SendLocationService. Agreeing while GPS is off chains a
 * second dialog that offers the GPS settings. A close-location notice only shows an
 * acknowledgement. Each button path ends in finish, and alertDialog always holds the dialog
 * currently shown, so onDestroy can dismiss it.
 */
package com.zenrovel.neitong.verify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.SendLocationService;
import com.zenrovel.neitong.data.Notice;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.db.BgqDBHelper;
import com.zenrovel.neitong.model.GpsTools;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;

public class PushDialogAct extends AbsBaseAct {
    /**
     * Intent extra key under which init expects a Parcelable Notice.
     */
    public static final String EXTRA_DATA = "isopen";
    public static final String OPEN = "open";
    public static final String CLOSE = "close";
    /**
     * Set once in init; its type picks the dialog, and its MyID is used both for the name lookup
     * and in the server reply.
     */
    public Notice mNotice;
    /**
     * Holds the most recently created dialog; gpsDialog and dialogClose overwrite it, so onDestroy
     * dismisses whichever one is on screen.
     */
    private AlertDialog alertDialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_push_dialog;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing extra, or one that is not a Notice, ends the activity at once without showing
        // any dialog.
        Parcelable parcelable = getIntent().getParcelableExtra(EXTRA_DATA);
        if (parcelable == null || !(parcelable instanceof Notice)) {
            finish();
            return;
        }
        mNotice = (Notice) parcelable;

        // Any other notice type shows no dialog, so the screen stays until a touch reaches
        // onTouchEvent.
        if (mNotice.type == Notice.TYPE_OPEN_LOCATION) {
            dialogOpen(this);
        } else if (mNotice.type == Notice.TYPE_CLOSE_LOCATION) {
            dialogClose(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The dismiss is wrapped so that a failure is only logged and super.onDestroy still runs.
        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void dialogOpen(final Context context) {
        // The helper is opened only for this one name lookup; the name fills the placeholder in
        // open_location_title.
        BgqDBHelper bd = new BgqDBHelper(this);
        String companyName = bd.getOfficeQName(mNotice.MyID);
        bd.close();
        String message = getResources().getString(R.string.open_location_title, companyName);
        String agree = context.getResources().getString(R.string.agree);
        String refuse = context.getResources().getString(R.string.refuse);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With cancelable off, back or an outside touch cannot close the dialog; only the two
        // buttons can.
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setTitle(R.string.app_name);
        builder.setPositiveButton(agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {
                // The local setting changes before the server replies; the service itself is
                // started only in onSuccess, for the tag "upCoordinate_agree".
                BGQUtils.openLocation(PushDialogAct.this);
                // 告诉服务器自己允许打开定位
                RestNetCallHelper.callNet(PushDialogAct.this, NetApiConfig.locationReply,
                        NetApiConfig.locationReply_NetRequest(PushDialogAct.this, "1", mNotice.MyID),
                        "upCoordinate_agree", PushDialogAct.this, false, false);
                // With GPS off, the activity stays open for the follow-up dialog; otherwise it
                // finishes right after sending the reply.
                if (!GpsTools.isOpen(context)) {
                    gpsDialog(context);
                } else {
                    finish();
                }
            }

        });
        builder.setNegativeButton(refuse, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {
                // Refusing turns location off locally and sends "0"; the service is stopped later
                // in onSuccess, for the tag "upCoordinate_close".
                BGQUtils.closeLocation(PushDialogAct.this);
                // 告诉服务器自己关闭定位
                RestNetCallHelper.callNet(PushDialogAct.this, NetApiConfig.locationReply,
                        NetApiConfig.locationReply_NetRequest(PushDialogAct.this, "0", mNotice.MyID),
                        "upCoordinate_close", PushDialogAct.this, false, false);
                finish();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Second step after agreeing. "Open GPS" launches the GPS screen through GpsTools and then
     * finishes; "cancel" only finishes. Both buttons end the activity.
     */
    private void gpsDialog(final Context context) {
        String message = getResources().getString(R.string.open_gps);
        String agree = context.getResources().getString(R.string.open_gps_do);
        String refuse = context.getResources().getString(R.string.cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        builder.setPositiveButton(agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GpsTools.startGpsAct(context);
                finish();
            }
        });
        builder.setNegativeButton(refuse, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Only touches that reach this activity's own window land here; the first ACTION_DOWN closes
     * the screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onSuccess(String id, Object body) {
        // 服务器确认后，同意则开启service，拒绝则关闭service
        try {
            // The ids compared here are the tags passed to callNet in dialogOpen. Other ids are
            // ignored, and service errors are logged without rethrowing.
            if ("upCoordinate_agree".equals(id)) {
                Intent intent = new Intent(PushDialogAct.this, SendLocationService.class);
                startService(intent);
            } else if ("upCoordinate_close".equals(id)) {
                Intent intent = new Intent(PushDialogAct.this, SendLocationService.class);
                stopService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces alertDialog too, so onDestroy dismisses this dialog.
     */
    private void dialogClose(Context context) {
        // Same name lookup as dialogOpen, but the single "ensure" button only finishes: no setting
        // change and no server call.
        BgqDBHelper bd = new BgqDBHelper(this);
        String companyName = bd.getOfficeQName(mNotice.MyID);
        bd.close();
        String message = getResources().getString(R.string.close_location_title, companyName);
        String agree = context.getResources().getString(R.string.ensure);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setTitle(R.string.app_name);
        builder.setPositiveButton(agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {
                finish();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

}
