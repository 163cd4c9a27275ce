// Stand-in for the mdx mobile framework's StatisticalService (usage statistics): logs the events.
package com.mdx.mobile.entity.statistic;

import android.content.Context;
import android.util.Log;

public class StatisticalService {
	private static StatisticalService instance;

	public static StatisticalService getInstance(Context context) {
		if (instance == null) instance = new StatisticalService();
		return instance;
	}

	public void addAppStopEvent() {
		Log.i("StatisticalService", "app stop " + System.currentTimeMillis());
	}
}
