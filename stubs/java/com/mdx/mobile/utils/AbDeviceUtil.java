// Stand-in for the mdx mobile framework's AbDeviceUtil: the kind of network in use.
package com.mdx.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AbDeviceUtil {
	/** "WIFI" on Wi-Fi, the mobile network's subtype (e.g. "LTE") otherwise, "" without network */
	public static String getNetWorkSubType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) return "";
		if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
		return info.getSubtypeName() == null ? "" : info.getSubtypeName();
	}
}
