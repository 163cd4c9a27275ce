/*
 * Lists shop categories for a store list or store map screen and routes each tap back to that
 * screen. getView fills a row layout with the category name, plus an arrow for categories that
 * have children. It also attaches a click listener that casts the context to ActStoreList or
 * ActStoreMap and calls that screen's loadurl, TwoSortList or refreshData. With any other activity
 * as context a tap does nothing.
 */
package com.draderel.iappk.generalgateway.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mdx.mobile.Frame;
import com.mdx.mobile.adapter.MAdapter;
import com.draderel.iappk.generalgateway.act.ActStoreList;
import com.draderel.iappk.generalgateway.act.ActStoreMap;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPShopType;

import java.util.List;

public class ShopTypeAdapter extends MAdapter<MPShopType.MsgShopTypeInfo> {
	private int selectedPos = -1;// 选中的位置
	private MPShopType.MsgShopTypeInfo  selectedText = null;
	private String[] mArrayData;
	private Context mContext;
	private Drawable selectedDrawble;
	private int normalDrawbleId;
	private List<MPShopType.MsgShopTypeInfo> mListData;

	/**
	 * an array of objects representing the particular group for which the View is produced
	 * @param context
	 * @param groupData
	 * @param selected_drawable {@link R.drawable}
	 * @param normal_drawable {@link R.drawable}
	 */
	public ShopTypeAdapter(Context context, List<MPShopType.MsgShopTypeInfo> groupData, int selected_drawable , int normal_drawable ) {
		super(context, groupData);
		this.mContext = context;
		this.mListData = groupData ;
		// The selected drawable is resolved once and shared by all rows, while the normal one is
		// kept as an id and resolved on each bind.
		this.selectedDrawble = mContext.getResources().getDrawable(selected_drawable);
		this.normalDrawbleId = normal_drawable ;
	}

	@Override
	public View getView(final int mposition, View convertView, ViewGroup parent) {
		RelativeLayout layout;
		TextView textView;
		final ImageView img_right;
		if (convertView == null) {
			// No holder is stored, so both branches look up the name text and the arrow image in
			// the recycled choose_item layout.
			layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
			textView = (TextView) layout.findViewById(R.choose_item.tv_name);
			img_right = (ImageView) layout.findViewById(R.choose_item.img_right);
		} else {
			layout = (RelativeLayout) convertView;
			textView = (TextView) layout.findViewById(R.choose_item.tv_name);
			img_right = (ImageView) layout.findViewById(R.choose_item.img_right);
		}
		
			MPShopType.MsgShopTypeInfo info = mListData.get(mposition);
			textView.setTag(mposition);
			// A name containing "全部" shows just that word and no arrow; any other name shows the
			// arrow only when the category has child types.
			if(info.getName().contains("全部")){
				textView.setText("全部");
				img_right.setVisibility(View.GONE);
			}else{
				if(info.getChildTypeInfoCount()>0){
					img_right.setVisibility(View.VISIBLE);
				}else{
					img_right.setVisibility(View.GONE);
				}
				textView.setText(info.getName());
			}
			// The highlight matches rows by name, not by position.
			if(selectedText!=null && selectedText.getName().equals(info.getName())){
				layout.setBackgroundDrawable(selectedDrawble);
			}else{
				layout.setBackgroundDrawable(mContext.getResources().getDrawable(normalDrawbleId));
			}
		// Padding is in raw pixels and is set after the background, because setting a background
		// drawable can replace the view's padding with the drawable's own.
		layout.setPadding(20, 2, 0, 2);
		// A new listener is made on each bind so it captures this row's position.
		layout.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				// Throws ClassCastException if the context is not an Activity.
				Activity act = (Activity) mContext;
				if (act instanceof ActStoreList) {
					// Checks run in order. A non-empty URL opens that URL. Otherwise, a category
					// with children sends its name with code 100 to the "ActStoreList" handlers
					// and opens the second-level list. Any other category refreshes the store
					// data.
					if(mListData.get(mposition).getUrl().length()>0){
						((ActStoreList)mContext).loadurl(mListData.get(mposition).getUrl());
					}else if (mListData.get(mposition).getChildTypeInfoCount() > 0) {
						Frame.HANDLES.sentAll("ActStoreList", 100,
								mListData.get(mposition).getName());
						((ActStoreList) mContext).TwoSortList(mposition);
					} else {
						// The first row passes the screen's mtitle as title, or "分类" when mtitle
						// is empty; any other row passes its own name, so a row named X calls
						// refreshData(id, X).
						if(mposition==0){
							if(((ActStoreList)mContext).mtitle.equals("")){
								((ActStoreList) mContext).refreshData(mListData.get(mposition).getId(), "分类");
							}else{
								((ActStoreList) mContext).refreshData(mListData.get(mposition).getId(), ((ActStoreList)mContext).mtitle);
							}
						}else{
							((ActStoreList) mContext).refreshData(mListData.get(mposition).getId(), mListData.get(mposition).getName());
						}
						
					}
				} else if (act instanceof ActStoreMap) {
					// Same routing as the store list branch, but it sends to the "ActStoreMap"
					// handlers and uses "全部分类" when mtitle is empty.
					if(mListData.get(mposition).getUrl().length()>0){
						((ActStoreMap)mContext).loadurl(mListData.get(mposition).getUrl());
					}else if (mListData.get(mposition).getChildTypeInfoCount() > 0) {
						Frame.HANDLES.sentAll("ActStoreMap", 100,
								mListData.get(mposition).getName());
						((ActStoreMap) mContext).TwoSortList(mposition);
					} else {
						if(mposition==0){
							if(((ActStoreMap)mContext).mtitle.equals("")){
								((ActStoreMap) mContext).refreshData(mListData.get(mposition).getId(), "全部分类");
							}else{
								((ActStoreMap) mContext).refreshData(mListData.get(mposition).getId(), ((ActStoreMap) mContext).mtitle);
							}
						}else{
							((ActStoreMap) mContext).refreshData(mListData.get(mposition).getId(), mListData.get(mposition).getName());
						}
						
					}
				}
			}
		    
		});
		return layout;
	}
	
}
