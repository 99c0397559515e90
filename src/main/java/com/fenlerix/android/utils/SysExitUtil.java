/*
 * Keeps a static list of open screens that add and remove themselves, so FinishActivity can finish
 * all of them at once and empty the list.
 */
package com.fenlerix.android.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，“首页”时一起关闭
 */
public class SysExitUtil {

	private static List<Activity> activityList = new ArrayList<Activity>();

	public static void AddActivity(Activity activity) {
		activityList.add(activity);
	}

	public static void RemoveActivity(Activity activity) {
		activityList.remove(activity);
	}

	public static void FinishActivity() {
		// Iterates over a copy, so removals during the loop cannot break the iteration.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
