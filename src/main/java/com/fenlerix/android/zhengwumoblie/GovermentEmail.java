/*
 * Shows a tab screen titled with the activity's label and checks one of two radio tabs according
 * to the CurrentItem extra.
 */
package com.fenlerix.android.zhengwumoblie;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenlerix.android.utils.Constants;

import fenlerix.mobile.governmentwebsite.jimo.R;

/**
 * 政府信箱：CurrentItem 为 "0" 时显示全部页签，"1" 时显示 Constants 中的部门页签
 */
public class GovermentEmail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_screen);
		((TextView) findViewById(R.id.bar_title)).setText(getTitle());
		RadioButton tabDepartment = (RadioButton) findViewById(R.id.tab_department);
		// The department tab takes its text and its department id tag from Constants only when a
		// title was set there; otherwise it keeps the layout's own text.
		if (Constants.TabCurTitle != null) {
			tabDepartment.setText(Constants.TabCurTitle);
			tabDepartment.setTag(Constants.TabDeptID);
		}
		// Any other value, including a missing extra, checks the general tab.
		if ("1".equals(getIntent().getStringExtra("CurrentItem"))) {
			tabDepartment.setChecked(true);
		} else {
			((RadioButton) findViewById(R.id.tab_general)).setChecked(true);
		}
	}

	/**
	 * 返回按钮处理方法：关闭当前页面
	 */
	public void toggleLeft(View view) {
		finish();
	}
}
