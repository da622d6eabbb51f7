/*
 * Fills three text fields on entry and then shows them read-only. Two of the values come from
 * BGQUtils. The third is looked up in ContactDBHelper by the current QID from BGQShare. The back
 * button closes the screen.
 */
package com.zenrovel.neitong.verify;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.db.ContactDBHelper;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;

public class QuanInfoAct extends AbsBaseAct implements View.OnClickListener {
    private TextView quan_name;
    private TextView quan_zhu;
    private TextView quan_hao;

    @Override
    protected int getContentView() {
        return R.layout.activity_quan_info;
    }

    @Override
    protected void initView() {
        // The views must be bound here before init runs, because init writes into them.
        quan_name = (TextView) findViewById(R.id.quan_name);
        quan_zhu = (TextView) findViewById(R.id.quan_zhu);
        quan_hao = (TextView) findViewById(R.id.quan_hao);
        findViewById(R.id.back).setOnClickListener(this);

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        quan_name.setText(BGQUtils.getQname(this));
        // A short-lived helper serves the one getKing lookup and is closed before its result is
        // shown.
        ContactDBHelper c = new ContactDBHelper(this);
        String kingName = c.getKing(BGQShare.getQID(this));
        c.close();
        quan_zhu.setText(kingName);
        quan_hao.setText(BGQUtils.getQcode(this));

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

}
