/*
 * Pages through background images from the "MPBgImgList" request, 12 per page, into a grid and
 * stores the chosen one under "user_bg" in preferences. mPageNum is shared: dataLoad increments it
 * before each request, a header refresh resets it to 0 so the next request is page 1, and
 * showError steps it back. disposeMessage clears the grid on page 1 and disables load-more when a
 * page returns fewer than 12 items. F.BACKGROUND starts as the stored value and the confirm button
 * writes it back only when it differs.
 */
package com.draderel.iappk.generalgateway.act;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.tasks.MException;
import com.mdx.mobile.widget.AbPullToRefreshView;
import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.adapter.AdaStyle;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPBgImgList;

import java.util.ArrayList;
import java.util.List;

public class ActStyle extends MActivity {
	@ViewInject(R.id.head)
	private HeaderLayout head;

	@ViewInject(R.id.gv_all_bg)
	private GridView gv_all_bg;

	@ViewInject(R.id.v_pull2ref)
	private AbPullToRefreshView v_pull2ref;

	private SharedPreferences mSharedPreferences;

	private AdaStyle adaStyle;
	private int mPageNum;

	@Override
	protected void initcreate(Bundle savedInstanceState) {
		setId(ActStyle.class.getName());
		setContentView(R.layout.act_style);
		ViewUtils.inject(this);
		super.initcreate(savedInstanceState);
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		mSharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		F.BACKGROUND = mSharedPreferences.getString("user_bg", "");
		adaStyle = new AdaStyle(this, new ArrayList<MPBgImgList.MsgBgImgInfo>());
		head.setDefultBack(this);
		head.setTitle("更换首页背景");
		head.setSureBtn("确定", R.drawable.btn_save_seletor, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes and confirms only when the selection differs from the stored value, so
				// confirming an unchanged choice does nothing.
				String user_bg = mSharedPreferences.getString("user_bg", "");
				if (!F.BACKGROUND.equals(user_bg)) {
					mSharedPreferences.edit().putString("user_bg", F.BACKGROUND).commit();
					Toast.makeText(ActStyle.this, "更换成功", Toast.LENGTH_SHORT).show();
				}
			}
		});

		gv_all_bg.setAdapter(adaStyle);

		v_pull2ref.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {// 刷新

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// Reset to 0 because dataLoad increments first, making the refresh request
						// page 1; load-more is re-enabled in case a short page had turned it off.
						mPageNum = 0;
						v_pull2ref.setLoadMoreEnable(true);
						dataLoad();
					}
				});
		v_pull2ref.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {// 加载

					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						dataLoad(null);
					}
				});
		dataLoad();
	}

	@Override
	public void dataLoad(int... resId) {
		// E.g. after pages 1 and 2 have loaded, a footer load requests page 3 with a page size of
		// 12.
		mPageNum++;
		loadData(new Updateone("MPBgImgList", new String[][] { { "page", mPageNum + "" }, { "pagecount", "12" } }));
	}

	@Override
	public void showError(MException me) {
		// Page 1 came from a header refresh, so the header spinner is the one that stops; later
		// pages stop the footer. The failed page is asked for again by the next load.
		if (mPageNum == 1) {
			v_pull2ref.onHeaderRefreshFinish();
		} else {
			v_pull2ref.onFooterLoadFinish();
		}
		mPageNum--;
		super.showError(me);
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		if (son != null && son.build != null) {
			if (son.metod.equals("MPBgImgList")) {
				MPBgImgList.MsgBgImgList.Builder build = (MPBgImgList.MsgBgImgList.Builder) son.getBuild();
				if (build != null) {
					List<MPBgImgList.MsgBgImgInfo> list = build.getListList();
					if (list != null) {
						if (mPageNum == 1) {
							v_pull2ref.onHeaderRefreshFinish();
							adaStyle.clear();
						}
						adaStyle.AddAll(list);
						// A short page, e.g. 7 items, means no further pages, so footer loading is
						// turned off until the next header refresh.
						if (list.size() < 12) {
							v_pull2ref.setLoadMoreEnable(false);
						}
					}
				}
			}
		}
		// The footer spinner is stopped after every response, while the header one stops only on
		// page 1.
		v_pull2ref.onFooterLoadFinish();
		super.disposeMessage(son);
	}
}
