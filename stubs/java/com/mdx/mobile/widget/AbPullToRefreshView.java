// Stand-in for the mdx mobile framework's AbPullToRefreshView: pull down at the top to refresh,
// pull up at the bottom to load more (while load-more is enabled).
package com.mdx.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AbPullToRefreshView extends PullBase {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterLoadListener footerListener;

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		headerListener = l;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener l) {
		footerListener = l;
	}

	public void setLoadMoreEnable(boolean enable) {
		canUp = enable;
	}

	public void onHeaderRefreshFinish() {
		finishHead();
	}

	public void onFooterLoadFinish() {
		finishFoot();
	}

	@Override
	void pulledDown() {
		if (headerListener != null) headerListener.onHeaderRefresh(this);
		else finishHead();
	}

	@Override
	void pulledUp() {
		if (footerListener != null) footerListener.onFooterLoad(this);
		else finishFoot();
	}
}
