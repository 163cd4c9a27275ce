/*
 * Lays out up to three article tiles in a row, each an image with a title, and opens the article
 * detail screen when a tile is tapped. setItemValue spreads an array of one to three MsgInfo over
 * the left, middle and right slots through setValue, which fills each present slot and stores its
 * id in the matching field. Each click listener reads that stored id and builds an Intent for
 * ActInfoDetail carrying the id, topicType "0" and, when the hosting context is a FrameSortAg or
 * an ActInfoShow, that host's columnId.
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

public class ItemInfoThree extends LinearLayout{
	private UILImageView img_left,img_right,img_middle;
	private TextView tv_content_left,tv_content_middle,tv_content_right;
	private LinearLayout contentView,ll_left,ll_middle,ll_right;
	/**
	 * Ids written by setValue and read by the click listeners; a slot left empty keeps its
	 * previous id but is hidden.
	 */
	private String left_infoid,middle_infoid,right_infoid;
	
	public ItemInfoThree(Context context) {
		super(context);
		initView(context);
	}

	public ItemInfoThree(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		contentView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.item_info_three, this);
		img_left=(UILImageView) contentView.findViewById(R.iteminfo.img_left);
		img_right=(UILImageView) contentView.findViewById(R.iteminfo.img_right);
		img_middle=(UILImageView) contentView.findViewById(R.iteminfo.img_middle);
		// FIT_XY stretches each image to fill its view exactly, without keeping the aspect ratio.
		img_left.setScaleType(ScaleType.FIT_XY);
		img_left.setUseCDN(true);
		img_right.setScaleType(ScaleType.FIT_XY);
		img_right.setUseCDN(true);
		img_middle.setScaleType(ScaleType.FIT_XY);
		img_middle.setUseCDN(true);
		ll_left=(LinearLayout) contentView.findViewById(R.iteminfo.ll_left);
		ll_middle=(LinearLayout) contentView.findViewById(R.iteminfo.ll_middle);
		ll_right=(LinearLayout) contentView.findViewById(R.iteminfo.ll_right);
		tv_content_left=(TextView) contentView.findViewById(R.iteminfo.tv_content_left);
		tv_content_middle=(TextView) contentView.findViewById(R.iteminfo.tv_content_middle);
		tv_content_right=(TextView) contentView.findViewById(R.iteminfo.tv_content_right);
		ll_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getContext() is used as the Intent source and to start the activity, so the host
				// context decides which columnId is attached.
				Intent intent = new Intent(getContext(), ActInfoDetail.class);
				intent.putExtra("infoId", left_infoid);
				intent.putExtra("topicType", "0");
				// With any other host, no columnId extra is added at all.
				if(getContext() instanceof FrameSortAg){
					intent.putExtra("columnId", ((FrameSortAg)getContext()).columnId);
				}else if(getContext() instanceof ActInfoShow){
					intent.putExtra("columnId", ((ActInfoShow)getContext()).columnId);
				}
				getContext().startActivity(intent);
				
			}
		});
		ll_middle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ActInfoDetail.class);
				intent.putExtra("infoId", middle_infoid);
				intent.putExtra("topicType", "0");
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
	 * A null argument hides that slot instead of clearing its image, title or id.
	 */
	public void setValue(MsgInfo info_left,MsgInfo info_middle,MsgInfo info_right){
		if(info_left!=null){
			ll_left.setVisibility(View.VISIBLE);
			left_infoid=info_left.getId();
			img_left.setUrlObj(info_left.getImgMain());
			tv_content_left.setText(info_left.getTitle());
		}else{
			// INVISIBLE rather than GONE keeps the slot's space, so the remaining tiles stay in
			// their columns; with one item, the left tile keeps its width and the other two slots
			// are blank gaps.
			ll_left.setVisibility(View.INVISIBLE);
		}
		if(info_middle!=null){
			ll_middle.setVisibility(View.VISIBLE);
			middle_infoid=info_middle.getId();
			img_middle.setUrlObj(info_middle.getImgMain());
			tv_content_middle.setText(info_middle.getTitle());
		}else{
			ll_middle.setVisibility(View.INVISIBLE);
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
	 * Only lengths 1, 2 and 3 are handled; an empty array, an array of four or more, or null
	 * leaves whatever the row showed before, and position does not affect the result.
	 */
	public void setItemValue(MsgInfo[] list,int position){
		if(list!=null){
			switch(list.length){
			case 1:
				setValue(list[0], null, null);
				break;
			case 2:
				setValue(list[0], list[1], null);
				break;
			case 3:
				setValue(list[0], list[1], list[2]);
				break;
			}
		}
	}
}
