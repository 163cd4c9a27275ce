// Stand-in for the mdx mobile framework's PullReloadView: pull the view it holds down at its top
// to reload.
package com.mdx.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PullReloadView extends PullBase {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener listener;

	public PullReloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		canUp = false;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** false: pulling is off */
	public void setScrollAble(boolean able) {
		canDown = able;
	}

	public void refreshComplete() {
		finishHead();
	}

	@Override
	void pulledDown() {
		if (listener != null) listener.onRefresh();
		else finishHead();
	}

	@Override
	void pulledUp() {
	}
}
