package com.draderel.iappk.generalgateway.widget;

import android.app.Activity;

/**
 * 首页栏目网格的配置
 */
public class Configure {
	/** 栏目总页数 */
	public static int countPages = 0;
	/** 屏幕密度, 网格间距按此换算 */
	public static float screenDensity = 1;

	public static void init(Activity activity) {
		screenDensity = activity.getResources().getDisplayMetrics().density;
		countPages = 0;
	}
}
