/*
 * Lays out two article tiles side by side, each an image with a title, and opens the article
 * detail screen when one is tapped. setItemValue maps an array of one or two MsgInfo onto the left
 * and right slots through setValue, which shows each present slot and stores its id. The click
 * listeners read those stored ids and start ActInfoDetail with the id, topicType "0" and the
 * columnId of the host when it is a FrameSortAg or an ActInfoShow.
 */
package com.draderel.iappk.generalgateway.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mdx.mobile.widget.UILImageView;
import com.draderel.iappk.generalgateway.act.ActInfoDetail;
import com.draderel.iappk.generalgateway.act.ActInfoShow;
import com.draderel.iappk.generalgateway.act.FrameSortAg;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList.MsgInfo;

public class ItemInfoTwo extends LinearLayout{
	private UILImageView img_left,img_right;
	private TextView tv_content_left,tv_content_right;
	private LinearLayout contentView,ll_left,ll_middle,ll_right;
	/**
	 * Written by setValue and read at click time, so a tap always opens the article last bound to
	 * that slot.
	 */
	private String left_infoid,right_infoid;
	
	public ItemInfoTwo(Context context) {
		super(context);
		initView(context);
	}

	public ItemInfoTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}


	private void initView(Context context) {
		contentView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.item_info_two, this);
		img_left=(UILImageView) contentView.findViewById(R.iteminfotwo.img_left);
		img_right=(UILImageView) contentView.findViewById(R.iteminfotwo.img_right);
		// FIT_XY stretches the image to the view bounds regardless of its aspect ratio.
		img_left.setScaleType(ScaleType.FIT_XY);
		img_left.setUseCDN(true);
		img_right.setScaleType(ScaleType.FIT_XY);
		img_right.setUseCDN(true);
		tv_content_left=(TextView) contentView.findViewById(R.iteminfotwo.tv_content_left);
		tv_content_right=(TextView) contentView.findViewById(R.iteminfotwo.tv_content_right);
		// The click targets are the whole tile containers, so a tap on the image or on the title
		// opens the article.
		ll_left=(LinearLayout) contentView.findViewById(R.iteminfotwo.all_lay_left);
		ll_right=(LinearLayout) contentView.findViewById(R.iteminfotwo.all_lay_right);
		ll_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ActInfoDetail.class);
				intent.putExtra("infoId", left_infoid);
				intent.putExtra("topicType", "0");
				// No columnId extra is added unless the host is one of these two types.
				if(getContext() instanceof FrameSortAg){
					intent.putExtra("columnId", ((FrameSortAg)getContext()).columnId);
				}else if(getContext() instanceof ActInfoShow){
					intent.putExtra("columnId", ((ActInfoShow)getContext()).columnId);
				}
				getContext().startActivity(intent);
				
			}
		});
		ll_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ActInfoDetail.class);
				intent.putExtra("infoId", right_infoid);
				intent.putExtra("topicType", "0");
				if(getContext() instanceof FrameSortAg){
					intent.putExtra("columnId", ((FrameSortAg)getContext()).columnId);
				}else if(getContext() instanceof ActInfoShow){
					intent.putExtra("columnId", ((ActInfoShow)getContext()).columnId);
				}
				getContext().startActivity(intent);
			}
		});
		
	}
	
	/**
	 * A null item hides its slot but keeps its earlier id and content, which return if the slot is
	 * shown again.
	 */
	public void setValue(MsgInfo info_left,MsgInfo info_right){
		if(info_left!=null){
			ll_left.setVisibility(View.VISIBLE);
			left_infoid=info_left.getId();
			img_left.setUrlObj(info_left.getImgMain());
			tv_content_left.setText(info_left.getTitle());
		}else{
			// INVISIBLE keeps the slot's width, so a single item still occupies only the left
			// half.
			ll_left.setVisibility(View.INVISIBLE);
		}
		if(info_right!=null){
			ll_right.setVisibility(View.VISIBLE);
			right_infoid=info_right.getId();
			img_right.setUrlObj(info_right.getImgMain());
			tv_content_right.setText(info_right.getTitle());
		}else{
			ll_right.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * An array of length 1 fills the left slot and hides the right; length 2 fills both; null,
	 * empty or longer arrays change nothing.
	 */
	public void setItemValue(MsgInfo[] list,int position){
		if(list!=null){
			switch(list.length){
			case 1:
				setValue(list[0], null);
				break;
			case 2:
				setValue(list[0],list[1]);
				break;
			}
		}
	}
}
