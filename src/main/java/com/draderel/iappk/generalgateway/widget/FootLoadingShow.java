package com.draderel.iappk.generalgateway.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

/**
 * 列表底部的"正在加载"视图
 */
public class FootLoadingShow extends LinearLayout {

	public FootLoadingShow(Context context) {
		this(context, null);
	}

	public FootLoadingShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		LayoutInflater.from(context).inflate(R.layout.foot_loading_show, this);
	}
}
