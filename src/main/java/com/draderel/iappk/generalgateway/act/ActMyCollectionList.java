/*
 * Shows the saved favourites of one column as a paged list. PageListView calls dataLoad with a
 * page number, and each MPInfoList response with isFavorites "1" adds a page of rows; a short page
 * ends paging. The header button toggles delete buttons on rows, and a row's confirmed delete
 * calls delList. A successful MPFavoritesDel leaves editing and reloads the list.
 */
package com.draderel.iappk.generalgateway.act;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.adapter.MAdapter;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.widget.PageListView;
import com.draderel.iappk.generalgateway.widget.FootLoadingShow;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.draderel.iappk.generalgateway.widget.ItemMyCollectionList;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个栏目的收藏列表；"编辑"显示删除按钮，删除由 ItemMyCollectionList 调 delList
 */
public class ActMyCollectionList extends MActivity {
	/**
	 * Page size sent to the server, and also the limit that marks the last page.
	 */
	private static final int PAGECOUNT = 12;
	private HeaderLayout head;
	private PageListView list;
	private String columnId = "";
	private boolean editing = false;

	@Override
	protected void initcreate(Bundle savedInstanceState) {
		setId("ActMyCollectionList");
		setContentView(R.layout.act_my_collection_list);
		super.initcreate(savedInstanceState);
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		String infoName = "我的收藏";
		if (extras != null) {
			if (extras.getString("columnId") != null) {
				columnId = extras.getString("columnId");
			}
			if (extras.getString("infoName") != null) {
				infoName = extras.getString("infoName");
			}
		}
		head = (HeaderLayout) findViewById(R.id.head);
		head.setDefultBack(this);
		head.setTitle(infoName);
		head.setBtnRight3("编辑", R.drawable.btn_yes_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editing = !editing;
				head.setBtnRightName(editing ? "完成" : "编辑");
				// Walks the list's current child views and changes only those that are
				// ItemMyCollectionList, skipping any other child view.
				for (int i = 0; i < list.getChildCount(); i++) {
					if (list.getChildAt(i) instanceof ItemMyCollectionList) {
						ItemMyCollectionList item = (ItemMyCollectionList) list.getChildAt(i);
						if (editing) {
							item.showDelBtn();
						} else {
							item.goneDelBtn();
						}
					}
				}
			}
		});
		list = (PageListView) findViewById(R.id.list);
		list.setLoadData(new PageListView.PageRun() {
			@Override
			public void run(int page) {
				dataLoad(new int[]{page});
			}
		});
		list.setLoadView(new FootLoadingShow(this));
		list.start(1);
	}

	@Override
	public void dataLoad(int[] page) {
		// A null argument means page 1.
		int p = page == null ? 1 : page[0];
		loadData(new Updateone[]{new Updateone("MPInfoList", new String[][]{{"columnId", columnId},
				{"isFavorites", "1"}, {"page", p + ""}, {"pagecount", PAGECOUNT + ""}})});
	}

	/** ItemMyCollectionList 确认删除后调用 */
	public void delList(String infoId) {
		loadData(new Updateone[]{new Updateone("MPFavoritesDel", new String[][]{{"infoId", infoId}})});
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		if (son.getMetod().equals("MPInfoList")) {
			if (son.build == null) {
				// A response with no body also ends paging, so the footer stops asking for more.
				list.endPage();
				return;
			}
			List<MPInfoList.MsgInfo> infos = ((MPInfoList.MsgInfoDetail.Builder) son.build).getInfoListList();
			// Each page is added as its own Ada adapter, which holds a copy of that page.
			list.addData(new Ada(this, new ArrayList<MPInfoList.MsgInfo>(infos)));
			// A page shorter than PAGECOUNT is the last one: 12 rows allow another request, while
			// 5 rows end paging.
			if (infos.size() < PAGECOUNT) {
				list.endPage();
			}
		} else if (son.getMetod().equals("MPFavoritesDel") && son.getError() == 0) {
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
			// Editing is switched off and the label reset, so both agree after the list reloads.
			editing = false;
			head.setBtnRightName("编辑");
			list.reload();
		}
	}

	private static class Ada extends MAdapter<MPInfoList.MsgInfo> {
		Ada(Context context, List<MPInfoList.MsgInfo> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is created only when none is offered for reuse; each bind sets the title and
			// the id, and the row passes that id to delList.
			if (convertView == null) {
				convertView = new ItemMyCollectionList(getContext());
			}
			MPInfoList.MsgInfo info = getItem(position);
			((ItemMyCollectionList) convertView).setTextInfo(info.getTitle(), info.getId());
			return convertView;
		}
	}
}
