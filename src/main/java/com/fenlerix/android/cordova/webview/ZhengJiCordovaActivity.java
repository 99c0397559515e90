/*
 * Opens a Cordova screen and loads launchUrl, which super.onCreate sets from config.xml, so the
 * load must come after it.
 */
package com.fenlerix.android.cordova.webview;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * 网上调查：Cordova 界面，加载 config.xml 的首页
 */
public class ZhengJiCordovaActivity extends CordovaActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUrl(launchUrl);
	}
}
