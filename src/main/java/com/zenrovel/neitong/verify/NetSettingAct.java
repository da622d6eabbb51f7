/*
 * Lets the user switch the server address the app talks to, either to one of three addresses from
 * string resources or to one typed in. Each choice is stored through InitShare and the screen
 * closes. NetApiConfig.ServerAddr is then reloaded from storage, and CacheDataUtil.exitCurrentBGQ
 * is called.
 */
package com.zenrovel.neitong.verify;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.share.CacheDataUtil;
import com.zenrovel.neitong.model.share.InitShare;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;

public class NetSettingAct extends AbsBaseAct implements View.OnClickListener {

	private EditText serveredit;

	@Override
	protected int getContentView() {
		return R.layout.activity_net_settings;
	}

	@Override
	protected void initView() {
		TextView server = (TextView) findViewById(R.id.server);
		TextView serverdebug1 = (TextView) findViewById(R.id.serverdebug1);
		serveredit = (EditText) findViewById(R.id.serveredit);
		server.setOnClickListener(this);
		serverdebug1.setOnClickListener(this);
		findViewById(R.id.serverdebug2).setOnClickListener(this);
		findViewById(R.id.servereditbtn).setOnClickListener(this);

		TextView current = (TextView) findViewById(R.id.current);
		// Shows the address in use when the screen opens.
		current.setText(NetApiConfig.ServerAddr);

	}

	@Override
	protected void init(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.server) {
			InitShare.setServerAddr(this, getString(R.string.serveraddr));
		} else if (v.getId() == R.id.serverdebug1) {
			InitShare.setServerAddr(this, getString(R.string.serveraddr_debug1));
		} else if (v.getId() == R.id.serverdebug2) {
			InitShare.setServerAddr(this, getString(R.string.serveraddr_debug2));
		} else if (v.getId() == R.id.servereditbtn) {
			// Typed text is trimmed of surrounding whitespace before it is stored.
			InitShare.setServerAddr(this, serveredit.getText().toString().trim());
		}
		// finish only schedules the close, so the two lines below still run. The address field is
		// read back from what InitShare returns rather than set directly.
		finish();

		NetApiConfig.ServerAddr = InitShare.getServerAddr(this);
		CacheDataUtil.exitCurrentBGQ(this);

	}

}
