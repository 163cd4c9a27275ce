// Stand-in for the Baidu map SDK's ItemizedOverlay: markers drawn with one drawable; a tap on a
// marker calls onTap(index).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay extends Overlay {
	private final Drawable marker;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	public OverlayItem getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	/** A tap on marker index; true when taken. */
	protected boolean onTap(int index) {
		return false;
	}

	/** The marker's box, its bottom centre on the item's point. */
	private Rect bounds(OverlayItem item, MapView mapView) {
		float[] xy = mapView.toPixels(item.getPoint());
		int s = (int) (24 * mapView.getResources().getDisplayMetrics().density);
		int w = marker != null && marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : s;
		int h = marker != null && marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : s;
		return new Rect((int) xy[0] - w / 2, (int) xy[1] - h, (int) xy[0] + w / 2, (int) xy[1]);
	}

	/** The topmost marker under (x, y), or -1. */
	int hit(float x, float y, MapView mapView) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (bounds(items.get(i), mapView).contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView) {
		if (marker == null) {
			return;
		}
		for (OverlayItem item : items) {
			marker.setBounds(bounds(item, mapView));
			marker.draw(canvas);
		}
	}
}
