// Stand-in for the Baidu map SDK's Overlay: one layer of a MapView, drawn over the map and told
// of taps.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public abstract class Overlay {
	/** A tap on the map at pt; true when this layer took it. */
	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}

	protected void draw(Canvas canvas, MapView mapView) {
	}
}
