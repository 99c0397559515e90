/*
 * Shows a paged list of interview records fetched from a SOAP web service, with pull-down refresh
 * and a bottom "more" action. ServerLoadData requests the page held in msg_page, and its callback
 * passes the XML string to ShowServerData, which parses it into maps in mListData and updates the
 * list view, or calls LoadFailed on error. msg_page is the shared cursor: refresh resets it to 1,
 * loading more increments it before the request, and a failed load-more decrements it so the same
 * page is fetched again. Tapping a row opens QuestionAndAnswerActivity with that row's fields.
 */
package com.fenlerix.android.zhengwumoblie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.fenlerix.android.adapter.ListItemAdapter;
import com.fenlerix.android.appframework.network.WebServiceHelper;
import com.fenlerix.android.appframework.ui.PullToLoadDataListView;
import com.fenlerix.android.appframework.utils.ProgressDialogUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;

import fenlerix.mobile.governmentwebsite.jimo.R;

public class WZ_Activity extends Activity {

	/**
	 * One-based page number sent as pageIndex; it names the page being requested or the last one
	 * loaded.
	 */
	private int msg_page;// 页码
	/**
	 * This same list object is handed to the adapter, so new rows appear after
	 * notifyDataSetChanged without rebinding.
	 */
	private ArrayList<HashMap<String, Object>> mListData;// 界面数据源
	private PullToLoadDataListView mListView;// 自定义控件
	private ListItemAdapter mListAdapter;// 自定义适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wz_activity);
		mListData = new ArrayList<HashMap<String, Object>>();
		msg_page = 1;
		// Set before Init so that the first request asks for page 1.
		Init();
	}

	/**
	 * The first load clears the list, shows the progress dialog, sets a new adapter and runs in
	 * refresh mode so the header reports completion; it skips notifyChange because the new adapter
	 * reads the list directly.
	 */
	private void Init() {

		mListView = (PullToLoadDataListView) findViewById(R.id.pullListView);

		// 操作监听器。包括下拉刷新数据、上拉取更多数据、点击某条消息等操作的监听事件处理在此实现。
		ListViewOperationListener listListener = new ListViewOperationListener();

		// 给listView添加下拉刷新的监听器
		mListView.setOnDropDownListener(listListener);
		// 给ListView添加到头了的监听器（用于实现上拉）
		mListView.setOnBottomListener(listListener);

		// 给listView推荐点击监听器
		mListView.setOnItemClickListener(listListener);

		// 最后。自动进行一次立即刷新
		ServerLoadData(true, true, false, true, true);// 服务器加载数据

	}

	/***
	 * 从服务器加载数据
	 * 
	 * @param clearLocal
	 *            是否清空本地数据源
	 * @param showLoading
	 *            是否显示加载对话框
	 * @param notifyChange
	 *            是否通知适配器数据集发生变化
	 * @param setAdapter
	 *            是否重新设置适配器（刚打开界面时使用）
	 * @param refresh
	 *            是否在刷新状态（手指下拉到头，松开手指以后，进入刷新状态）
	 */
	private void ServerLoadData(final boolean clearLocal,
			final boolean showLoading, final boolean notifyChange,
			final boolean setAdapter, final boolean refresh) {

		// The dialog is dismissed in the callback under the same flag, so only a dialog opened by
		// this call gets closed.
		if (showLoading) {
			ProgressDialogUtils.showProgressDialog(this, "正在获取数据...");
		}

		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("userCode", "WX");
		properties.put("roomId","");
		properties.put("pageIndex", String.valueOf(msg_page));
		// The page size is fixed at 15, and roomId is sent empty.
		properties.put("pageSize", "15");

		WebServiceHelper.callWebService(
				"http://interview.example/WebService/WebService.asmx",
				"GetNewsInterviews", properties,
				new WebServiceHelper.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						// 数据采集
						if (result != null) {
							// 记录
							String Result = result.getProperty(
									"GetNewsInterviewsResult").toString();
							// The flags pass through unchanged except showLoading, which is
							// handled here.
							ShowServerData(Result, clearLocal, setAdapter,
									notifyChange, refresh);
						} else {
							Toast.makeText(WZ_Activity.this, "获取数据失败！",
									Toast.LENGTH_SHORT).show();
							// On a null result, a load-more rolls the page cursor back, while a
							// refresh only finishes the header.
							LoadFailed(refresh);
						}
						if (showLoading) {
							ProgressDialogUtils.dismissProgressDialog();
						}
					}
				});
	}

	/**
	 * 显示从服务器发送的数据
	 * 
	 * @param result
	 * @param clearLocal
	 *            是否清空本地列表数据
	 * @param setAdapter
	 *            是否刚打开界面的时候使用：因为是刚打开界面。这时列表是没有数据的，没必要进行添加，只需要重新设置adapter使之加载出来，之后的刷新不能重设adapter，否则会使list位置会回到最上层
	 * @param notifyChange
	 *            是否通知适配器数据集发生变化
	 * @param refresh
	 *            是否已进入刷新状态
	 */
	private void ShowServerData(String result, boolean clearLocal,
			boolean setAdapter, boolean notifyChange, boolean refresh) {

		try {
			// Cleared before parsing, so if a refresh hits a parse error only the rows read before
			// the error remain.
			if (clearLocal) {
				mListData.clear();
			}
			// 填写到界面上的数据
			HashMap<String, Object> itemData = null;

			// 得到接收到的回调数据
			InputStream InputStreamXml = new ByteArrayInputStream(
					result.getBytes("UTF-8"));
			// 开始解析获取到的XML数据
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(InputStreamXml, "UTF-8");
			int event = pullParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Each element tag starts a new map, and attribute tags inside it store their
					// text under the key named by their id; unknown ids are ignored. nextText
					// moves the parser to the attribute's end tag, so the following next()
					// continues after it.
					if (("element".equals(pullParser.getName()))) {
						itemData = new HashMap<String, Object>();
					} else if ("attribute".equals(pullParser.getName())) {
						if (pullParser.getAttributeValue(null, "id").equals(
								"guid")) {
							itemData.put("guid", pullParser.nextText());
						} else if (pullParser.getAttributeValue(null, "id")
								.equals("title")) {
							itemData.put("title", pullParser.nextText());
						} else if (pullParser.getAttributeValue(null, "id")
								.equals("guestname")) {
							itemData.put("guestname", pullParser.nextText());
						} else if (pullParser.getAttributeValue(null, "id")
								.equals("interviewroomname")) {
							itemData.put("interviewroomname",
									pullParser.nextText());
						} else if (pullParser.getAttributeValue(null, "id")
								.equals("begintime")) {
							itemData.put("begintime", pullParser.nextText());
						} else if (pullParser.getAttributeValue(null, "id")
								.equals("endtime")) {
							itemData.put("endtime", pullParser.nextText());
						} else if (pullParser.getAttributeValue(null, "id")
								.equals("status")) {
							itemData.put("status", pullParser.nextText());
						} else if (pullParser.getAttributeValue(null, "id")
								.equals("guestdescribe")) {
							itemData.put("guestdescribe", pullParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("element".equals(pullParser.getName())) {
						// A record is added only when its element closes, so a truncated last
						// element is not listed.
						mListData.add(itemData);
					}
					break;
				}
				event = pullParser.next();
			}

			// itemData stays null only when no element appeared, which marks the end of the data.
			// Any page with at least one record, even fewer than 15, keeps the bottom action on,
			// so the end is found by one extra empty request.
			if (itemData == null) {
				mListView.setHasMore(false);
				mListView.onBottomComplete();
			} else {
				mListView.setHasMore(true);
				mListView.onBottomComplete();// 底部【查看更多数据...】
			}

			// A new adapter is created on the first load, or later if none exists yet because
			// earlier loads failed. Otherwise the list view returns a WrapperListAdapter around
			// the real adapter, which is unwrapped and reused, because rebuilding it would scroll
			// the list back to the top.
			if (setAdapter || mListAdapter == null) {
				// 用适配器匹配数据显示到listView上（首次加载失败时，之后的第一次成功加载也在这里设置）
				mListAdapter = new ListItemAdapter(this, mListData);
				mListView.setAdapter(mListAdapter);
			} else {
				// 如果不是第一次显示，沿用列表已有的适配器
				mListAdapter = (ListItemAdapter) ((WrapperListAdapter) mListView
						.getAdapter()).getWrappedAdapter();
			}
			// 通知adapter数据集发生变化（通知刷新机制）
			if (notifyChange) {
				mListAdapter.notifyDataSetChanged();
			}

			// 如果已经进入数据刷新状态（下拉列表至最上面状态，松开手指的那一刻，进入刷新状态）
			if (refresh) {
				mListView.onDropDownComplete("加载完成！");

				// 记录最后一次更新时间
				Time nowTime = new Time();
				nowTime.setToNow();
				// Time.month is zero-based, hence the +1; with month 2, monthDay 5, hour 9 and
				// minute 7 this gives "3-5 9:7", since the fields are not zero-padded.
				mListView.setHeaderSecondText("最后更新于 " + (nowTime.month + 1) + "-"
						+ nowTime.monthDay + " " + nowTime.hour + ":"
						+ nowTime.minute);
			} else {
				mListView.onBottomComplete();
			}

		} catch (Exception e) {
			// Any parse or adapter error is handled like a failed request.
			e.printStackTrace();
			Toast.makeText(this, "获取数据失败！", Toast.LENGTH_SHORT).show();
			LoadFailed(refresh);
		}
	}

	/**
	 * 数据没取到：结束刷新或底部加载状态；没取到的页下次再取
	 */
	private void LoadFailed(boolean refresh) {
		if (refresh) {
			mListView.onDropDownComplete("获取数据失败！");
		} else {
			// A failed load-more steps msg_page back, for example from 3 to 2, so the next bottom
			// tap asks for page 3 again; a failed refresh leaves it at 1.
			msg_page--;
			mListView.onBottomComplete();
		}
	}

	/********************************** 资讯列表操作监听事件 ***********************************************/
	private class ListViewOperationListener implements PullToLoadDataListView.OnDropDownListener,
			View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onDropDown() { // 列表上方下拉刷新
			msg_page = 1;
			// Refresh restarts at page 1 and replaces the list. It shows no dialog because the
			// header shows progress, and it keeps the existing adapter.
			ServerLoadData(true, false, true, false, true);// 服务器加载最新数据
		}

		@Override
		public void onClick(View v) {// 列表滑动到头了，查看更多数据(到达最底部\"查看更多数据\")
			msg_page++;
			// Incremented before the request, and the new page is appended to the existing rows.
			ServerLoadData(false, false, true, false, false);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// 将Activity页面切换到问答页面
			Intent i = new Intent(WZ_Activity.this, QuestionAndAnswerActivity.class);
			// The position is offset by one to match a header row at position 0, so the first
			// record is at position 1. The guestname extra carries the guestdescribe field, and
			// questionid is always "1".
			HashMap<String, Object> temp = mListData.get(position-1);
			i.putExtra("guid", temp.get("guid").toString());
			i.putExtra("guestname", temp.get("guestdescribe").toString());
			i.putExtra("title", temp.get("title").toString());
			i.putExtra("status", temp.get("status").toString());
			i.putExtra("questionid", "1");
			startActivity(i);
		}

	}

	/**
	 * 返回按钮处理方法：关闭当前页面
	 */
	public void toggleLeft(View view) {
		// Public with a single View parameter, which is the signature a layout's android:onClick
		// attribute requires.
		finish();
	}

}
