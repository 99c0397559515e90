/*
 * Shows a web page in its own screen: the title bar takes the WEBTITLE extra, and the web view
 * loads the WEBURL extra with JavaScript on.
 */
package com.fenlerix.android.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import fenlerix.mobile.governmentwebsite.jimo.R;

/**
 * 网页界面：标题为 WEBTITLE，加载 WEBURL
 */
public class MyWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywebview);
		((TextView) findViewById(R.id.bar_title)).setText(getIntent().getStringExtra("WEBTITLE"));
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks loading inside this web view instead of handing
		// them to a browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("WEBURL"));
	}

	/**
	 * 返回按钮处理方法：关闭当前页面
	 */
	public void toggleLeft(View view) {
		finish();
	}
}
