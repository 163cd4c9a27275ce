// Stand-in for the Baidu map SDK's BMapManager: the SDK's handle, holding the application context.
// Its address look-up (Android's Geocoder) serves both the location client and the map search.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;

public class BMapManager {
	private static Geocoder geocoder;
	private static Context geocoderContext;
	private final Context context;

	public BMapManager(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/** The one Geocoder of the application (tests give it addresses through its shadow). */
	public static Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (geocoder == null || geocoderContext != app) {
			geocoder = new Geocoder(app);
			geocoderContext = app;
		}
		return geocoder;
	}

	/** The address of a point from Android's Geocoder, or null when it has none. */
	public static String getAddress(Context context, double lat, double lng) {
		if (context == null || !Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> list = getGeocoder(context).getFromLocation(lat, lng, 1);
			if (list == null || list.isEmpty()) {
				return null;
			}
			Address a = list.get(0);
			if (a.getMaxAddressLineIndex() >= 0) {
				return a.getAddressLine(0);
			}
			StringBuilder sb = new StringBuilder();
			for (String s : new String[] { a.getAdminArea(), a.getLocality(), a.getSubLocality(),
					a.getThoroughfare(), a.getFeatureName() }) {
				if (s != null) {
					sb.append(s);
				}
			}
			return sb.length() > 0 ? sb.toString() : null;
		} catch (Exception e) {
			return null;
		}
	}
}
