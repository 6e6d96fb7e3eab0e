/*
 * Runs quick login in a WebView. It loads the quick_login page with the app id and redirect url
 * from its starting intent, then watches navigation. When the page heads to the redirect url, it
 * takes code and sign from that url's query. These are exchanged for a token on a background
 * thread. The activity then finishes with the token as a result extra on success, or with
 * RESULT_FIRST_USER on failure.
 */
package com.talvetra.gamesdk.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvetra.gamesdk.exception.MDKException;

/**
 * 一键登录页面: 页面跳转到回调地址时用其中的code换取token
 */
public class MDKQuickWebLoginActivity extends Activity {

	private Log4Android log = new Log4Android("MDKQuickWebLogin");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String redirectUrl = getIntent().getStringExtra("redirecturl");
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every other url itself; a missing redirect
				// url never matches.
				if (redirectUrl == null || !url.startsWith(redirectUrl)) {
					return false;
				}
				Uri uri = Uri.parse(url);
				requestToken(uri.getQueryParameter("code"), uri.getQueryParameter("sign"));
				// Returning true keeps the WebView from loading the redirect url.
				return true;
			}
		});
		setContentView(webView);
		String url = UrlUtil.appendParam(BaseAPI.GAMEAPIURL + "/2/auth/quick_login", "appid",
				getIntent().getStringExtra("appid"));
		webView.loadUrl(UrlUtil.appendParam(url, "redirect_uri", redirectUrl));
	}

	private void requestToken(final String code, final String sign) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent data = new Intent();
				int result;
				try {
					data.putExtra("token", MDKMomo.defaultMDKMomo().requestAccessToken(code, sign, 11));
					result = RESULT_OK;
				} catch (MDKException e) {
					log.error(e);
					// RESULT_FIRST_USER marks a failed exchange, apart from RESULT_CANCELED when
					// the user backs out.
					result = RESULT_FIRST_USER;
				}
				final int resultCode = result;
				final Intent resultData = data;
				// setResult and finish are posted to the UI thread, since the exchange ran on a
				// worker thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setResult(resultCode, resultData);
						finish();
					}
				});
			}
		}).start();
	}
}
