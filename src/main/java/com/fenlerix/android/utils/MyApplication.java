/*
 * Deletes a file or a whole folder tree, removing children first so each folder is empty when its
 * own delete runs.
 */
package com.fenlerix.android.utils;

import android.app.Application;

import java.io.File;

public class MyApplication extends Application {

	/**
	 * 删除文件；是文件夹时连同其中的全部内容一起删除
	 */
	public void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
