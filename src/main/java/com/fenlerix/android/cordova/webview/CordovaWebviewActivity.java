/*
 * Hosts the Cordova web view, loading launchUrl behind a full-screen progress dialog, and adds an
 * update check, a download notification and a press-twice exit. UpdataApk checks the network and
 * calls CheckNewVersion, which queries a SOAP service, parses the item attributes from the
 * returned XML into downloadmsg, and posts message 7 when the version differs. All update UI runs
 * through handler: 7 shows the update prompt, whose confirm button opens a progress dialog and
 * starts DownloadUpdate with this handler; 6 moves or closes that progress, 5 reports failure, and
 * 4 closes the prompt.
 */
package com.fenlerix.android.cordova.webview;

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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerix.android.appframework.network.WebServiceHelper;
import com.fenlerix.android.bean.DownLoadBean;
import com.fenlerix.android.utils.CustomProgressDialog;
import com.fenlerix.android.utils.DensityUtil;
import com.fenlerix.android.utils.DownloadUpdate;
import com.fenlerix.android.utils.MyApplication;
import com.fenlerix.android.utils.NetworkUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.cordova.CordovaActivity;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;

import fenlerix.mobile.governmentwebsite.jimo.R;

public class CordovaWebviewActivity extends CordovaActivity {

	/**
	 * Set in onCreate to the most recently created instance and null until then.
	 */
	public static CordovaWebviewActivity activity;
	private ProgressBar progressBar;
	private TextView textProgress;
	private Dialog dialogDownload;
	private Dialog dialogNewApp;
	/**
	 * Filled by CheckNewVersion; the download reads its URL and length, so message 7 is only
	 * useful after a parse.
	 */
	private DownLoadBean downloadmsg;
	public CustomProgressDialog dialog;
	/**
	 * Starts at 0, so the first call to ExitApp always shows the prompt instead of exiting.
	 */
	private long exitTime;
	private boolean isNetConn;
	public Notification downloadNotification;
	public NotificationManager downloadNM;
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any exception while handling a message is printed and swallowed, so it never leaves
			// handleMessage.
			try {
				switch (msg.what) {
				case 4:
					if (dialogNewApp != null && dialogNewApp.isShowing()) {
						dialogNewApp.dismiss();
					}
					break;
				// 下载失败
				case 5:
					if (dialogDownload != null
							&& dialogDownload.isShowing()) {
						dialogDownload.dismiss();
					}
					Toast.makeText(CordovaWebviewActivity.this, "下载失败",
							Toast.LENGTH_SHORT).show();
					break;
				case 6:
					Bundle data = msg.getData();
					// A missing key reads as 0. Any value below 100 moves the bar, so 42 shows
					// "42%"; 100 or more closes the dialog.
					int progressValue = data.getInt("progressValue");
					if (progressValue < 100) {
						// Only dialogDownload is checked, because progressBar and textProgress are
						// assigned in the same click that creates it.
						if (dialogDownload != null) {
							textProgress.setText(progressValue + "%");
							progressBar.setProgress(progressValue);
						}
					} else {
						if (dialogDownload != null
								&& dialogDownload.isShowing()) {
							dialogDownload.dismiss();
						}
					}
					break;
				// 软件升级
				case 7:
					// A fresh prompt is built each time message 7 arrives, replacing the previous
					// reference.
					dialogNewApp = new AlertDialog.Builder(
							CordovaWebviewActivity.this)
							.setTitle("新版本提醒")
							.setMessage("下载即墨政务网最新版本")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// A new progress dialog is created on every confirm.
											dialogDownload = new AlertDialog.Builder(
													CordovaWebviewActivity.this)
													.create();
											LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
											View vView = inflater.inflate(
													R.layout.versiondialog,
													null);
											progressBar = (ProgressBar) vView
													.findViewById(R.id.progtessBar);
											textProgress = (TextView) vView
													.findViewById(R.id.proleght);
											LinearLayout lindialog = (LinearLayout) vView
													.findViewById(R.id.lindialog);
											// 获取屏幕的尺寸设置跟屏幕尺寸的比例，设置对话框的大小
											DisplayMetrics dm = new DisplayMetrics();
											getWindowManager()
													.getDefaultDisplay()
													.getMetrics(dm);
											int screenWidth = dm.widthPixels;
											ViewGroup.LayoutParams layoutParams = lindialog
													.getLayoutParams();
											// The width is the screen width minus 40 dp in pixels,
											// which leaves a margin around the dialog; the height
											// is fixed at 130 dp.
											layoutParams.width = screenWidth
													- DensityUtil.dip2px(
															CordovaWebviewActivity.this,
															40);
											layoutParams.height = DensityUtil
													.dip2px(CordovaWebviewActivity.this,
															130);
											lindialog
													.setLayoutParams(layoutParams);
											textProgress.setText("0%");
											progressBar.setMax(100);
											// The dialog is shown before setContentView, because
											// AlertDialog puts in its own layout when first shown
											// and would replace a view set earlier.
											dialogDownload.show();
											dialogDownload
													.setCanceledOnTouchOutside(false);
											dialogDownload
													.setCancelable(false);
											dialogDownload
													.setContentView(vView);
											// 下载APK
											DownloadUpdate dw = new DownloadUpdate(
													"即墨政务网.apk",
													downloadmsg.GetAppUrl(),
													downloadmsg
															.GetAppLength(),
													CordovaWebviewActivity.this,
													handler);
											dw.start();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,int whichButton) {
											// Cancel only posts message 4, which dismisses the
											// prompt.
											handler.sendEmptyMessage(4);
										}
									}).create();
					dialogNewApp.show();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// This loading dialog is a public field, and this class never dismisses it.
			dialog = CustomProgressDialog.createDialog(this);
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			// The size is set after show so that it applies to the window the dialog has just
			// created.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			// initialize Download Msg
			downloadmsg = new DownLoadBean();
			// activity is set before loadUrl so that the static reference exists while the page
			// loads.
			activity = this;
			loadUrl(this.launchUrl);
		} catch (Exception e) {
		}
	}
	
	// 更新
	public void UpdataApk() throws Exception {
		// The result is also kept in isNetConn; with no connection only a toast is shown and no
		// request is made.
		isNetConn = NetworkUtils.isConnected(CordovaWebviewActivity.this);
		if (!isNetConn) {
			Toast.makeText(CordovaWebviewActivity.this, "网络异常",
					Toast.LENGTH_SHORT).show();
		} else if (isNetConn) {
			// 获取APK相关信息
			CheckNewVersion();
		}
	}

	// 查询服务器上的最新版本信息，版本不同时提示下载
	private void CheckNewVersion() throws Exception {
		HashMap<String, String> properties = new HashMap<String, String>();
		// The request carries a single property, clientName.
		properties.put("clientName", "JMZWW");
		WebServiceHelper.callWebService(
				"http://203.0.113.10:9106/AppDown/WebService/MobileInfoService.asmx",
				"GetVersion", properties,new WebServiceHelper.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						// A null result, or the literal "anyType{}" for an empty response, ends
						// the check without posting anything.
						if (null != result) {
							String Result = result.getProperty("GetVersionResult").toString();
							if(!Result.equals("anyType{}")){
							try {
								XmlPullParser xmlPullParser = Xml.newPullParser();
								InputStream InputStreamXml = new ByteArrayInputStream(
										Result.getBytes("UTF-8"));
								xmlPullParser.setInput(InputStreamXml, "UTF-8");
								int eventType = xmlPullParser.getEventType();
								// Only START_TAG events named "item" are used. Their attributes
								// are read by position (0 name, 1 version, 2 length, 3 URL), so if
								// there are several items the last one wins.
								while (eventType != XmlPullParser.END_DOCUMENT) {
									String nodeName = xmlPullParser.getName();
									switch (eventType) {
									case XmlPullParser.START_TAG:
										if ("item".equals(nodeName)) {
											downloadmsg.SetAppName(xmlPullParser.getAttributeValue(0));
											downloadmsg.SetAppVersion(xmlPullParser.getAttributeValue(1));
											downloadmsg.SetAppLength(xmlPullParser.getAttributeValue(2));
											downloadmsg.SetAppUrl(xmlPullParser.getAttributeValue(3));
										}
										break;
									}
									eventType = xmlPullParser.next();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Any version string other than "1.0.1" triggers the prompt, whether
							// it is higher or lower: both "1.0.2" and "1.0.0" post message 7.
							if (!downloadmsg.GetAppVersion().equals("1.0.1")) {
								handler.sendEmptyMessage(7);
							}
							}
						}
					}

				});

	}

	public void addDownloadNotification(String apkname, int noticeid)
			throws Exception {
		// The notification is kept in public fields, so its progress is changed by editing
		// contentView and calling notify again with the same noticeid, which replaces the shown
		// entry.
		downloadNM = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		downloadNotification = new Notification(R.drawable.step_2_downnoti,
				apkname + "正在下载...", System.currentTimeMillis());
		downloadNotification.contentView = new RemoteViews(getPackageName(),
				R.layout.step_2_notification);

		// The progress bar starts at 0 of a maximum of 100, with "0%" beside the app name in white
		// text.
		downloadNotification.contentView.setProgressBar(R.id.pb, 100, 0, false);
		downloadNotification.contentView.setTextViewText(R.id.down_tv, apkname);
		downloadNotification.contentView.setTextViewText(R.id.down_rate, "0%");
		downloadNotification.contentView.setTextColor(R.id.down_tv, Color.WHITE);
		downloadNotification.contentView.setTextColor(R.id.down_rate,Color.WHITE);
		// 此处Intent只是一个占位，没有实际意义
		Intent notificationIntent = new Intent();
		downloadNotification.contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		downloadNM.notify(noticeid, downloadNotification);
	}

	public void ExitApp() {
		// Two calls within 2000 ms exit. Calls at t and t+1500 exit the app, while a second call
		// at t+2500 only shows the prompt again and resets the timer.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			try {
				// On exit, the GovernmentMobile/web and GovernmentMobile/Bitmap folders under
				// external storage are deleted through MyApplication.deleteFile.
				String root = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				File file = new File(root + "/" + "GovernmentMobile" + "/"
						+ "web");
				MyApplication myapp = (MyApplication) getApplication();
			    myapp.deleteFile(file);
			    myapp.deleteFile(new File(root + "/" + "GovernmentMobile" + "/"+"Bitmap"));
				// The home screen is brought up before finish, then the process is killed; any
				// failure along the way is only printed.
				Intent MyIntent = new Intent(Intent.ACTION_MAIN);
				MyIntent.addCategory(Intent.CATEGORY_HOME);
				startActivity(MyIntent);
				finish();
				Process.killProcess(Process.myPid());
				System.exit(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
