/*
 * Adds a subtitle from the XT extra to MyWebView's page; this must come after super.onCreate,
 * which sets the layout that holds bar_subtitle.
 */
package com.fenlerix.android.webview;

import android.os.Bundle;
import android.widget.TextView;

import fenlerix.mobile.governmentwebsite.jimo.R;

/**
 * 带副标题（XT）的网页界面
 */
public class MyWebView1 extends MyWebView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.bar_subtitle)).setText(getIntent().getStringExtra("XT"));
	}
}
