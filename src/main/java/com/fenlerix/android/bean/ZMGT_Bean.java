/*
 * Holds one menu row's image name and two title strings, each set and read through its own setter
 * and getter with no checks.
 */
package com.fenlerix.android.bean;

/**
 * 政民沟通菜单的一行
 */
public class ZMGT_Bean {

	private String imageName;
	private String title1;
	private String title2;

	public void SetImageName(String imageName) {
		this.imageName = imageName;
	}

	public String GetImageName() {
		return imageName;
	}

	public void SetTitle1(String title1) {
		this.title1 = title1;
	}

	public String GetTitle1() {
		return title1;
	}

	public void SetTitle2(String title2) {
		this.title2 = title2;
	}

	public String GetTitle2() {
		return title2;
	}
}
