package com.draderel.iappk.generalgateway.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mdx.mobile.widget.UILImageView;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList;

/**
 * 资讯列表顶部横幅的一页: 图片、标题和页码 (点击由 CustomViewPager 处理)
 */
public class ItemFocus extends FrameLayout {

	private UILImageView img;
	private TextView tv_title;
	private TextView tv_num;

	public ItemFocus(Context context) {
		this(context, null);
	}

	public ItemFocus(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.item_focus, this);
		img = (UILImageView) findViewById(R.id.focus_img);
		tv_title = (TextView) findViewById(R.id.focus_title);
		tv_num = (TextView) findViewById(R.id.focus_num);
	}

	public void setValue(MPInfoList.MsgFocus focus, String num) {
		img.setUrlObj(focus.getImg());
		tv_title.setText(focus.getTitle());
		tv_num.setText(num);
	}
}
