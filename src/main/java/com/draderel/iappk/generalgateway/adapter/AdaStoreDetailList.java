/*
 * Lists a shop's products as rows and wires each row's booking button to open ActSchedule with the
 * product's details.
 */
package com.draderel.iappk.generalgateway.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mdx.mobile.adapter.MAdapter;
import com.mdx.mobile.widget.UILImageView;
import com.draderel.iappk.generalgateway.act.ActProductInfo;
import com.draderel.iappk.generalgateway.act.ActSchedule;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList;

import java.util.ArrayList;
import java.util.List;

/**
 * A shop's products: image, title, properties and text. "预约" books the product in ActSchedule
 * (scheduletype "2") with the shop's name, the product's title, id and properties.
 */
public class AdaStoreDetailList extends MAdapter<MPInfoList.MsgInfo> {
	/**
	 * The shop name passed to the booking screen, the same for every row.
	 */
	private String shopname;

	public AdaStoreDetailList(Context context, List<MPInfoList.MsgInfo> list, String shopname) {
		super(context, list);
		this.shopname = shopname;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.ada_store_detail_list, null);
		}
		final MPInfoList.MsgInfo item = getItem(position);
		UILImageView img = (UILImageView) convertView.findViewById(R.id.img);
		// An empty main image hides the image view. Visibility is set either way because rows are
		// recycled.
		if (item.getImgMain().length() > 0) {
			img.setVisibility(View.VISIBLE);
			img.setUrlObj(item.getImgMain());
		} else {
			img.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
		String pro = "";
		for (MPInfoList.MsgPropertyInfo p : item.getPropertyListList()) {
			// Properties are joined one per line. For example, codes A and B with values 1 and 2
			// give "A : 1" and "B : 2" on two lines, and a product with no properties gives empty
			// text.
			pro += (pro.length() > 0 ? "\n" : "") + p.getCode() + " : " + p.getValue();
		}
		((TextView) convertView.findViewById(R.id.tv_property)).setText(pro);
		((TextView) convertView.findViewById(R.id.tv_info)).setText(item.getInfo());
		// The listener is replaced on each bind, so a recycled row's button always books the
		// product that row now shows.
		convertView.findViewById(R.id.btn_book).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 店铺 id: 所在的商品页的店铺, 否则商品自带的
				String shopId = item.getShopId();
				if (getContext() instanceof ActProductInfo && ((ActProductInfo) getContext()).infoId != null) {
					shopId = ((ActProductInfo) getContext()).infoId;
				}
				Bundle bundle = new Bundle();
				bundle.putString("scheduletype", "2");
				bundle.putString("shopId", shopId);
				bundle.putString("shopname", shopname);
				bundle.putString("infoTitle", item.getTitle());
				bundle.putString("infoid", item.getId());
				// The property list is copied into an ArrayList because putSerializable needs a
				// Serializable value.
				bundle.putSerializable("propertylist", new ArrayList<MPInfoList.MsgPropertyInfo>(item.getPropertyListList()));
				Intent intent = new Intent(getContext(), ActSchedule.class);
				intent.putExtras(bundle);
				getContext().startActivity(intent);
			}
		});
		return convertView;
	}
}
