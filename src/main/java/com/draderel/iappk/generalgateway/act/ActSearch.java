/*
 * Runs a keyword search and shows the results in a paged list of 20 items per page, with
 * pull-to-refresh. The search button reveals the list and reloads it; PageListView then calls the
 * page run, which records the page number and sends an MPSearch request only while the list area
 * is visible. disposeMessage appends each returned page through a new adapter, marks the last page
 * with a reusable "no more" footer, and switches back to the no-results state when the first page
 * comes back empty.
 */
package com.draderel.iappk.generalgateway.act;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.widget.PageListView;
import com.mdx.mobile.widget.PullReloadView;
import com.draderel.iappk.generalgateway.adapter.SearchListAdapter;
import com.draderel.iappk.generalgateway.widget.FootLoadingShow;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPSearchList;

public class ActSearch extends MActivity {

	private HeaderLayout head;
	private EditText et_search;
	private Button btn_search;
	private PullReloadView pullReloadView;
	private PageListView list;
	private LinearLayout ll_list;

	private TextView tv_nosearch;
	private TextView tv_result;

	LayoutInflater inflater;
	View view;
	/**
	 * Set from the page run before each request, so dataLoad and the empty-result check in
	 * disposeMessage both see the page being loaded.
	 */
	private int mPage = 1;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.act_search);
		initView();
		// 下拉刷新时重新加载列表
		pullReloadView
				.setOnRefreshListener(new PullReloadView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// LoadShow is set false before a pull-to-refresh reload.
						LoadShow = false;
						list.reload();
					}
				});
		list.setLoadData(new PageListView.PageRun() {
			@Override
			public void run(int page) {
				if (ll_list.getVisibility() == View.VISIBLE) {
					mPage = page;
					dataLoad(new int[] { 0 });
				}
			}
		});
		list.setLoadView(new FootLoadingShow(this));
		// The page run sends nothing until ll_list is visible, which the search button sets before
		// reloading.
		list.start(1);
	}

	private void initView() {
		inflater = LayoutInflater.from(this);
		// The footer view is inflated once and reused, so removing it before each add keeps at
		// most one copy attached.
		view = inflater.inflate(R.layout.no_more_view, null);

		head = (HeaderLayout) findViewById(R.act_search.head);
		head.setTitle("搜索");

		head.setDefultBack(this);

		ll_list = (LinearLayout) findViewById(R.act_search.ll_list);

		pullReloadView = (PullReloadView) findViewById(R.act_search.pullReloadView);
		list = (PageListView) findViewById(R.act_search.list);

		et_search = (EditText) findViewById(R.act_search.et_search);
		btn_search = (Button) findViewById(R.act_search.btn_search);

		tv_nosearch = (TextView) findViewById(R.act_search.tv_nosearch);
		tv_nosearch.setVisibility(View.VISIBLE);

		tv_result = (TextView) findViewById(R.act_search.tv_result);

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank or whitespace-only keyword does nothing; the request itself sends the
				// raw, untrimmed text.
				if (et_search.getText().toString().trim().length() > 0) {
					tv_nosearch.setVisibility(View.GONE);
					ll_list.setVisibility(View.VISIBLE);
					list.reload();
				}
			}
		});
	}

	@Override
	public void dataLoad(int[] subId) {
		if (subId[0] == 0) { // 网络请求
			loadData(new Updateone[] { new Updateone(
					"MPSearch",
					(new String[][] { { "key", et_search.getText().toString() },
							{ "page", mPage + "" }, { "pagecount", "20" } })) });
		}
	}

	@Override
	public void disposeMessage(Son msg) throws Exception {
		super.disposeMessage(msg);
		if (msg.getMetod().equals("MPSearch")) {
			if ((msg.getBuild() != null)) {
				MPSearchList.MsgSearchList.Builder searchlistbuild = (MPSearchList.MsgSearchList.Builder) msg
						.getBuild();
				SearchListAdapter adapter = new SearchListAdapter(this,
						searchlistbuild.getListList());
				tv_result
						.setText("有" + searchlistbuild.getTotalCnt() + "条搜索结果");
				list.addData(adapter);

				// 最后一页时显示没有更多的底部视图
				if (searchlistbuild.getListList().size() < 20) {
					list.endPage();
					list.removeFooterView(view);
					list.addFooterView(view, null, false);
					list.setFooterDividersEnabled(false);
				}

			} else {
				// A null result on a later page leaves the items already shown in place; only page
				// 1 clears the adapter and shows the no-results text.
				if (mPage == 1) {
					list.endPage();
					list.removeFooterView(view);
					tv_nosearch.setVisibility(View.VISIBLE);
					ll_list.setVisibility(View.GONE);
					list.addFooterView(view, null, false);
					list.setFooterDividersEnabled(false);
					list.setAdapter(null);
				}
			}
		}
		// Runs for every message, so the pull-to-refresh indicator is released whatever the
		// request outcome.
		pullReloadView.refreshComplete();
	}
}
