/*
 * Downloads a new app package on its own thread, shows progress, then hands the package to the
 * system installer. It works through the calling activity by reflection: it calls that activity's
 * addDownloadNotification and reads its public downloadNM and downloadNotification fields, so the
 * activity must declare them exactly. Progress goes both to the notification and to the handler as
 * message 6, with the percent under progressValue. Any failure, including a short download or a
 * package whose name or signatures differ from this app's, sends message 5.
 */
package com.fenlerix.android.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;

import fenlerix.mobile.governmentwebsite.jimo.R;

/**
 * 下载新版本：调用界面的 addDownloadNotification 显示通知栏，消息 6 传下载进度，完成后核对包名和签名，再打开安装界面；失败发消息 5
 */
public class DownloadUpdate extends Thread {

	private static final int NOTICE_ID = 1;
	private String fileName;
	private String url;
	private String length;
	private Activity activity;
	private Handler handler;

	public DownloadUpdate(String fileName, String url, String length,
			Activity activity, Handler handler) {
		this.fileName = fileName;
		this.url = url;
		this.length = length;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			// 通知栏在调用界面的公开成员里（CordovaWebviewActivity、VersionInfoActivity）
			Class<?> caller = activity.getClass();
			caller.getMethod("addDownloadNotification", String.class, int.class)
					.invoke(activity, fileName, NOTICE_ID);
			NotificationManager downloadNM = (NotificationManager) caller
					.getField("downloadNM").get(activity);
			Notification notification = (Notification) caller.getField(
					"downloadNotification").get(activity);

			File dir = new File(Environment.getExternalStorageDirectory(), "GovernmentMobile");
			dir.mkdirs();
			File file = new File(dir, fileName);
			// The expected length comes as text; a non-numeric value throws here and ends as
			// message 5, and a zero length throws in the percent division once any data is read.
			long total = Long.parseLong(length);
			long done = 0;
			int progress = 0;
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					done += count;
					// Whole percent of the announced length: 1,000,000 of 4,000,000 bytes gives
					// 25.
					int percent = (int) (done * 100 / total);
					// Sent only when the whole percent rises, so there is one update per percent
					// step, not one per 4 KB chunk.
					if (percent > progress) {
						progress = percent;
						Message msg = handler.obtainMessage(6);
						Bundle data = new Bundle();
						data.putInt("progressValue", progress);
						msg.setData(data);
						handler.sendMessage(msg);
						notification.contentView.setProgressBar(R.id.pb, 100, progress, false);
						notification.contentView.setTextViewText(R.id.down_rate, progress + "%");
						downloadNM.notify(NOTICE_ID, notification);
					}
				}
			} finally {
				// Both streams are closed whether or not the copy finished.
				in.close();
				out.close();
			}
			// A byte count that differs from the announced length in either direction counts as
			// failure.
			if (done != total) {
				throw new IOException("下载不完整");
			}
			// Removed before the package check, so the notification is gone whether or not the
			// check passes.
			downloadNM.cancel(NOTICE_ID);
			// 只安装本应用、且签名与本应用相同的安装包
			PackageManager pm = activity.getPackageManager();
			PackageInfo apk = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			// getPackageArchiveInfo returns null for a file it cannot read as a package; both the
			// package name and the whole signature array must match this app's.
			if (apk == null || !own.packageName.equals(apk.packageName)
					|| !Arrays.equals(own.signatures, apk.signatures)) {
				file.delete();
				throw new IOException("不是本应用的安装包");
			}
			// 打开安装界面
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure above ends here, so the handler gets message 5 and no install screen
			// opens.
			handler.sendEmptyMessage(5);
		}
	}
}
