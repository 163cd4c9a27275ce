/*
 * Renders one info item as an optional main image, a title and a release time. Tapping it opens
 * ActInfoDetail with the item id, topicType "0" and a columnId. The columnId comes from the
 * hosting activity when that activity is a FrameSortAg or an ActInfoShow.
 */
package com.draderel.iappk.generalgateway.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mdx.mobile.widget.UILImageView;
import com.draderel.iappk.generalgateway.act.ActInfoDetail;
import com.draderel.iappk.generalgateway.act.ActInfoShow;
import com.draderel.iappk.generalgateway.act.FrameSortAg;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList;

public class ItemInfoOne extends RelativeLayout {

	public ItemInfoOne(Context context) {
		super(context);
		initView(context);
	}

	public ItemInfoOne(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private View contentView;
	private TextView tv_title;
	private TextView tv_time;
	private UILImageView img;
	private String infoid;

	private void initView(Context context) {
		contentView = LayoutInflater.from(context).inflate(
				R.layout.item_info_one, this);

		img = (UILImageView) contentView.findViewById(R.iteminfo.img);
		tv_title = (TextView) contentView.findViewById(R.iteminfo.tv_title);
		tv_time = (TextView) contentView.findViewById(R.iteminfo.tv_time);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setUseCDN(true);
		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ActInfoDetail.class);
				intent.putExtra("infoId", infoid);
				intent.putExtra("topicType", "0");
				// Any other host context sends no columnId extra at all.
				if (getContext() instanceof FrameSortAg) {
					intent.putExtra("columnId",
							((FrameSortAg) getContext()).columnId);

				} else if (getContext() instanceof ActInfoShow) {
					intent.putExtra("columnId",
							((ActInfoShow) getContext()).columnId);
				}
				getContext().startActivity(intent);
			}
		});

	}

	public void setValue(MPInfoList.MsgInfo info) {
		// An empty image URL hides the image. The visible branch resets a view that an earlier
		// setValue call hid.
		if (info.getImgMain().equals("")) {
			img.setVisibility(View.GONE);
		} else {
			img.setVisibility(View.VISIBLE);
			img.setUrlObj(info.getImgMain());
		}
		infoid = info.getId();
		tv_title.setText(info.getTitle());
		tv_time.setText(info.getReleaseTime());

	}

}
