// Part of the mdx mobile framework stand-in: the common base of PullReloadView and
// AbPullToRefreshView, a vertical box around one scrolling view. Dragging that view down at its
// top (or up at its bottom) past a threshold calls pulledDown() (or pulledUp()).
package com.mdx.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mdx.mobile.utils.AbDisplayUtil;

abstract class PullBase extends LinearLayout {
	private final TextView head, foot;
	private final int slop, full;
	private float downY;
	/** 1 dragging down, -1 dragging up, 0 not dragging */
	private int drag;
	private boolean headBusy, footBusy;
	boolean canDown = true, canUp = true;

	PullBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		full = (int) AbDisplayUtil.dip2px(context, 50);
		head = bar(context);
		foot = bar(context);
		addView(head, 0, new LayoutParams(LayoutParams.MATCH_PARENT, full));
	}

	private TextView bar(Context context) {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		t.setTextColor(0xff666666);
		t.setVisibility(GONE);
		return t;
	}

	abstract void pulledDown();

	abstract void pulledUp();

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			drag = 0;
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && drag == 0 && !headBusy && !footBusy) {
			float dy = e.getY() - downY;
			View v = getChildAt(1);
			if (dy > slop && canDown && v != null && !v.canScrollVertically(-1)) drag = 1;
			else if (dy < -slop && canUp && v != null && !v.canScrollVertically(1)) drag = -1;
		}
		return drag != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int action = e.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || drag == 0) {
			onInterceptTouchEvent(e);
			return true;
		}
		TextView bar = drag > 0 ? head : foot;
		if (bar.getParent() == null) addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, full));
		int h = (int) Math.abs(e.getY() - downY) / 2;
		if (action == MotionEvent.ACTION_MOVE) {
			bar.getLayoutParams().height = h;
			bar.setText(h < full ? (drag > 0 ? "下拉刷新" : "上拉加载更多") : "松开");
			bar.setVisibility(VISIBLE);
			bar.requestLayout();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (action == MotionEvent.ACTION_UP && h >= full) {
				bar.getLayoutParams().height = full;
				bar.setText(drag > 0 ? "正在刷新..." : "正在加载...");
				bar.requestLayout();
				if (drag > 0) {
					headBusy = true;
					drag = 0;
					pulledDown();
				} else {
					footBusy = true;
					drag = 0;
					pulledUp();
				}
			} else {
				bar.setVisibility(GONE);
			}
			drag = 0;
		}
		return true;
	}

	void finishHead() {
		headBusy = false;
		head.setVisibility(GONE);
	}

	void finishFoot() {
		footBusy = false;
		foot.setVisibility(GONE);
	}
}
