package com.draderel.iappk.generalgateway.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mdx.mobile.adapter.MAdapter;
import com.mdx.mobile.widget.UILImageView;
import com.draderel.iappk.generalgateway.act.ActStoreDetail;
import com.draderel.iappk.generalgateway.act.ActStoreList;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPShop;

import java.util.List;

/**
 * Shop rows of ActStoreList: first picture, name, type, address and distance. A tap opens
 * ActStoreDetail with "shopid" and "columnId", as ActStoreMap does.
 */
public class AdaStoreList extends MAdapter<MPShop.MsgShopInfo> {

	public AdaStoreList(Context context, List<MPShop.MsgShopInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.ada_store_list, null);
		}
		final MPShop.MsgShopInfo item = getItem(position);
		UILImageView img = (UILImageView) convertView.findViewById(R.id.img);
		if (item.getPicsCount() > 0 && item.getPics(0).length() > 0) {
			img.setVisibility(View.VISIBLE);
			img.setUrlObj(item.getPics(0));
		} else {
			img.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getShowName().length() > 0 ? item.getShowName() : item.getName());
		((TextView) convertView.findViewById(R.id.tv_type)).setText(item.getTypeName());
		((TextView) convertView.findViewById(R.id.tv_address)).setText(item.getAddress());
		((TextView) convertView.findViewById(R.id.tv_distance)).setText(item.getDistance().length() > 0 ? item.getDistance() + "km" : "");
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ActStoreDetail.class);
				intent.putExtra("shopid", item.getId());
				// 列表所在栏目; 没有时用店铺自己的
				String columnId = item.getColumnId();
				if (getContext() instanceof ActStoreList && ((ActStoreList) getContext()).columnId != null) {
					columnId = ((ActStoreList) getContext()).columnId;
				}
				intent.putExtra("columnId", columnId);
				getContext().startActivity(intent);
			}
		});
		return convertView;
	}
}
