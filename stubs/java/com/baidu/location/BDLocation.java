// Stand-in for the Baidu location SDK's BDLocation: one position in degrees and its address.
package com.baidu.location;

public class BDLocation {
	private double latitude, longitude;
	private String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** The address, or null when none was asked for (addrType "all") or the geocoder has none. */
	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}
}
