// Stand-in for the Baidu map SDK's MapView: a plain view that keeps its overlays, centre and zoom,
// draws the overlays over a blank map, moves when dragged and passes taps to the overlays. Setting
// the centre tells the listener's onMapMoveFinish (on the main thread, after the call).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKMapViewListener listener;
	private GeoPoint center;
	float zoom = 12;
	boolean clickEnabled = true;
	private float downX, downY;
	private GeoPoint downCenter;
	private boolean moved;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** The centre, or null before one is set. */
	public GeoPoint getMapCenter() {
		return center;
	}

	public float getZoomLevel() {
		return zoom;
	}

	/** The stand-in draws no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
	}

	public void refresh() {
		invalidate();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		overlays.clear();
		listener = null;
	}

	void setCenter(GeoPoint point) {
		center = point;
		invalidate();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onMapMoveFinish();
				}
			}
		});
	}

	/** Pixels per degree at the current zoom (256 pixels span the world at zoom 0). */
	private double ppd() {
		return 256 * Math.pow(2, zoom) / 360;
	}

	float[] toPixels(GeoPoint p) {
		GeoPoint c = center != null ? center : new GeoPoint(0, 0);
		return new float[] {
				(float) (getWidth() / 2f + (p.getLongitudeE6() - c.getLongitudeE6()) / 1e6 * ppd()),
				(float) (getHeight() / 2f - (p.getLatitudeE6() - c.getLatitudeE6()) / 1e6 * ppd()) };
	}

	private GeoPoint fromPixels(GeoPoint c, float dx, float dy) {
		return new GeoPoint((int) (c.getLatitudeE6() - dy / ppd() * 1e6),
				(int) (c.getLongitudeE6() + dx / ppd() * 1e6));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFEEEADF);
		for (Overlay o : overlays) {
			o.draw(canvas, this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			downY = e.getY();
			downCenter = center != null ? center : new GeoPoint(0, 0);
			moved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = e.getX() - downX, dy = e.getY() - downY;
			if (moved || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				moved = true;
				center = fromPixels(downCenter, -dx, -dy);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (moved) {
				setCenter(center);
			} else if (clickEnabled) {
				tap(e.getX(), e.getY());
			}
			return true;
		}
		return super.onTouchEvent(e);
	}

	/** A tap: the topmost marker under it, else each layer from the top, until one takes it. */
	private void tap(float x, float y) {
		GeoPoint p = fromPixels(center != null ? center : new GeoPoint(0, 0), x - getWidth() / 2f,
				y - getHeight() / 2f);
		List<Overlay> list = new ArrayList<Overlay>(overlays);
		for (int i = list.size() - 1; i >= 0; i--) {
			Overlay o = list.get(i);
			if (o instanceof ItemizedOverlay) {
				int k = ((ItemizedOverlay) o).hit(x, y, this);
				if (k >= 0 && ((ItemizedOverlay) o).onTap(k)) {
					return;
				}
			}
			if (o.onTap(p, this)) {
				return;
			}
		}
	}
}
