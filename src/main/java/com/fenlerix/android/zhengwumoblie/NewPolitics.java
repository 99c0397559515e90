package com.fenlerix.android.zhengwumoblie;

/**
 * 政务论坛：页签与政府信箱相同，标题取自清单
 */
public class NewPolitics extends GovermentEmail {
}
