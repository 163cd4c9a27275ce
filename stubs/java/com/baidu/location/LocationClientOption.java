// Stand-in for the Baidu location SDK's LocationClientOption: the client's settings.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType = "gcj02";
	String addrType = "";

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	/** "all": each position carries its address. */
	public void setAddrType(String type) {
		addrType = type;
	}
}
