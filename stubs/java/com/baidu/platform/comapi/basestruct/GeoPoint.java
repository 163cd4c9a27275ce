// Stand-in for the Baidu map SDK's GeoPoint: a point in micro-degrees (degrees * 1e6).
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
	private final int lat, lng;

	public GeoPoint(int latE6, int lngE6) {
		lat = latE6;
		lng = lngE6;
	}

	public int getLatitudeE6() {
		return lat;
	}

	public int getLongitudeE6() {
		return lng;
	}
}
