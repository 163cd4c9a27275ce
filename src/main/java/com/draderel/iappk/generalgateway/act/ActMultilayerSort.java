/*
 * Walks a category tree one level per screen: each instance asks MPInfoType for the children of
 * typeId within columnId and lists their names. Tapping a category that has children opens a new
 * instance one level down. Tapping a leaf opens ActInfoShow with the leaf id as "tid". The column
 * and the contribute flags are passed unchanged to every level.
 */
package com.draderel.iappk.generalgateway.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.draderel.iappk.generalgateway.adapter.TextAdapter;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoType.MsgInfoType;

import java.util.ArrayList;
import java.util.List;

/**
 * 多栏导航：一层一层显示栏目的分类（每层向 MPInfoType 取该层）；有子分类的进入下一层，末级打开 ActInfoShow。
 */
public class ActMultilayerSort extends MActivity {

	private HeaderLayout head;
	private ListView list;
	private String columnId = "";
	/**
	 * Not used on this screen; it is only carried on to the next one.
	 */
	private String contribute = "";
	private String contributeCheck = "";
	/** 上层分类的 id，第一层为 "00" */
	private String typeId = "00";
	private List<MsgInfoType> types = new ArrayList<MsgInfoType>();

	@Override
	protected void create(Bundle savedInstanceState) {
		setId("ActMultilayerSort");
		setContentView(R.layout.act_multilayer_sort);
		if (getIntent().getStringExtra("columnId") != null) {
			columnId = getIntent().getStringExtra("columnId");
		}
		if (getIntent().getStringExtra("contribute") != null) {
			contribute = getIntent().getStringExtra("contribute");
		}
		if (getIntent().getStringExtra("contributeCheck") != null) {
			contributeCheck = getIntent().getStringExtra("contributeCheck");
		}
		if (getIntent().getStringExtra("typeId") != null) {
			typeId = getIntent().getStringExtra("typeId");
		}
		String title = getIntent().getStringExtra("Title");
		head = (HeaderLayout) findViewById(R.id.head);
		head.setDefultBack(this);
		head.setTitle(title != null ? title : "");
		list = (ListView) findViewById(R.id.list);
		dataLoad(null);
	}

	@Override
	public void dataLoad(int[] ids) {
		loadData(new Updateone[] { new Updateone("MPInfoType", new String[][] {
				{ "id", typeId }, { "columnId", columnId } }) });
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		if (son.build == null || !son.getMetod().equals("MPInfoType")) return;
		// Replaced on each response; the click listener reads this field when tapped, so positions
		// match the names the adapter was built from.
		types = ((MsgInfoType.Builder) son.build).getChildTypeInfoList();
		List<String> names = new ArrayList<String>();
		for (MsgInfoType t : types) {
			names.add(t.getName());
		}
		TextAdapter adapter = new TextAdapter(this, names, R.color.shop_sort_check, R.color.shop_sort_uncheck);
		adapter.setTextSize(17);
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The tapped position indexes the same list the names came from, so row n opens
				// types[n].
				open(types.get(position));
			}
		});
		list.setAdapter(adapter);
	}

	private void open(MsgInfoType t) {
		// A category with 3 children opens another ActMultilayerSort with typeId set to its id;
		// one with 0 children opens ActInfoShow with tid instead.
		Intent i = new Intent(this, t.getChildTypeInfoCount() > 0 ? ActMultilayerSort.class : ActInfoShow.class);
		if (t.getChildTypeInfoCount() > 0) {
			i.putExtra("typeId", t.getId());
		} else {
			i.putExtra("tid", t.getId());
		}
		// The category name becomes the next screen's header title.
		i.putExtra("Title", t.getName());
		i.putExtra("columnId", columnId);
		i.putExtra("contribute", contribute);
		i.putExtra("contributeCheck", contributeCheck);
		startActivity(i);
	}
}
