/*
 * Keeps at most one progress dialog on screen: showing a new one dismisses the old one first, and
 * dismissing clears the shared reference, so a second dismiss does nothing.
 */
package com.fenlerix.android.appframework.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtils {

	private static ProgressDialog progressDialog;

	public static void showProgressDialog(Context context, String message) {
		dismissProgressDialog();
		progressDialog = ProgressDialog.show(context, null, message);
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
