/*
 * Builds a title-less dialog with the customprogressdialog layout; createDialog returns it ready
 * to show.
 */
package com.fenlerix.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import fenlerix.mobile.governmentwebsite.jimo.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		// Window features must be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customprogressdialog);
		return dialog;
	}
}
