// Stand-in for the Baidu map SDK's RouteOverlay: draws a route as a line from its start to its end.
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.search.MKRoute;

/**
 * Draws only a straight line from the route's start to its end, with a dot at each, and takes its
 * spans from those two points; the SDK's RouteOverlay draws the route's whole path.
 */
public class RouteOverlay extends Overlay {
	private MKRoute route;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RouteOverlay(Activity activity, MapView mapView) {
		paint.setColor(0xCC3377FF);
		paint.setStrokeWidth(6 * activity.getResources().getDisplayMetrics().density);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	public int getLatSpanE6() {
		return route == null ? 0 : Math.abs(route.getEnd().getLatitudeE6() - route.getStart().getLatitudeE6());
	}

	public int getLonSpanE6() {
		return route == null ? 0 : Math.abs(route.getEnd().getLongitudeE6() - route.getStart().getLongitudeE6());
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView) {
		if (route == null) {
			return;
		}
		float[] a = mapView.toPixels(route.getStart());
		float[] b = mapView.toPixels(route.getEnd());
		canvas.drawLine(a[0], a[1], b[0], b[1], paint);
		canvas.drawCircle(a[0], a[1], paint.getStrokeWidth(), paint);
		canvas.drawCircle(b[0], b[1], paint.getStrokeWidth(), paint);
	}
}
