/*
 * Loads the shop type tree for a column once, then lets the user walk down it in a single list.
 * Each tap on a type with children pushes the shown level onto parents and shows the children.
 * Back pops one level, and only at the top level does back leave the screen. Tapping a childless
 * type hands its id and name on and closes the screen.
 */
package com.draderel.iappk.generalgateway.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mdx.mobile.Frame;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.draderel.iappk.generalgateway.adapter.ShopTypeChildAdapter;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPShopType;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店分类选择：逐级展开，选中末级把 {id, name} 发给 ActStoreAdd
 */
public class ActStoreType extends MActivity {
	private ListView list;
	/**
	 * Empty unless the intent carries columnId; it is sent as the request's only parameter.
	 */
	private String columnId = "";
	/**
	 * The level now in the list. The click listener indexes it by position, so it must be the same
	 * list the adapter was built on.
	 */
	private List<MPShopType.MsgShopTypeInfo> current;
	// 上级列表，返回键逐级退回
	private ArrayList<List<MPShopType.MsgShopTypeInfo>> parents = new ArrayList<List<MPShopType.MsgShopTypeInfo>>();

	@Override
	protected void initcreate(Bundle savedInstanceState) {
		setId("ActStoreType");
		setContentView(R.layout.act_store_type);
		super.initcreate(savedInstanceState);
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		if (getIntent().getStringExtra("columnId") != null) {
			columnId = getIntent().getStringExtra("columnId");
		}
		HeaderLayout head = (HeaderLayout) findViewById(R.id.head);
		head.setDefultBack(this);
		head.setTitle("选择分类");
		list = (ListView) findViewById(R.id.list);
		dataLoad(null);
	}

	@Override
	public void dataLoad(int[] mark) {
		loadData(new Updateone[]{new Updateone("MPShopType", new String[][]{{"columnId", columnId}})});
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		if (son.getMetod().equals("MPShopType") && son.build != null) {
			// A new response starts again at the top level, so back can't return to levels from an
			// earlier load.
			parents.clear();
			show(((MPShopType.MsgShopTypeList.Builder) son.build).getListList());
		}
	}

	private void show(List<MPShopType.MsgShopTypeInfo> types) {
		current = types;
		ShopTypeChildAdapter adapter = new ShopTypeChildAdapter(this, types,
				R.color.shop_childsort_check, R.color.shop_sort_check);
		adapter.setTextSize(16);
		adapter.setOnItemClickListener(new ShopTypeChildAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				MPShopType.MsgShopTypeInfo info = current.get(position);
				if (info.getChildTypeInfoCount() > 0) {
					parents.add(current);
					show(info.getChildTypeInfoList());
				} else {
					Frame.HANDLES.sentAll("ActStoreAdd", 0, new String[]{info.getId(), info.getName()});
					finish();
				}
			}
		});
		list.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		if (parents.isEmpty()) {
			super.onBackPressed();
		} else {
			// Removing from the end restores the level the user came from. For example, after two
			// drills parents holds [top, mid], and back shows mid and leaves [top].
			show(parents.remove(parents.size() - 1));
		}
	}
}
