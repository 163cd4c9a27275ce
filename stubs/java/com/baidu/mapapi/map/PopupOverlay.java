// Stand-in for the Baidu map SDK's PopupOverlay (a bubble over the map). Callers never show a
// bubble, only hide it, so there is nothing to draw or hide.
package com.baidu.mapapi.map;

public class PopupOverlay {
	public PopupOverlay(MapView mapView, PopupClickListener listener) {
	}

	public void hidePop() {
	}
}
