package com.draderel.iappk.generalgateway.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.act.ActInfoDetail;
import com.draderel.iappk.generalgateway.act.ActStoreDetail;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPSearchList;

/**
 * 搜索结果的一行: 类型 (资讯/商户) 和标题; 点击打开详情
 */
public class ItemSearchList extends LinearLayout {

	private TextView tv_type;
	private TextView tv_title;
	private MPSearchList.MsgSearchInfo info;

	public ItemSearchList(Context context) {
		this(context, null);
	}

	public ItemSearchList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		LayoutInflater.from(context).inflate(R.layout.item_search_list, this);
		tv_type = (TextView) findViewById(R.id.search_type);
		tv_title = (TextView) findViewById(R.id.search_title);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if (info.getType().equals("1")) {
					intent = new Intent(getContext(), ActStoreDetail.class);
					intent.putExtra("shopid", info.getId());
				} else {
					F.infotype = "0";
					intent = new Intent(getContext(), ActInfoDetail.class);
					intent.putExtra("infoId", info.getId());
					intent.putExtra("topicType", "0");
				}
				intent.putExtra("columnId", info.getColumnId());
				getContext().startActivity(intent);
			}
		});
	}

	public void setTextInfo(MPSearchList.MsgSearchInfo info) {
		this.info = info;
		tv_type.setText(info.getType().equals("1") ? "商户" : "资讯");
		tv_title.setText(info.getTitle());
	}
}
