/*
 * Reads a string from the app's private preferences file named config, returning the default when
 * the key is absent.
 */
package com.fenlerix.android.utils;

import android.content.Context;

public class SpUtils {

	private static final String NAME = "config";

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}
}
