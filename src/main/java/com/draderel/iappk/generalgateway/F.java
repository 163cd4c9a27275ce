/*
 * Holds the app-wide state that every screen reads and writes through static fields: the login id
 * and verify token, display settings and the last location fix. MApplication fills the login
 * fields, the location fields and the activity list at startup and on lifecycle events. The
 * helpers load saved login data, resolve server paths against Frame.SERVER, look up a city, find a
 * property by code and hand a destination to a map app.
 */
package com.draderel.iappk.generalgateway;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.mdx.mobile.Frame;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xcecs.wifi.probuffer.portal.MPInfoList.MsgPropertyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局状态和工具方法
 */
public class F {
	/** 登录用户, 未登录时为"" */
	public static String USER_ID = "";
	/**
	 * Token stored and cleared together with USER_ID; it is empty when no one is logged in.
	 */
	public static String VERIFY = "";
	/** 首页背景图地址 */
	public static String BACKGROUND = "";
	/** 是否必须登录 */
	public static String mustlogin = "false";
	public static String logotext = "";
	public static String logoimg = "";
	/** "0" 资讯, "1" 单篇 */
	public static String infotype = "0";
	/** 栏目列表显示方式 1/2/3 */
	public static int showtype = 1;
	/** 栏目分类方式 1 弹出分类, 2 多层分类 */
	public static int sortshowtype = 1;
	/** 分类选择路径 */
	public static List<String> infoTypeName = new ArrayList<String>();
	/** 最后定位 */
	public static BDLocation location;
	public static String location_name = "";
	/** 当前位置, 微度 (纬度*1e6) */
	public static double mylat = 0;
	/**
	 * MApplication fills both fields with degrees times 1e6, cut to whole numbers: 39.915123
	 * becomes 39915123.
	 */
	public static double mylng = 0;

	/** 打开的界面, 由 MApplication 维护 */
	static final List<Activity> ACTIVITIES = new ArrayList<Activity>();

	/** 读取保存的登录信息 */
	public static void getLoginData(Context context) {
		// ActLogin writes this preferences file on success and ActMyHomeInfo clears it on logout;
		// missing keys give "", which marks the user as logged out.
		SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		USER_ID = sp.getString("id", "");
		VERIFY = sp.getString("verify", "");
	}

	/** 是否仅在WiFi下加载图片 */
	public static boolean getInfo(Context context) {
		return context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("onlywifi", false);
	}

	/** 清空图片内存缓存 */
	public static void clear() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	/** 退出程序: 关闭所有界面 */
	public static void close() {
		// Iterates over a copy, so removals made by the destroy callback in MApplication cannot
		// disturb the loop.
		for (Activity a : new ArrayList<Activity>(ACTIVITIES)) {
			a.finish();
		}
	}

	/** 服务器相对路径转为完整地址 */
	public static String getFullUrl(String path) {
		if (TextUtils.isEmpty(path) || path.startsWith("http")) {
			return path;
		}
		// A relative path gets the server prefix with one leading slash dropped: "/img/a.jpg"
		// becomes SERVER + "img/a.jpg". Null, empty, "http" and "https" values are returned
		// unchanged.
		return Frame.SERVER + (path.startsWith("/") ? path.substring(1) : path);
	}

	/** 坐标所在城市, 同时记为 location_name; 取不到时返回"" */
	public static String getCity(String lat, String lng) {
		try {
			// Relies on Frame.CONTEXT, which MApplication.onCreate sets; a lat or lng that is not
			// a number throws here and ends in the "" return.
			List<Address> list = BMapManager.getGeocoder(Frame.CONTEXT)
					.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lng), 1);
			if (list != null && !list.isEmpty() && list.get(0).getLocality() != null) {
				// Only a successful lookup updates location_name; a failed one leaves the previous
				// name in place.
				location_name = list.get(0).getLocality();
				return location_name;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** list 中编码为 code 的属性的位置, 没有时为 -1 */
	public static int propertyIndex(List<MsgPropertyInfo> list, String code) {
		for (int i = 0; i < list.size(); i++) {
			// The first match wins: codes ["a","b","a"] searched for "a" give 0.
			if (list.get(i).getCode().equals(code)) {
				return i;
			}
		}
		return -1;
	}

	/** 用地图应用导航到终点 (坐标为微度) */
	public static void startNavi(Activity activity, GeoPoint start, GeoPoint end, String name) {
		// Converts E6 coordinates back to degrees: 39915000 becomes 39.915.
		double lat = end.getLatitudeE6() / 1e6, lng = end.getLongitudeE6() / 1e6;
		// The optional name is URL-encoded and put in parentheses after the query point, where map
		// apps show it as the label.
		String label = TextUtils.isEmpty(name) ? "" : "(" + Uri.encode(name) + ")";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng
				+ "?q=" + lat + "," + lng + label));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// A device with no handler for geo: URIs gets a short message instead of a crash.
			Toast.makeText(activity, "未找到地图应用", Toast.LENGTH_SHORT).show();
		}
	}
}
