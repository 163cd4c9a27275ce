/*
 * Shows the user's appointments as a paged list. PageListView asks for each page through PageRun,
 * which stores the page number in mpage and requests "MPResList" with that page and a page size of
 * five. disposeMessage appends one adapter per page and ends paging once a page comes back short
 * or empty, adding a "no more" footer. Pull-to-refresh removes that footer and reloads from the
 * start, and so does disposeMsg with what 0.
 */
package com.draderel.iappk.generalgateway.act;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.widget.PageListView;
import com.mdx.mobile.widget.PullReloadView;
import com.umeng.analytics.MobclickAgent;
import com.draderel.iappk.generalgateway.adapter.AdaInfoAppoint;
import com.draderel.iappk.generalgateway.widget.FootLoadingShow;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPResList;

import java.util.List;

public class ActInfoAppoint extends MActivity{

	/**我的预约页大标题*/
	private HeaderLayout header;
	/**下拉刷新*/
	private PullReloadView mPullReload;
	/**分页listview*/
	private PageListView mPageListview;
	// 每页数量
	private int PAGECOUNT = 5;
	//调用loadata的当前页数
	int mpage = 1;
	/**没有更多数据时的底部视图*/
	LayoutInflater inflater;
	/**
	 * The footer is inflated once in create and reused. It is always removed before being added,
	 * so it never appears twice.
	 */
	View view;
	
	@Override
	protected void create(Bundle savedInstanceState) {
		setId("ActInfoAppoint");
		setContentView(R.layout.act_appointlist);
		inflater = LayoutInflater.from(this);
		view=inflater.inflate(R.layout.no_more, null);
		header = (HeaderLayout) findViewById(R.appointlist.head);
		header.setDefultBack(this);
		header.setTitle("我的预约");
		mPullReload = (PullReloadView) findViewById(R.appointlist.pullreloadview);
		mPageListview = (PageListView) findViewById(R.appointlist.listview);
		mPullReload.setOnRefreshListener(new PullReloadView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (view!=null) {
					mPageListview.removeFooterView(view);//刷新前移除“没有更多”底部视图
				}
				LoadShow = false;
				mPageListview.reload();
			}
		});
		
		mPageListview.setLoadData(new PageListView.PageRun() {
			@Override
			public void run(int page) {
				// mpage has to be set before dataLoad, because the request reads it to build the
				// page parameter.
				mpage = page;
				dataLoad(new int[]{0});
			}
		});
		mPageListview.setLoadView(new FootLoadingShow(this));
		// Paging starts at page 1, matching mpage's initial value.
		mPageListview.start(1);
	}

	@Override
	public void dataLoad(int[] optionId_s) {
		switch (optionId_s[0]) {
		case 0:
			loadData(new Updateone[] {
				new Updateone("MPResList", new String[][]{
					{"page",""+mpage},
						{"pagecount",""+PAGECOUNT}	
				})
			});
			break;

		default:
			break;
		}
	}
	
	@Override
	public void disposeMessage(Son son) throws Exception {
		if(son!=null){
			if(son.metod.equals("MPResList")){
				if(son.build!=null){
					MPResList.MsgResList.Builder build=(MPResList.MsgResList.Builder) son.getBuild();
					if(build!=null){
						List<MPResList.MsgResInfo> listList = build.getListList();
						// An empty list adds nothing and ends paging.
						if (!listList.isEmpty()) {
							AdaInfoAppoint ada=new AdaInfoAppoint(this, listList);
							mPageListview.addData(ada);
							// A full page of 5 leaves paging open. A page of 3 ends paging and
							// shows the footer. Removing the footer before adding it keeps a
							// single copy.
							if (listList.size()<PAGECOUNT) {
								mPageListview.endPage();
								mPageListview.removeFooterView(view);
								mPageListview.addFooterView(view);
								mPageListview.setFooterDividersEnabled(false);
							}
						} else {
							mPageListview.endPage();
						}
					}else {
						// A null builder ends paging only when an adapter already exists.
						// Otherwise nothing changes.
						if (mPageListview.getAdapter()!=null) {
							mPageListview.endPage();
						}
					}	
				}else {
					// A reply without a build ends paging either way. The "no data" toast appears
					// only on the first page.
					if (mpage>1) {
						mPageListview.endPage();
					}else {
						mPageListview.endPage();
						Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		// Runs for every reply, including a null one or another method, so the pull spinner always
		// stops.
		mPullReload.refreshComplete();//停止加载状态
	}

	@Override
	public void disposeMsg(int what, Object obj) {
		super.disposeMsg(what, obj);
		// Message 0 restarts the list from the first page.
		if (what==0) {
			mPageListview.reload();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name matches the one ended in onPause, so the analytics page is paired.
		MobclickAgent.onPageStart("My appointments"); 
		MobclickAgent.onResume(this);
	}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("My appointments"); 
			MobclickAgent.onPause(this);
	}
}
