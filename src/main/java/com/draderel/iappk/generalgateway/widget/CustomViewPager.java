package com.draderel.iappk.generalgateway.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 自动轮播的ViewPager, 单击时通知 OnSingleTouchListener
 */
public class CustomViewPager extends ViewPager {

	/** 滑到两端时: 0 不处理, 2 交给父视图 */
	public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

	public interface OnSingleTouchListener {
		void onSingleTouch(ViewPager pager, int position);
	}

	private OnSingleTouchListener singleTouchListener;
	private long interval = 3000;
	private boolean cycle;
	private int slideBorderMode;
	private boolean autoScroll;
	private float downX, downY;
	private final int touchSlop;
	private final Handler handler = new Handler();
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				int item = getCurrentItem() + 1;
				if (item < getAdapter().getCount()) {
					setCurrentItem(item, true);
				} else if (cycle) {
					setCurrentItem(0, true);
				}
			}
			handler.postDelayed(this, interval);
		}
	};

	public CustomViewPager(Context context) {
		this(context, null);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void setSlideBorderMode(int mode) {
		slideBorderMode = mode;
	}

	public void startAutoScroll() {
		handler.removeCallbacks(next);
		autoScroll = true;
		handler.postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(next);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		singleTouchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			handler.removeCallbacks(next);
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 在首页右滑或末页左滑时交给父视图
			float dx = ev.getX() - downX;
			int last = getAdapter() == null ? 0 : getAdapter().getCount() - 1;
			if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT
					&& ((getCurrentItem() == 0 && dx > 0) || (getCurrentItem() == last && dx < 0))) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (singleTouchListener != null && getAdapter() != null
					&& Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
				singleTouchListener.onSingleTouch(this, getCurrentItem());
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			if (autoScroll) {
				startAutoScroll();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
