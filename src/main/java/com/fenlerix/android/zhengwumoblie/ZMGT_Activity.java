/*
 * Builds a fixed menu from the string array R.array.zmgt and opens a different screen for each
 * row. onCreate splits each entry on "|" into an image name and two titles, wraps them as
 * ZMGT_Bean objects, and InitView binds them to the list. Row taps are routed by position alone,
 * so the array order and the switch must match. Back and home reset Constants.D_Goverment and go
 * through SysExitUtil.
 */
package com.fenlerix.android.zhengwumoblie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerix.android.adapter.ZMGT_Adapter;
import com.fenlerix.android.bean.ZMGT_Bean;
import com.fenlerix.android.cordova.webview.CordovaWebviewActivity;
import com.fenlerix.android.utils.Constants;
import com.fenlerix.android.utils.SysExitUtil;
import com.fenlerix.android.webview.MyWebView;

import java.util.ArrayList;
import java.util.List;

import fenlerix.mobile.governmentwebsite.jimo.R;

public class ZMGT_Activity extends Activity implements View.OnClickListener {

	private LinearLayout lin_back, lin_home;// 返回上一页、跳转到首页控件
	private TextView text_title; // 标题
	private String title; // 标题
	private ListView listView;// 列表
	private ZMGT_Adapter adapter;// 政民沟通适配器
	private List<ZMGT_Bean> list_zmgt;// 政民沟通数据list

	// 监听
	private AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions 0 to 3 are hard-wired to the first four array entries, and taps on any
			// further rows do nothing.
			switch (position) {
			case 0:
				Intent intent_gover = new Intent(ZMGT_Activity.this,
						GovermentEmail.class);
				// Both native screens receive CurrentItem as the string "0", not a number.
				intent_gover.putExtra("CurrentItem", "0");
				startActivity(intent_gover);
				break;
			case 1:
				Intent intent_new = new Intent(ZMGT_Activity.this,
						NewPolitics.class);
				intent_new.putExtra("CurrentItem", "0");
				startActivity(intent_new);
				break;
			case 2:// 三民活动
				Intent intent_activity = new Intent(ZMGT_Activity.this,
						MyWebView.class);
				intent_activity.putExtra("WEBURL",
						"http://portal.example/n172/n31280536/index.html");
				intent_activity.putExtra("WEBTITLE", "三民活动");
				startActivity(intent_activity);
				break;
			case 3:
				Intent intent_video = new Intent(ZMGT_Activity.this,
						CordovaWebviewActivity.class);
				intent_video.putExtra("appType", "1");
				startActivity(intent_video);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zmgt_activity);
		SysExitUtil.AddActivity(this);
		// 获取数据源
		String[] data = getResources().getStringArray(R.array.zmgt);
		list_zmgt = new ArrayList<ZMGT_Bean>();
		// The pattern [|] matches a literal pipe, whereas a bare "|" is an empty alternation that
		// would split between every character. "a|b|c" gives a, b and c, and each entry needs at
		// least three parts or temp[2] throws.
		for (int i = 0; i < data.length; i++) {
			// 拆分数据
			String[] temp = data[i].split("[|]");
			// 封装Bean类
			ZMGT_Bean zBean = new ZMGT_Bean();
			zBean.SetImageName(temp[0]);
			zBean.SetTitle1(temp[1]);
			zBean.SetTitle2(temp[2]);
			// 添加到List中
			list_zmgt.add(zBean);
		}

		// The bar title comes from the launching intent's WEBTITLE extra and is read before
		// InitView uses it.
		title = getIntent().getStringExtra("WEBTITLE");
		// 初始化
		InitView();
	}

	private void InitView() {

		lin_back = (LinearLayout) findViewById(R.id.linback);
		lin_back.setOnClickListener(this);
		lin_home = (LinearLayout) findViewById(R.id.lin_home);
		lin_home.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new ZMGT_Adapter(this, list_zmgt,getApplicationInfo());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemListener);
		text_title = (TextView) findViewById(R.id.bar_title);
		text_title.setText(title);
	}

	public void onClick(View view) { // 控件点击事件
		switch (view.getId()) {
		case R.id.linback:
			// Reset to 0 on both exits, before the activity goes away.
			Constants.D_Goverment = 0;
			SysExitUtil.RemoveActivity(this);
			finish();
			break;
		case R.id.lin_home:
			Constants.D_Goverment = 0;
			SysExitUtil.FinishActivity();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also removes itself when destroyed some other way; on the back path it was already
		// removed before finish.
		SysExitUtil.RemoveActivity(this);
	}


}
