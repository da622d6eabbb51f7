/*
 * Settings menu with three actions: back, change password and create a new entry. checkMark shows
 * or hides a tip view from the BGQUtils.isSeeModifyUDID flag; it runs in init and again after the
 * flag is cleared. Opening the password screen clears the flag and broadcasts action_update_mark.
 * Creating an entry is refused in mock mode or at the configured count limit. Otherwise it calls
 * NoticeAct.stopNet and then starts RegistAct.
 */
package com.zenrovel.neitong.verify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.share.MockShare;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;
import com.zenrovel.neitong.verify.main.NoticeAct;
import com.zenrovel.neitong.verifying.RegistAct;

public class SettingAct extends AbsBaseAct implements View.OnClickListener {
    ImageView all, group;
    TextView lockState;
    private View modifyTip;

    @Override
    protected int getContentView() {
        return R.layout.activity_more_settings;
    }

    @Override
    protected void initView() {
        modifyTip = findViewById(R.id.my_modify_tip);

        View settingChangePassword = findViewById(R.id.setting_change_password);
        View createNewQuan = findViewById(R.id.create_new_quan);

        findViewById(R.id.back).setOnClickListener(this);
        settingChangePassword.setOnClickListener(this);
        createNewQuan.setOnClickListener(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        checkMark();
    }

    /**
     * The tip is made INVISIBLE rather than GONE, so its space in the layout is kept.
     */
    private void checkMark() {
        boolean isSeeModifyUDID = BGQUtils.isSeeModifyUDID(this);
        if (isSeeModifyUDID) {
            modifyTip.setVisibility(View.VISIBLE);
        } else {
            modifyTip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.setting_change_password) {
            // The password screen starts first; the flag is then cleared only if it was set, so
            // the broadcast is sent at most once per set flag.
            Intent intent = new Intent(this, ChangePasswordAct.class);
            startActivity(intent);
            boolean isSeeModifyUDID = BGQUtils.isSeeModifyUDID(this);
            // 有未查看的修改提示时，清除标记并发送广播
            if (isSeeModifyUDID) {
                BGQUtils.setModifyUDID(this, false);
                // The action_update_mark broadcast lets other registered screens refresh their
                // marks; checkMark then hides the local tip.
                sendBroadcast(new Intent(getString(R.string.action_update_mark)));
                checkMark();
            }
        } else if (v.getId() == R.id.create_new_quan) {
            if (MockShare.isMock(this)) {
                ToastManager.getInstance(this).showText(R.string.demo_disable);
                return;
            }
            // The limit comes from the max_bgq_count integer resource; with a limit of 5, a count
            // of 5 is already refused.
            if (BGQUtils.getCount(this) >= this.getResources().getInteger(R.integer.max_bgq_count)) {
                ToastManager.getInstance(this).showText(R.string.add_bgq_max_count);
                return;
            }
            // NoticeAct.stopNet runs before RegistAct is launched, so it happens even if
            // registration is later abandoned.
            NoticeAct.stopNet();
            Intent intent = new Intent(this, RegistAct.class);
            startActivity(intent);
        }

    }
}
