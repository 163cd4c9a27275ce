// Stand-in for the Baidu location SDK's LocationClient: start() hands its listeners, on the main
// thread, the device's last known position from Android's LocationManager (null when there is none).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	/** Counts start() and stop() calls: a delivery runs only if none came after its start(). */
	private int calls;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		final int call = ++calls;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (call != calls) {
					return;
				}
				BDLocation loc = lastKnown();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(loc);
				}
			}
		});
	}

	public void stop() {
		calls++;
	}

	/** The newest last known position of all providers. */
	private BDLocation lastKnown() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		if (lm != null) {
			for (String p : lm.getAllProviders()) {
				try {
					Location l = lm.getLastKnownLocation(p);
					if (l != null && (best == null || l.getTime() > best.getTime())) {
						best = l;
					}
				} catch (SecurityException e) {
					// no location permission: this provider gives nothing
				}
			}
		}
		if (best == null) {
			return null;
		}
		BDLocation loc = new BDLocation();
		loc.setLatitude(best.getLatitude());
		loc.setLongitude(best.getLongitude());
		if ("all".equals(option.addrType)) {
			loc.setAddrStr(BMapManager.getAddress(context, best.getLatitude(), best.getLongitude()));
		}
		return loc;
	}
}
