/*
 * Work screen with three buttons, each starting another activity. The buttons open a location
 * screen, a notice screen and a multi-choice screen; the last is told it was opened for SMS. The
 * layout and lifecycle come from AbsBaseChildAct, and this screen needs no setup or teardown of
 * its own.
 */
package com.zenrovel.neitong.verify.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.verify.MobileOfficeHighNoticeAct;
import com.zenrovel.neitong.verify.WorkLocationAct;
import com.zenrovel.neitong.verify.abs.AbsBaseChildAct;
import com.zenrovel.neitong.verify.choosees.MulChoiceAct;

public class WorkAct extends AbsBaseChildAct {

	@Override
	protected int getContentView() {
		return R.layout.activity_work;
	}

	@Override
	protected void initView() {

		findViewById(R.id.btn_location).setOnClickListener(click);
        findViewById(R.id.btn_notice).setOnClickListener(click);
		findViewById(R.id.btn_mass).setOnClickListener(click);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void init(Bundle savedInstanceState) {

	}

	/**
	 * One listener serves all three buttons and dispatches on the view id; any other id does
	 * nothing.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view.getId()==R.id.btn_location){
				Intent intent=new Intent(WorkAct.this,WorkLocationAct.class);
				startActivity(intent);
			}else if(view.getId()==R.id.btn_notice){
                Intent intent=new Intent(WorkAct.this,MobileOfficeHighNoticeAct.class);
                startActivity(intent);
            }else if(view.getId()==R.id.btn_mass){
				Intent intent=new Intent(WorkAct.this,MulChoiceAct.class);
				// Only this launch carries an extra: FROM_SMS under MulChoiceAct.EXTRA_FROM, which
				// MulChoiceAct can read to tell which caller opened it.
				intent.putExtra(MulChoiceAct.EXTRA_FROM, MulChoiceAct.FROM_SMS);
				startActivity(intent);
			}
		}
	};


}
