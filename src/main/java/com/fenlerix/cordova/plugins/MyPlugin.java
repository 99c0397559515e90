/*
 * Bridges calls from the Cordova web page to native Android screens and actions. execute reads a
 * "method" name from the first argument object, not from Cordova's action string. It then starts
 * the matching Activity, sometimes after storing values in shared static fields or reading the
 * saved user id through SpUtils. It can also act on the hosting CordovaWebviewActivity directly.
 * The last CallbackContext is kept in a static field so that CleanCache can report its result
 * through it.
 */
package com.fenlerix.cordova.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.fenlerix.android.cordova.webview.CordovaWebviewActivity;
import com.fenlerix.android.cordova.webview.ZhengJiCordovaActivity;
import com.fenlerix.android.utils.Constants;
import com.fenlerix.android.utils.MyApplication;
import com.fenlerix.android.utils.SpUtils;
import com.fenlerix.android.utils.UnDoubleClick;
import com.fenlerix.android.webview.FindDepartmentWebview;
import com.fenlerix.android.webview.LoadCordovaUrl;
import com.fenlerix.android.webview.MyWebView1;
import com.fenlerix.android.zhengwumoblie.GovermentEmail;
import com.fenlerix.android.zhengwumoblie.NewPolitics;
import com.fenlerix.android.zhengwumoblie.PersonalCenter;
import com.fenlerix.android.zhengwumoblie.QuestionAndAnswerActivity;
import com.fenlerix.android.zhengwumoblie.UserLogin;
import com.fenlerix.android.zhengwumoblie.VersionInfoActivity;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenlerix.mobile.governmentwebsite.jimo.R;

@SuppressWarnings("deprecation")
public class MyPlugin extends CordovaPlugin {

	/**
	 * Overwritten on every execute call before dispatch, so it always holds the most recent
	 * caller's context, shared by all instances; CleanCache depends on this being set first.
	 */
	public static CallbackContext callback;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}

	/**
	 * The action parameter is never read; routing is decided only by args[0].method, and a false
	 * return tells Cordova the call was not handled.
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		try {
			// If the hosting Activity is not a CordovaWebviewActivity the cast throws
			// ClassCastException, which the catch below turns into a false return.
			CordovaWebviewActivity cordovawebactivity = (CordovaWebviewActivity) this.cordova
					.getActivity();
			// A missing or non-object first argument, or a missing "method" key, throws
			// JSONException here and ends in the catch, returning false.
			JSONObject obj = args.getJSONObject(0);
			String method = obj.getString("method");
			// Stored before the branch is chosen, so even calls that later fail leave their
			// context in the static field.
			callback = callbackContext;
			// Every navigation branch first asks UnDoubleClick.isFastClick(); when it returns true
			// the request is dropped and true is returned without starting anything.
			if (method.equals("getlinkurl")) {// 获取地址
				if (UnDoubleClick.isFastClick()) {
					return true;
				} else {
					String url = obj.getString("linkurl");
					String guid = obj.getString("guid");
					String title = obj.getString("title");
					// For example {"method":"getlinkurl","linkurl":"a","guid":"b","title":"c"}
					// starts LoadCordovaUrl with those three extras, then leaves the if-chain and
					// reaches the final return true.
					Intent intent = new Intent(cordovawebactivity,
							LoadCordovaUrl.class);
					intent.putExtra("guid", guid);
					intent.putExtra("linkurl", url);// 链接地址
					intent.putExtra("title", title);// 链接标题
					cordovawebactivity.startActivity(intent);
					// Must follow startActivity so the custom slide animation applies to that
					// transition.
					cordovawebactivity.overridePendingTransition(
							R.anim.in_from_right, R.anim.out_to_left);
				}

			} else if (method.equals("writeletter")) {// 写信
				if (UnDoubleClick.isFastClick()) {
					return true;
				} else {
					Intent intent = new Intent(cordovawebactivity,
							GovermentEmail.class);
					// "0" selects the first tab of the mail screen; the department branch below
					// passes "1" instead.
					intent.putExtra("CurrentItem", "0");// 默认显示的页签
					cordovawebactivity.startActivity(intent);
				}
			} else if (method.equals("mywebviewload")) {
				if (UnDoubleClick.isFastClick()) {
					return true;
				} else {
					Intent intent = new Intent(cordovawebactivity, MyWebView1.class);
					// Each getString throws if its key is absent, so all of url, title and
					// subTitle are required before the screen opens.
					intent.putExtra("WEBURL", obj.getString("url"));
					intent.putExtra("WEBTITLE", obj.getString("title"));
					intent.putExtra("XT", obj.getString("subTitle"));
					cordovawebactivity.startActivity(intent);
				}

			} else if (method.equals("dataUp")) {// 数据开放
				if (UnDoubleClick.isFastClick()) {
					return true;
				} else {
					Intent intent = new Intent(cordovawebactivity,
							FindDepartmentWebview.class);
					// This branch uses a fixed address and title, so the page arguments beyond
					// "method" are ignored.
					intent.putExtra("WEBURL",
							"http://data.gov-portal.example/data/mobile/index.htm");
					intent.putExtra("WEBTITLE", "数据开放");
					cordovawebactivity.startActivity(intent);
				}
			} else if (method.equals("GotoParticipateGov")) {// 政务论坛
				if (UnDoubleClick.isFastClick()) {
					return true;
				} else {
					Intent intent = new Intent(cordovawebactivity,
							NewPolitics.class);
					intent.putExtra("CurrentItem", "0");// 默认显示的页签
					cordovawebactivity.startActivity(intent);
				}

			} else if (method.equals("QuestionAndAnswerActivity")) {// 政务问答
				if (UnDoubleClick.isFastClick()) {
					return true;
				} else {
					Intent intent = new Intent(cordovawebactivity,
							QuestionAndAnswerActivity.class);
					intent.putExtra("guid", obj.getString("guid"));
					intent.putExtra("guestname",
							obj.getString("guestDescribe"));// 部门职能
					intent.putExtra("title", obj.getString("title"));// 部门名字
					intent.putExtra("status", obj.getString("status"));
					intent.putExtra("questionid", "1");// 判断当前是政务回复还是问题回复
					cordovawebactivity.startActivity(intent);
					// Unlike the earlier branches, this one returns false after successfully
					// starting the screen instead of falling through to return true.
					return false;
				}

			} else if (method.equals("GoToZhengjiDiaoCha")) {// 跳转网上调查
				if (UnDoubleClick.isFastClick()) {
					return true;
				} else {
					Intent intent = new Intent(cordovawebactivity,
							ZhengJiCordovaActivity.class);
					cordovawebactivity.startActivity(intent);
					return false;
				}

			} else if (method.equals("login")) {
				if (UnDoubleClick.isFastClick()) {
					return true;
				} else {
					String user_account = SpUtils.getString(
							cordovawebactivity, "user_guid", "");
					// An empty saved "user_guid" (the default when none is stored) means no
					// logged-in user, so the login screen opens; otherwise the personal center
					// opens.
					if (user_account == null
							|| user_account.equals("")) {
						Intent intent = new Intent(cordovawebactivity,
								UserLogin.class);
						intent.putExtra("Mark", "userlogin");
						cordovawebactivity.startActivity(intent);
						cordovawebactivity.overridePendingTransition(
								R.anim.in_from_right, R.anim.out_to_left);
					} else {
						Intent intent = new Intent(cordovawebactivity,
								PersonalCenter.class);
						cordovawebactivity.startActivity(intent);
						cordovawebactivity.overridePendingTransition(
								R.anim.in_from_right, R.anim.out_to_left);
					}
					return false;
				}

			} else if (method.equals("departmentzfxx")) {// 部门政府信箱
				if (UnDoubleClick.isFastClick()) {
					return true;
				} else {
					// The department name and id are written to static fields of Constants before
					// the screen starts, and they stay there until the next department call
					// overwrites them.
					Constants.TabCurTitle = obj.getString("departmentName");
					Constants.TabDeptID = obj.getString("departmentGuid");
					Intent intent = new Intent(cordovawebactivity,
							GovermentEmail.class);
					intent.putExtra("CurrentItem", "1");// 默认显示的页签
					cordovawebactivity.startActivity(intent);
					return false;
				}
			} else if (method.equals("departmentzxwz")) {// 部门政务论坛
				if (UnDoubleClick.isFastClick()) {
					return true;
				} else {
					Constants.TabCurTitle = obj.getString("departmentName");
					Constants.TabDeptID = obj.getString("departmentGuid");
					Intent intent = new Intent(cordovawebactivity,
							NewPolitics.class);
					intent.putExtra("CurrentItem", "1");// 默认显示的页签
					cordovawebactivity.startActivity(intent);
					return false;
				}
			} else if (method.equals("getuserinfo")) {// 获取登录用户的ID
				if (UnDoubleClick.isFastClick()) {
					return true;
				} else {
					// Returns the saved "user_guid", or an empty string if none is saved, through
					// the callback rather than through the return value.
					String userID = SpUtils.getString(
							cordovawebactivity, "user_guid", "");
					callbackContext.success(userID);
					callbackContext.error("获取用户信息失败");
				}
			} else if (method.equals("loadfinish")) {
				// The dialog is dismissed and UpdataApk runs only while the Activity's dialog
				// exists and is showing; otherwise nothing happens.
				if ((cordovawebactivity.dialog != null && cordovawebactivity.dialog
						.isShowing())) {
					cordovawebactivity.dialog.dismiss();
					cordovawebactivity.UpdataApk();
				}
				// This branch and the ones below skip the fast-click check, so they act on every
				// call.
				return false;
			} else if (method.equals("exitapp")) {
				cordovawebactivity.ExitApp();
				return false;
			} else if (method.equals("cleancache")) {
				// Passes the same Activity as both parameters; the result is sent through the
				// static callback, not through callbackContext directly.
				CleanCache(cordovawebactivity, cordovawebactivity);
				return false;
			} else if (method.equals("version")) {
				Intent intent = new Intent(cordovawebactivity,
						VersionInfoActivity.class);
				cordovawebactivity.startActivity(intent);
				return false;
			} else {
				return false;
			}
		} catch (Exception e) {
			// Any exception from parsing, casting or starting an Activity is logged and reported
			// to Cordova as unhandled.
			e.printStackTrace();
			return false;
		}
		// Reached only by branches that finish without returning themselves, such as getlinkurl,
		// writeletter, mywebviewload, dataUp, GotoParticipateGov and getuserinfo.
		return true;
	}

	/**
	 * Deletes two cache folders under the external storage root through MyApplication.deleteFile,
	 * then sends a success message through the static callback.
	 */
	private void CleanCache(Context context, Activity activity) {
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Built by plain string concatenation, for example "/storage/emulated/0" becomes
		// "/storage/emulated/0/GovernmentMobile/web".
		File webDir = new File(dir + "/GovernmentMobile/web");
		MyApplication mContext = (MyApplication) activity.getApplication();
		// Requires the Application object to be a MyApplication; otherwise the cast throws and
		// execute's catch returns false before any success is sent.
		mContext.deleteFile(webDir);
		File bitmapFile = new File(dir + "/jhoaMobile/Bitmap");
		mContext.deleteFile(bitmapFile);
		// Relies on execute having just assigned callback; called from elsewhere first, callback
		// would still be null.
		callback.success("清除成功！");
	}
}
