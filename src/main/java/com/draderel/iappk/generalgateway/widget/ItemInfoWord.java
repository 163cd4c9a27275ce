/*
 * Shows one article as a line of text and opens its detail screen when tapped. setValue puts the
 * title into the text view and stores the article id; the click listener on the inflated layout
 * reads that id and starts ActInfoDetail with topicType "0", adding the host's columnId when the
 * host is a FrameSortAg or an ActInfoShow.
 */
package com.draderel.iappk.generalgateway.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderel.iappk.generalgateway.act.ActInfoDetail;
import com.draderel.iappk.generalgateway.act.ActInfoShow;
import com.draderel.iappk.generalgateway.act.FrameSortAg;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList.MsgInfo;

public class ItemInfoWord extends RelativeLayout{
	private TextView tv_word;
	private RelativeLayout contentView;
	/**
	 * Set by setValue and read at click time; a tap before setValue sends a null id.
	 */
	private String infoid;
	
	public ItemInfoWord(Context context) {
		super(context);
		initView(context);
	}

	public ItemInfoWord(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		contentView = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.item_info_word, this);
		tv_word=(TextView) contentView.findViewById(R.iteminfo.tv_word);
		// The listener is on the inflated root, which is this row, so the whole row is the touch
		// target.
		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ActInfoDetail.class);
				intent.putExtra("infoId", infoid);
				intent.putExtra("topicType", "0");
				// Hosts of other types produce an Intent with no columnId extra.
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
	 * info must be non-null; only the title and the id are used.
	 */
	public void setValue(MsgInfo info){
		tv_word.setText(info.getTitle());
		infoid=info.getId();
	}
}
