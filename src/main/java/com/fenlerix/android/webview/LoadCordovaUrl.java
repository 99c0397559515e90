/*
 * Opens a Cordova screen that loads the URL passed in the linkurl extra, after Cordova's own setup
 * in super.onCreate.
 */
package com.fenlerix.android.webview;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * Cordova 界面，加载 linkurl
 */
public class LoadCordovaUrl extends CordovaActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUrl(getIntent().getStringExtra("linkurl"));
	}
}
