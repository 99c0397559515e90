/*
 * Shows the app's version screen and asks a SOAP web service whether a newer release exists.
 * Tapping the update button runs CheckNewVersion, which parses the returned XML into the shared
 * DownLoadBean and posts message 7 or 1 to the handler, and handleMessage then drives every dialog
 * and toast. Accepting the message 7 dialog builds a non-cancelable progress dialog, assigns the
 * progressBar and textProgress fields and starts DownloadUpdate with that same handler, so cases 5
 * and 6 can only touch views after this step has run. The back and home buttons go through
 * SysExitUtil.
 */
package com.fenlerix.android.zhengwumoblie;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerix.android.appframework.network.WebServiceHelper;
import com.fenlerix.android.bean.DownLoadBean;
import com.fenlerix.android.utils.DensityUtil;
import com.fenlerix.android.utils.DownloadUpdate;
import com.fenlerix.android.utils.SysExitUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;

import fenlerix.mobile.governmentwebsite.jimo.R;

public class VersionInfoActivity extends Activity implements View.OnClickListener{
	
	private Button but_back,but_home,but_updataapk;
	/**
	 * Filled by CheckNewVersion and read again when the download starts, so it carries the last
	 * parsed result between the two steps.
	 */
	private DownLoadBean downloadmsg;//更新数据类
	private Dialog dialogNewApp;//安装新版本确认界面dialog
	private Dialog dialogDownload;//下载安装界面
	/**
	 * Assigned only when the download dialog is built and null until then, together with
	 * textProgress.
	 */
	private ProgressBar progressBar;//下载进度条
	private TextView textProgress,text_version;//下载显示百分比、版本号
	//创建通知栏
	public NotificationManager downloadNM;
	public Notification downloadNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.versioninfoactivity);		
		// Registered here and removed again on the back button or through
		// SysExitUtil.FinishActivity.
		SysExitUtil.AddActivity(this);
		downloadmsg = new DownLoadBean();
		InitView();
		
	}
	
	private void InitView() {
		but_back = (Button)findViewById(R.id.back);
		but_back.setOnClickListener(this);
		but_home = (Button)findViewById(R.id.gohome);
		but_home.setOnClickListener(this);
		text_version = (TextView)findViewById(R.id.textversion);
		// The label text is the same "1.0.1" string that CheckNewVersion compares against the
		// server value, so both must change together.
		text_version.setText("1.0.1 (测试版)");
		but_updataapk = (Button)findViewById(R.id.updataapk);
		but_updataapk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Removed from SysExitUtil before finishing, while the home branch leaves this to
			// SysExitUtil.FinishActivity.
			SysExitUtil.RemoveActivity(this);
			finish();
			// Set right after finish so that closing the screen uses a fade instead of the default
			// transition.
			VersionInfoActivity.this.overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.gohome:
			SysExitUtil.FinishActivity();
			break;
		case R.id.updataapk:
			// Any exception raised while starting the request is only printed, and the user gets
			// no message.
			try {
				CheckNewVersion();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 通过WebService和XML数据格式查找版本信息
	 * 
	 * @throws Exception
	 */
	private void CheckNewVersion() throws Exception {

		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("clientName", "JMZWW");

		WebServiceHelper.callWebService(
				"http://203.0.113.10:9106/AppDown/WebService/MobileInfoService.asmx",
				"GetVersion", properties,
				new WebServiceHelper.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						// 数据采集
						if (result != null) {
							String Result = result.getProperty("GetVersionResult")
									.toString();
							// The literal anyType{} is how ksoap2 prints an empty value; in that
							// case nothing is parsed and no message is posted, so the tap gives no
							// feedback at all.
							if (!Result.equals("anyType{}")) {

								try {
									// Xml解析器
									XmlPullParser xmlPullParser = Xml.newPullParser();

									// xml文件流
									InputStream InputStreamXml = new ByteArrayInputStream(
											Result.getBytes("UTF-8"));
									// 加载XML附件
									xmlPullParser.setInput(InputStreamXml, "UTF-8");
									// Walks every parse event but uses only START_TAG named item,
									// reading its attributes by position, so the server must send
									// name, version, length and url in exactly that order; if
									// several item tags appear, the last one overwrites the bean.
									int eventType = xmlPullParser.getEventType();
									while (eventType != XmlPullParser.END_DOCUMENT) {
										String nodeName = xmlPullParser.getName();
										switch (eventType) {
										case XmlPullParser.START_TAG:
											if (nodeName.equals("item")) {
												downloadmsg.SetAppName(xmlPullParser
														.getAttributeValue(0));
												downloadmsg.SetAppVersion(xmlPullParser
														.getAttributeValue(1));
												downloadmsg.SetAppLength(xmlPullParser
														.getAttributeValue(2));
												downloadmsg.SetAppUrl(xmlPullParser
														.getAttributeValue(3));
											}
											break;
										default:
											break;
										}
										eventType = xmlPullParser.next();
									}
								} catch (Exception e) {
									// A parse error is only printed, and the version check below
									// still runs on whatever the bean already holds.
									e.printStackTrace();
								}
								// Uses plain string equality, not version ordering: any value
								// other than "1.0.1", for example "1.0.2" or "1.0.0", posts
								// message 7 and offers the download.
								if (!downloadmsg.GetAppVersion().equals("1.0.1")) {
									handler.sendEmptyMessage(7);
								} else if (downloadmsg.GetAppVersion()
										.equals("1.0.1")) {
									Message msg = new Message();
									msg.what = 1;
									msg.obj = "当前已是最新版本";
									handler.sendMessage(msg);
								}

							}
						}
					}
				});
	}
	
	/**
	 * Posts a status bar notification with a custom layout showing apkname, "0%" and a progress
	 * bar out of 100, and keeps the manager and notification in the public fields. A later notify
	 * with the same noticeid replaces this notification, and its content intent wraps an empty
	 * Intent.
	 */
	public void addDownloadNotification(String apkname, int noticeid)
			throws Exception {
		downloadNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		downloadNotification = new Notification(
				R.drawable.step_2_downnoti, apkname + "正在下载...",
				System.currentTimeMillis());
		downloadNotification.contentView = new RemoteViews(getPackageName(),
				R.layout.step_2_notification);
		downloadNotification.contentView.setProgressBar(R.id.pb,
				100, 0, false);
		downloadNotification.contentView.setTextViewText(R.id.down_tv,
				apkname);
		downloadNotification.contentView.setTextViewText(R.id.down_rate,
				"0%");
		downloadNotification.contentView.setTextColor(R.id.down_tv,
				Color.WHITE);
		downloadNotification.contentView.setTextColor(R.id.down_rate,
				Color.WHITE);

		Intent notificationIntent = new Intent();
		downloadNotification.contentIntent = PendingIntent.getActivity(
				this, 0, notificationIntent, 0);
		downloadNM.notify(noticeid, downloadNotification);
	}
	
	/**
	 * 异步线程更新数据
	 */
	private Handler handler = new Handler() {
		// Runs on the thread whose looper the handler was created on, which is the one that
		// constructed the activity, so dialogs and toasts are touched there no matter which thread
		// posted the message.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 升级信息
				Toast.makeText(VersionInfoActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;

			// Sent by the offer dialog's cancel button; the isShowing check makes it harmless when
			// the button has already closed the dialog.
			case 4:// 取消升级
				// 取消对话框
				if (dialogNewApp != null && dialogNewApp.isShowing())
					dialogNewApp.dismiss();
				break;

			// Failure closes only the download dialog, and a dialog that was never built (still
			// null) is skipped.
			case 5:// 升级失败
				// 取消对话框
				if (dialogDownload != null && dialogDownload.isShowing())
					dialogDownload.dismiss();
				Toast.makeText(VersionInfoActivity.this, "下载失败",
						Toast.LENGTH_SHORT).show();
				break;

			case 6:// 传显示下载进度
				// Reads the percentage from the Bundle key progressValue. Below 100 the label and
				// bar are updated, so 42 gives "42%"; at 100 or above the dialog is dismissed
				// instead of showing "100%". The null check on dialogDownload also guards
				// textProgress and progressBar, because all three are set in the same click
				// handler.
				int progressCount = msg.getData().getInt("progressValue");
				if (progressCount < 100) {
					if (dialogDownload != null) {
						// 显示下载的百分比
						textProgress.setText(progressCount + "%");
						// 更新进度条
						progressBar.setProgress(progressCount);
					}
				} else {
					// 取消对话框
					if (dialogDownload != null
							&& dialogDownload.isShowing())
						dialogDownload.dismiss();
				}
				break;

			case 7:// 提示升级
				// 有新版本显示提示更新对话框
				dialogNewApp = new AlertDialog.Builder(
						VersionInfoActivity.this)
						.setTitle("新版本提醒")
						.setMessage("下载即墨政务网最新版本")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Built only when the user accepts, and it replaces any
										// earlier download dialog and its progress views.
										dialogDownload = new AlertDialog.Builder(
												VersionInfoActivity.this)
												.create();
										// 获取LayoutInflater实例
										LayoutInflater mInflater = (LayoutInflater) VersionInfoActivity.this
												.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
										// 获取界面布局视图
										View vView = mInflater.inflate(
												R.layout.versiondialog, null);
										progressBar = (ProgressBar) vView
												.findViewById(R.id.progtessBar);
										textProgress = (TextView) vView
												.findViewById(R.id.proleght);
										LinearLayout lindialog = (LinearLayout) vView
												.findViewById(R.id.lindialog);
										// 获取屏幕尺寸
										DisplayMetrics dm = new DisplayMetrics();
										getWindowManager().getDefaultDisplay()
												.getMetrics(dm);
										int screenWidth = dm.widthPixels;
										ViewGroup.LayoutParams layoutParams = lindialog
												.getLayoutParams();
										// The width is the screen width minus the pixel value
										// DensityUtil returns for 40; if that is 120 on a
										// 1080-pixel-wide screen, the layout is 960 pixels wide.
										// The height is fixed from 130 in the same way.
										layoutParams.width = screenWidth
												- DensityUtil.dip2px(
														VersionInfoActivity.this,
														40);
										layoutParams
												.height = DensityUtil
												.dip2px(
														VersionInfoActivity.this,
														130);
										lindialog.setLayoutParams(layoutParams);

										textProgress.setText("0%");
										progressBar.setMax(100);
										// Shown before setContentView because AlertDialog installs
										// its own content when it is first shown; setting the view
										// afterwards replaces that content with the progress
										// layout.
										dialogDownload.show();
										dialogDownload
												.setCanceledOnTouchOutside(false);
										// Back and outside touches cannot close it, so only
										// handler cases 5 and 6 dismiss it.
										dialogDownload
												.setCancelable(false);
										dialogDownload.setContentView(vView);
										// 调用下载应用
										DownloadUpdate dw = new DownloadUpdate(
												"即墨政务网.apk", downloadmsg
														.GetAppUrl(),
												downloadmsg.GetAppLength(),
												VersionInfoActivity.this,
												handler);
										// DownloadUpdate receives the bean's url and length and
										// this same handler, whose cases 5 and 6 update and close
										// the dialog.
										dw.start();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										handler.sendEmptyMessage(4);
									}
								}).create();
				dialogNewApp.show();
				break;

			default:
				break;
			}
			// The base implementation is called after every case, including unknown codes.
			super.handleMessage(msg);
		}
	};
	
	
}
