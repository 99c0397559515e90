/*
 * Shows the text_screen layout titled with the activity's label; nothing else is filled in, and
 * toggleLeft closes the screen.
 */
package com.fenlerix.android.zhengwumoblie;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import fenlerix.mobile.governmentwebsite.jimo.R;

/**
 * 用户登录界面
 */
public class UserLogin extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_screen);
		((TextView) findViewById(R.id.bar_title)).setText(getTitle());
	}

	/**
	 * 返回按钮处理方法：关闭当前页面
	 */
	public void toggleLeft(View view) {
		finish();
	}
}
