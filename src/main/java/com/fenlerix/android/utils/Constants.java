/*
 * Static fields shared across screens; GovermentEmail reads the department tab values.
 */
package com.fenlerix.android.utils;

public class Constants {

	public static String TabCurTitle;// 部门页签的标题
	public static String TabDeptID;// 部门页签的部门ID
	public static int D_Goverment;
}
