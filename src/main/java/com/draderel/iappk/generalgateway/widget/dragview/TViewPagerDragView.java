/*
 * A ViewPager that turns its own pages on a timer. One Runnable, posted on the view's Handler,
 * moves to the next page, wrapping from the last page back to the first, and then reposts itself.
 * schedule is the only place that posts it. It first drops any pending post, so at most one is
 * queued, and it posts only while the view has a window token. A touch down cancels the timer, a
 * touch up or cancel restarts it, and detaching removes it.
 */
package com.draderel.iappk.generalgateway.widget.dragview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动翻页的横幅: 每 changeTime 秒翻到下一页, 末页后回到第一页; 手指按住时暂停
 */
public class TViewPagerDragView extends ViewPager {

	/**
	 * Interval in seconds. schedule multiplies it by 1000L, so the delay is computed as a long.
	 */
	private int changeTime = 4;
	private final Handler handler = new Handler();
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// The modulo wraps the index: with 3 pages, page 2 gives (2+1)%3 = 0, the first
				// page. Adapters with 0 or 1 pages skip the turn, but the timer still reposts.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			// Reposting here keeps the loop going; without it the pager would turn only once.
			schedule();
		}
	};

	public TViewPagerDragView(Context context) {
		super(context);
	}

	public TViewPagerDragView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 翻页动画速度, 大于1更快 */
	public void setScrollSpeed(final float speed) {
		try {
			// ViewPager 没有设置动画时长的方法, 换掉它的 Scroller
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			// Replaces ViewPager's private mScroller by reflection. A missing field or denied
			// access ends in the catch, and the existing scroller stays.
			field.set(this, new Scroller(getContext(), new Interpolator() {
				public float getInterpolation(float t) {
					t -= 1.0f;
					// Quintic ease-out: t moves from 0..1 to -1..0, so the output runs from 0 to
					// 1, fast at first, then slow. For example, t = 0.5 gives -0.03125 + 1 =
					// 0.96875.
					return t * t * t * t * t + 1.0f;
				}
			}) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					// Every scroll ViewPager asks for is shortened by speed: speed 2 turns a 600
					// ms scroll into 300 ms.
					super.startScroll(startX, startY, dx, dy, (int) (duration / speed));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 翻页间隔, 秒 */
	public void setChangeTime(int seconds) {
		changeTime = seconds;
		schedule();
	}

	public void setMAdapter(PagerAdapter adapter) {
		setAdapter(adapter);
		schedule();
	}

	private void schedule() {
		handler.removeCallbacks(next);
		// Posts only while attached. onAttachedToWindow calls schedule again, so setters called
		// before attachment still start the timer.
		if (getWindowToken() != null) {
			handler.postDelayed(next, changeTime * 1000L);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// A finger held down stops the timer so the page does not turn under it. Move events
			// change nothing.
			handler.removeCallbacks(next);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			schedule();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the pending Runnable so the Handler stops turning a detached pager.
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
