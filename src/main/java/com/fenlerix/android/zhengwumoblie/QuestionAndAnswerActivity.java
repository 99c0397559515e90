/*
 * Shows the title extra in the bar and the guestname and status extras on two lines below it.
 */
package com.fenlerix.android.zhengwumoblie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import fenlerix.mobile.governmentwebsite.jimo.R;

/**
 * 问答界面：显示标题、嘉宾介绍和状态
 */
public class QuestionAndAnswerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_screen);
		// A missing guestname or status appears as the word null through string concatenation,
		// while a missing title leaves the bar blank.
		Intent intent = getIntent();
		((TextView) findViewById(R.id.bar_title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.content)).setText(intent.getStringExtra("guestname")
				+ "\n" + intent.getStringExtra("status"));
	}

	/**
	 * 返回按钮处理方法：关闭当前页面
	 */
	public void toggleLeft(View view) {
		finish();
	}
}
