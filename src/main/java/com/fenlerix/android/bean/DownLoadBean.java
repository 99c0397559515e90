/*
 * Holds a new app version's name, version, size and download URL as plain strings, each filled by
 * its own setter with no checks.
 */
package com.fenlerix.android.bean;

/**
 * 新版本信息
 */
public class DownLoadBean {

	private String appName;
	private String appVersion;
	/**
	 * Kept as text, so callers must parse it before using it as a number.
	 */
	private String appLength;
	private String appUrl;

	public void SetAppName(String appName) {
		this.appName = appName;
	}

	public void SetAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String GetAppVersion() {
		return appVersion;
	}

	public void SetAppLength(String appLength) {
		this.appLength = appLength;
	}

	public String GetAppLength() {
		return appLength;
	}

	public void SetAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String GetAppUrl() {
		return appUrl;
	}
}
