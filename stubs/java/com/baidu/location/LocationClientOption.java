// Stand-in for the Baidu location SDK's LocationClientOption: the client's settings.
package com.baidu.location;

public class LocationClientOption {
	String addrType = "";

	public void setOpenGps(boolean open) {
	}

	/**
	 * The coordinate type is ignored here, so positions stay in Android's own degrees. The SDK
	 * instead converts them to the type asked for.
	 */
	public void setCoorType(String type) {
	}

	/** "all": each position carries its address. */
	public void setAddrType(String type) {
		addrType = type;
	}
}
