// Stand-in for the Baidu map SDK's MapController: moves and zooms its MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}

	/**
	 * Jumps to the point at once, unlike the SDK, which animates the move.
	 */
	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	/** Zoom level 3 (world) to 19 (street). */
	public void setZoom(float level) {
		mapView.zoom = Math.max(3f, Math.min(19f, level));
		mapView.invalidate();
	}

	/** Zooms so that a span of latSpanE6 x lonSpanE6 micro-degrees fills the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int w = mapView.getWidth() > 0 ? mapView.getWidth() : 480;
		int h = mapView.getHeight() > 0 ? mapView.getHeight() : 480;
		double ppd = Math.min(lonSpanE6 > 0 ? w * 1e6 / lonSpanE6 : Double.MAX_VALUE,
				latSpanE6 > 0 ? h * 1e6 / latSpanE6 : Double.MAX_VALUE);
		if (ppd < Double.MAX_VALUE) {
			setZoom((float) Math.floor(Math.log(ppd * 360 / 256) / Math.log(2)));
		}
	}

	public void enableClick(boolean enable) {
		mapView.clickEnabled = enable;
	}
}
