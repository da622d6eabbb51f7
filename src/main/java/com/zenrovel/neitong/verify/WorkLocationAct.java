/*
 * Entry screen with two location actions. "Positioning" first asks the server for a contact id
 * list tagged "location". On success, onSuccess opens MulChoiceAct with those ids and
 * FROM_LOCATION. "My location" opens MobileOfficeLowAct directly. init asks the App to initialise
 * its engine manager each time this screen is created.
 */
package com.zenrovel.neitong.verify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.App;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;
import com.zenrovel.neitong.verify.choosees.MulChoiceAct;

import java.util.ArrayList;

public class WorkLocationAct extends AbsBaseAct implements View.OnClickListener {
    private RelativeLayout mobileOfficePositioning;
    private RelativeLayout mobileOfficeMyLocation;

    @Override
    protected int getContentView() {
        return R.layout.activity_work_location;
    }

    @Override
    protected void initView() {
        mobileOfficePositioning = (RelativeLayout) findViewById(R.id.mobile_office_positioning);
        mobileOfficeMyLocation = (RelativeLayout) findViewById(R.id.mobile_office_location_own);
        findViewById(R.id.back).setOnClickListener(this);
        mobileOfficePositioning.setOnClickListener(this);
        mobileOfficeMyLocation.setOnClickListener(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((App) getApplication()).initEngineManager();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.mobile_office_positioning) {
            // 请求有权限的联系人列表，成功则跳转
            RestNetCallHelper.callNet(this, NetApiConfig.getPowerContactsList, NetApiConfig.getPowerContactsList_NetRequest(this, "1"), "location", this);
        } else if (v.getId() == R.id.mobile_office_location_own) {
            // This path makes no server call; the screen opens at once.
            Intent intent = new Intent(this, MobileOfficeLowAct.class);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(String id, Object body) {
        // For the "location" tag the body is cast to a list of id strings, unchecked.
        // super.onSuccess is still called for every id, including this one.
        if ("location".equals(id)) {
            @SuppressWarnings("unchecked")
            ArrayList<String> ids = (ArrayList<String>) body;
            Intent intent = new Intent(this, MulChoiceAct.class);
            intent.putExtra(MulChoiceAct.EXTRA_IDS, ids);
            // FROM_LOCATION tells MulChoiceAct which caller it serves, alongside the ids from the
            // server.
            intent.putExtra(MulChoiceAct.EXTRA_FROM, MulChoiceAct.FROM_LOCATION);
            startActivity(intent);
        }
        super.onSuccess(id, body);
    }

}
