package com.draderel.iappk.generalgateway.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mdx.mobile.widget.UILImageView;
import com.draderel.iappk.generalgateway.act.ActInfoDetail;
import com.draderel.iappk.generalgateway.act.ActStoreDetail;
import com.draderel.iappk.generalgateway.act.ActStoreList;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList;

/**
 * 商户列表顶部横幅的一页; 点击打开资讯 (refType "0") 或商户 (refType "1")
 */
public class ItemShopListFocus extends FrameLayout {

	private UILImageView img;
	private TextView tv_title;
	private MPInfoList.MsgFocus focus;

	public ItemShopListFocus(Context context) {
		this(context, null);
	}

	public ItemShopListFocus(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.item_focus, this);
		img = (UILImageView) findViewById(R.id.focus_img);
		tv_title = (TextView) findViewById(R.id.focus_title);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (focus == null) {
					return;
				}
				Intent intent = null;
				if (focus.getRefType().equals("0")) {
					intent = new Intent(getContext(), ActInfoDetail.class);
					intent.putExtra("infoId", focus.getRefId());
				} else if (focus.getRefType().equals("1")) {
					intent = new Intent(getContext(), ActStoreDetail.class);
					intent.putExtra("shopid", focus.getRefId());
					if (getContext() instanceof ActStoreList) {
						intent.putExtra("columnId", ((ActStoreList) getContext()).columnId);
					}
				}
				if (intent != null) {
					getContext().startActivity(intent);
				}
			}
		});
	}

	public void setValue(MPInfoList.MsgFocus focus) {
		this.focus = focus;
		img.setUrlObj(focus.getImg());
		tv_title.setText(focus.getTitle());
	}
}
