/*
 * Loads the agreement page from a string resource into the layout's WebView, with a back button
 * that only finishes; since it extends Activity directly, none of the base-class setup or
 * broadcast handling applies here.
 */
package com.zenrovel.neitong.verify;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.zenrovel.jibangong.R;

/**
 * 用户使用协议: shows the agreement page that R.string.url_license names. A plain Activity, since it
 * is opened before verification too (FirstStepAct).
 */
public class DescriptionAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_description);
		WebView webView = (WebView) findViewById(R.id.webview_description);
		// The address comes only from R.string.url_license, so pointing at another page means
		// changing that resource.
		webView.loadUrl(getString(R.string.url_license));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
