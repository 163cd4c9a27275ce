/*
 * Shows the name of one info category in a single text line. Both constructors cast the context to
 * ActInfoType, so this row can only be created inside that activity; any other context throws
 * ClassCastException before the layout is inflated. setValue stores the given type and shows its
 * name.
 */
package com.draderel.iappk.generalgateway.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderel.iappk.generalgateway.act.ActInfoType;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoType.MsgInfoType;

public class ItemInfoType extends RelativeLayout{
	private TextView tv_title;
	private View contentView;
	
	private MsgInfoType type;
	private ActInfoType mact;
	
	public ItemInfoType(Context context) {
		super(context);
		// The cast runs before initView, so an unsuitable host fails before any view is built.
		mact=(ActInfoType)context;
		initView(context);
	}

	
	public ItemInfoType(Context context, AttributeSet attrs) {
		super(context, attrs);
		mact=(ActInfoType)context;
		initView(context);
	}
	
	private void initView(Context context) {
		contentView = LayoutInflater.from(context).inflate(R.layout.item_info_type,
				this);
		tv_title=(TextView) contentView.findViewById(R.itemtype.tv_title);
	}
	
	/**
	 * type must be non-null, since its name is read immediately.
	 */
	public void setValue(MsgInfoType type){
		this.type=type;
		tv_title.setText(type.getName());
	}
}
