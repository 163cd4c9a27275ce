// Stand-in for the mdx mobile framework's PageListView: a ListView that asks its PageRun for the
// next page when its last row comes into view, showing a load view as footer meanwhile.
package com.mdx.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.mdx.mobile.adapter.MAdapter;

public class PageListView extends ListView {

	public interface PageRun {
		void run(int page);
	}

	private PageRun run;
	private View loadView;
	@SuppressWarnings("rawtypes")
	private MAdapter adapter;
	private int page = 1;
	private boolean loading, ended;

	public PageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int state) {
			}

			public void onScroll(AbsListView view, int first, int count, int total) {
				if (count > 0 && first + count >= total && canMore()) {
					post(new Runnable() {
						public void run() {
							if (canMore()) start(page + 1);
						}
					});
				}
			}
		});
	}

	private boolean canMore() {
		return run != null && adapter != null && !loading && !ended;
	}

	public void setLoadData(PageRun run) {
		this.run = run;
	}

	/** v is shown as the last row while a page loads */
	public void setLoadView(View v) {
		FrameLayout box = new FrameLayout(getContext());
		box.addView(v);
		addFooterView(box, null, false);
		loadView = v;
		showLoad();
	}

	private void showLoad() {
		if (loadView != null) loadView.setVisibility(loading ? VISIBLE : GONE);
	}

	/** loads page */
	public void start(int page) {
		this.page = page;
		loading = true;
		showLoad();
		if (run != null) run.run(page);
	}

	/** back to page 1 with a fresh adapter */
	public void reload() {
		adapter = null;
		ended = false;
		setAdapter(null);
		start(1);
	}

	/** a loaded page: the first becomes the adapter, later ones are appended */
	@SuppressWarnings("unchecked")
	public void addData(MAdapter<?> a) {
		if (adapter == null || page <= 1) {
			adapter = a;
			setAdapter(a);
		} else {
			adapter.AddAll(a.getList());
		}
		loading = false;
		showLoad();
	}

	/** no more pages */
	public void endPage() {
		ended = true;
		loading = false;
		showLoad();
	}
}
