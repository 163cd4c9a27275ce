/*
 * Lists second-level shop categories as single-choice rows and highlights the row whose name
 * matches the selected item. A click reads the row position from the name view's tag, records it
 * through setSelectedPosition, redraws the list, then informs the optional OnItemClickListener.
 * settype(1) appends "KM" to names, and setTextSize sets the sp size applied to each row.
 */
package com.draderel.iappk.generalgateway.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPShopType;

import java.util.List;

public class ShopTypeChildAdapter extends ArrayAdapter<MPShopType.MsgShopTypeInfo> {
	private int selectedPos = -1;// 选中的位置
	private MPShopType.MsgShopTypeInfo  selectedText = null;
	private String[] mArrayData;
	private Context mContext;
	private Drawable selectedDrawble;
	private int normalDrawbleId;
	private List<MPShopType.MsgShopTypeInfo> mListData;
	private float textSize;

	/**
	 * an array of objects representing the particular group for which the View is produced
	 * @param context
	 * @param groupData
	 * @param selected_drawable {@link R.drawable}
	 * @param normal_drawable {@link R.drawable}
	 */
	
	
	
	public ShopTypeChildAdapter(Context context, List<MPShopType.MsgShopTypeInfo> groupData, int selected_drawable , int normal_drawable ) {
		super(context, R.string.no_data, groupData);
		this.mContext = context;
		// The list is kept by reference, and the selection and getView read it directly.
		this.mListData = groupData ;
		this.selectedDrawble = mContext.getResources().getDrawable(selected_drawable);
		this.normalDrawbleId = normal_drawable ;
		init();
	}
	
	
	/**
	 * A single listener is shared by all rows. It finds the row from the tag that getView sets,
	 * rather than capturing a position.
	 */
	private View.OnClickListener onClickListener;
	private int type = 0;
	private void init() {
		onClickListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// v is the row layout, and its tv_name child carries the position tag
						// written in getView.
						selectedPos = (Integer) ((TextView)v.findViewById(R.choose_item.tv_name)).getTag();
						setSelectedPosition(selectedPos);
						if (mOnItemClickListener != null) {
							mOnItemClickListener.onItemClick(v, selectedPos);
						}
					}
				};
	}

	/**
	 * A position at or past the list size is ignored, leaving the selection and the display
	 * unchanged.
	 */
	public void setSelectedPosition(int position) {
		if (mListData != null && position < mListData.size()) {
			selectedPos = position;
			selectedText = mListData.get(position); 
			notifyDataSetChanged();
		}
	}

	/**
	 * Stores the position even when it is out of range, keeping the previous selectedText; no
	 * redraw happens until the caller triggers one.
	 */
	public void setSelectedPositionNoNotify(int position) {
		selectedPos = position;
		if (mListData != null && position < mListData.size()) {
			selectedText = mListData.get(position); 
		} 
	}

	/**
	 * mArrayData is never filled here, so the list size decides. With 3 items, a stored 2 returns
	 * 2 and a stored 5 returns -1.
	 */
	public int getSelectedPosition() {
		if (mArrayData != null && selectedPos < mArrayData.length) {
			return selectedPos;
		} else if (mListData != null && selectedPos < mListData.size()) {
			return selectedPos;
		} else {
			return -1;
		}
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout;
		TextView textView;
		final ImageView img_right;
		if (convertView == null) {
			layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
			textView = (TextView) layout.findViewById(R.choose_item.tv_name);
			img_right = (ImageView) layout.findViewById(R.choose_item.img_right);
		} else {
			layout = (RelativeLayout) convertView;
			textView = (TextView) layout.findViewById(R.choose_item.tv_name);
			img_right = (ImageView) layout.findViewById(R.choose_item.img_right);
		}
			// This tag is what the shared click listener reads back.
			textView.setTag(position);
			MPShopType.MsgShopTypeInfo info = null ;
			if(mListData!=null && position<mListData.size()){
				info = mListData.get(position);
			}
			if(info.getName().contains("全部")){
				textView.setText("全部");
				img_right.setVisibility(View.GONE);
			}else{
				if(info.getChildTypeInfoCount()>0){
					img_right.setVisibility(View.VISIBLE);
				}else{
					img_right.setVisibility(View.GONE);
				}
				// With type 1, names get a "KM" suffix, so "3" shows as "3KM".
				if(type == 1){
					textView.setText(info.getName()+"KM");
				}else{
					textView.setText(info.getName());
				}
			}
			// textSize stays 0 until setTextSize is called, so callers set it before the list is
			// shown.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			// Matching is by name, so every row sharing the selected item's name is highlighted.
			if(selectedText!=null && selectedText.getName().equals(info.getName())){
				layout.setBackgroundDrawable(selectedDrawble);
			}else{
				layout.setBackgroundDrawable(mContext.getResources().getDrawable(normalDrawbleId));
			}
		// Padding is in raw pixels and is applied after the background drawable so the background
		// cannot override it.
		layout.setPadding(20, 2, 0, 2);
		layout.setOnClickListener(onClickListener);
		return layout;
	}

	public void settype(int typesmall){
		type = typesmall;
	}

	 /**
	  * Called after the selection has been stored and the list redrawn.
	  */
	 public interface OnItemClickListener {
		    void onItemClick(View view,int position);
	 }
	 
	    private OnItemClickListener mOnItemClickListener;
	    
	    public void setOnItemClickListener(OnItemClickListener listener){
	        mOnItemClickListener = listener ;
	    }
}
