/*
 * Shows the user_guid saved in the config preferences, titled with the activity's label, or empty
 * text when none is saved; toggleLeft closes the screen.
 */
package com.fenlerix.android.zhengwumoblie;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenlerix.android.utils.SpUtils;

import fenlerix.mobile.governmentwebsite.jimo.R;

/**
 * 个人中心：显示已登录用户的 user_guid
 */
public class PersonalCenter extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_screen);
		((TextView) findViewById(R.id.bar_title)).setText(getTitle());
		((TextView) findViewById(R.id.content)).setText(SpUtils.getString(this, "user_guid", ""));
	}

	/**
	 * 返回按钮处理方法：关闭当前页面
	 */
	public void toggleLeft(View view) {
		finish();
	}
}
