package com.fenlerix.android.webview;

/**
 * 数据开放等网页界面，与 MyWebView 相同
 */
public class FindDepartmentWebview extends MyWebView {
}
