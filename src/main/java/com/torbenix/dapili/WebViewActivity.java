/*
 * Shows the page named by the DUMP_URL extra in a WebView, and closes when the exit button is
 * tapped.
 */
package com.torbenix.dapili;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 打开网页, DUMP_URL 为地址; 右上角按钮关闭.
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RR.layout.activity_webview);
		WebView webView = (WebView) findViewById(RR.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps clicked links loading in this view instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("DUMP_URL"));
		findViewById(RR.id.exit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish closes only this activity, returning to whichever one started it.
				finish();
			}
		});
	}
}
