/*
 * Loads the help page from a string resource into the layout's WebView, with a back button that
 * finishes; unlike DescriptionAct it goes through AbsBaseAct.
 */
package com.zenrovel.neitong.verify;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;

/**
 * 使用帮助: shows the help page that R.string.url_help names.
 */
public class SettingHelpAct extends AbsBaseAct {

	@Override
	protected int getContentView() {
		return R.layout.activity_help;
	}

	@Override
	protected void initView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The URL is loaded in init, after initView has set up the back button.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		((WebView) findViewById(R.id.webview)).loadUrl(getString(R.string.url_help));
	}
}
