/*
 * Shows one collection category as a text row that opens its list when tapped. setTextInfo shows
 * the category name and keeps it together with a column id and a type id; the click listener packs
 * those three values into a Bundle and starts ActMyCollectionList with it. A tap before
 * setTextInfo sends three null values.
 */
package com.draderel.iappk.generalgateway.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draderel.iappk.generalgateway.act.ActMyCollectionList;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

public class ItemMyCollection extends LinearLayout {
	private TextView mTextView;
	private String infoName,columnId,typeId;

	public ItemMyCollection(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ItemMyCollection(Context context) {
		super(context);
		initView();
	}


	/**
	 * Inflating with this as root returns the row itself, so the listener below covers the whole
	 * row.
	 */
	public void initView() {
		View mview = LayoutInflater.from(getContext()).inflate(R.layout.item_mycollection, this);
		mTextView = (TextView) mview.findViewById(R.itemcate.tv);
		mview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getContext(),ActMyCollectionList.class);
				Bundle bundle=new Bundle();
				// The three values go under the keys "infoName", "columnId" and "typeId"; Strings
				// are Serializable, so putSerializable accepts them.
				bundle.putSerializable("infoName", infoName);
				bundle.putSerializable("columnId", columnId);
				bundle.putSerializable("typeId", typeId);
				intent.putExtras(bundle);
				getContext().startActivity(intent);
				
			}
		});
	}
	
	/**
	 * The displayed text and the stored name are the same string, so what is shown is what gets
	 * passed on.
	 */
	public void setTextInfo(String infoNamestr,String columnIdstr,String typeIdstr) {
		mTextView.setText(infoNamestr);
		this.infoName=infoNamestr;
		this.columnId=columnIdstr;
		this.typeId=typeIdstr;
	}

}
