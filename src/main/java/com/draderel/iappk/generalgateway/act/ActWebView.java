/*
 * Shows the page named by the link extra in a WebView with JavaScript and DOM storage on and the
 * page fitted to the screen width. The header title comes from the Title extra and is blank when
 * that extra is absent.
 */
package com.draderel.iappk.generalgateway.act;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mdx.mobile.activity.MActivity;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

/**
 * 网页：在 WebView 中打开 extra "link"。
 */
public class ActWebView extends MActivity {

	protected HeaderLayout head;
	protected WebView webView;

	@Override
	protected void create(Bundle savedInstanceState) {
		setId(getClass().getSimpleName());
		setContentView(R.layout.act_webview);
		head = (HeaderLayout) findViewById(R.act_webview.head);
		webView = (WebView) findViewById(R.act_webview.webView);
		String title = getIntent().getStringExtra("Title");
		head.setDefultBack(this);
		head.setTitle(title != null ? title : "");
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Loading the URL in the same view and returning true keeps every followed link inside
		// this screen.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		String link = getIntent().getStringExtra("link");
		// A missing or empty link leaves the view blank.
		if (link != null && link.length() > 0) {
			webView.loadUrl(link);
		}
	}
}
