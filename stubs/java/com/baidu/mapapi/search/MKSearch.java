// Stand-in for the Baidu map search SDK's MKSearch: reverse geocoding through Android's Geocoder
// and walking routes as one straight line. Answers come on the main thread, after the call.
package com.baidu.mapapi.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
	/** The SDK's "no result" error. */
	public static final int ERROR_RESULT_NOT_FOUND = 100;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	private MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.context = manager != null ? manager.getContext() : null;
		this.listener = listener;
	}

	public void reverseGeocode(final GeoPoint pt) {
		final MKSearchListener l = listener;
		final Context c = context;
		handler.post(new Runnable() {
			@Override
			public void run() {
				MKAddrInfo info = new MKAddrInfo();
				info.type = MKAddrInfo.MK_REVERSEGEOCODE;
				info.geoPt = pt;
				info.strAddr = BMapManager.getAddress(c, pt.getLatitudeE6() / 1e6, pt.getLongitudeE6() / 1e6);
				l.onGetAddrResult(info, info.strAddr == null ? ERROR_RESULT_NOT_FOUND : 0);
			}
		});
	}

	public void walkingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		final MKSearchListener l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (start.pt == null || end.pt == null) {
					l.onGetWalkingRouteResult(null, ERROR_RESULT_NOT_FOUND);
				} else {
					l.onGetWalkingRouteResult(new MKWalkingRouteResult(start,
							new MKRoutePlan(new MKRoute(start.pt, end.pt))), 0);
				}
			}
		});
	}
}
